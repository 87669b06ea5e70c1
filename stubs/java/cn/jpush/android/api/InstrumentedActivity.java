package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush push SDK's base activity (the push SDK and its service are not served by
 * any registry and are not rebuilt here): a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
