/*
 * Share settings for weibo accounts. Two icons start a share of the default share text through
 * ShareUtils, with types 0 and 1, and two more only show a prompt dialog. The login button toggles
 * the type-1 account: if it is authorized, its token is cleared, otherwise the authorization flow
 * starts. onStart sets the button label from the current authorization state, so the label is
 * right again after returning from that flow.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.netease.caipiao.common.o.WeiboAccountManager;
import com.netease.caipiao.common.o.ShareUtils;
import com.netease.caipiao.common.util.StringUtils;

public class WeiboAccountBindingActivity extends BaseActivity implements
		OnClickListener {

	private Button bindButton;

	private void initViews() {
		setTitle(getString(R.string.title_share_preference));
		bindButton = (Button) findViewById(R.id.weibo_login_btn);
		bindButton.setOnClickListener(this);
		findViewById(R.id.imageView6).setOnClickListener(this);
		findViewById(R.id.imageView7).setOnClickListener(this);
		findViewById(R.id.imageView8).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	public void showTip() {
		StringUtils.showPromptDialog(this, null, getString(R.string.prompt_sharepreference));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView6:
			ShareUtils.startWeibo(this, 0,
					6, getString(R.string.share_content),
					null);
			break;
		case R.id.imageView7:
			ShareUtils.startWeibo(this, 1,
					6, getString(R.string.share_content),
					null);
			break;
		case R.id.imageView8:
		case R.id.logout:
			showTip();
			break;

		case R.id.weibo_login_btn:

			// Clearing the token with nulls unbinds the account, and the label changes at once
			// instead of waiting for onStart.
			if (WeiboAccountManager.getInstance().isAuthorized(1)) {
				WeiboAccountManager.getInstance().setAccessToken(1, null, null);
				bindButton.setText(R.string.weibo_bind);
			} else {
				ShareUtils.startWeibo(this, 1, 0,
						null, null);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	 
		setContentView(R.layout.share_preference_activity);
		initViews();
		// This title replaces the one initViews set.
		setTitle("分享设置");
		initTitleBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (WeiboAccountManager.getInstance()
				.isAuthorized(1)) {
			bindButton.setText(R.string.weibo_unbind);
		} else {
			bindButton.setText(R.string.weibo_bind);
		}
	}

}
