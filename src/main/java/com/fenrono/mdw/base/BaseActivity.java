/*
 * Base screen for the app: it registers each instance with BaseApplication, hides the title bar,
 * loads the saved user id and finishes on a back-key press.
 */
package com.fenrono.mdw.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

public class BaseActivity extends InstrumentedActivity {

	/**
	 * Read from the "user" preferences in onCreate; an absent entry yields "" rather than null.
	 */
	public String uid=null;  //用户id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
        // Must come before setContentView, which subclasses call after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SharedPreferences share = getSharedPreferences("user", Context.MODE_PRIVATE);
		uid = share.getString("uid", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the down event finishes the screen and is consumed; other actions get the
				// default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					finish();
					result = true;
				}else {
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	public void showToast(String str){
		Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	protected void onResume() {
		super.onResume();
	}
	protected void onPause() {
		super.onPause();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}
