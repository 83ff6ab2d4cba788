package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.netease.caipiao.common.util.StringUtils;

public class WebViewActivity extends BaseWebViewActivity {

	String url;

	private boolean singleTop;

	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		singleTop = extras.getBoolean("single_top", true);
		String title = extras.getString("title");
		if (!StringUtils.isEmpty(title)) {
			setTitle(title);
		}
		String jsContent = extras.getString("jump_js");
		url = extras.getString("url");
		if (url != null) {
			webView.post(new JsLoadRunnable(this, jsContent));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

}
