/*
 * Loads the URL from the "url" extra into the screen's WebView as soon as the screen is created.
 * The return button finishes the activity.
 */
package com.fenrono.mdw.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.fenrono.mdw_android.R;

/**
 * Shows the page of the "url" extra.
 */
public class BaseWebViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("url"));

		Button backBtn = (Button) findViewById(R.id.btn_return);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
