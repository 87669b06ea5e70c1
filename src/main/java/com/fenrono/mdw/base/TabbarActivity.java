/*
 * Shows the home screen by placing a FirstTabFragment in R.id.content.
 */
package com.fenrono.mdw.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrono.mdw.fragment.FirstTabFragment;
import com.fenrono.mdw_android.R;

/**
 * The launcher: shows the home tab.
 */
public class TabbarActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_tabbar);
		// Adds the fragment only on a first creation. After a re-creation the fragment manager
		// restores the earlier fragment, and adding another would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, new FirstTabFragment()).commit();
		}
	}
}
