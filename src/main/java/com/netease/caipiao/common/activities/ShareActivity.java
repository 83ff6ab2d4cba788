/*
 * Offers three share buttons on one screen. Two of them call ShareUtils.share with the same share
 * subject string and differ only in their second argument, 0 or 1. The third sends the subject
 * message through StringUtils.sendSms.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import com.netease.caipiao.common.share.ShareUtils;
import com.netease.caipiao.common.util.StringUtils;

public class ShareActivity extends BaseActivity implements OnClickListener {

	Button firstShareButton;
	Button secondShareButton;
	Button smsShareButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share);
		
		firstShareButton = (Button) this.findViewById(R.id.activity_share_first_share);
		firstShareButton.setOnClickListener(this);
		secondShareButton = (Button) this.findViewById(R.id.activity_share_second_share);
		secondShareButton.setOnClickListener(this);
		smsShareButton = (Button) this.findViewById(R.id.activity_share_sms_share);
		smsShareButton.setOnClickListener(this);
		
		initTitleBar();
	}

	public void shareText() {
		// Passes null where SMSUploadActivity passes an smsto: URI, so this code names no
		// recipient.
		StringUtils.sendSms(this, null, this.getString(R.string.subject_message));
	}

	@Override
	public void onClick(View v) {

		// Dispatch is by view id; a click on any other view does nothing.
		switch (v.getId()) {
		case R.id.activity_share_first_share:
			// 0 here and 1 in the next case are the only difference between the two share buttons;
			// 6 and the null argument are the same in both.
			ShareUtils.share(this, 0, 6, this.getString(R.string.share_subject_message), null);
			break;
		case R.id.activity_share_second_share:
			ShareUtils.share(this, 1, 6, this.getString(R.string.share_subject_message), null);
			break;
		case R.id.activity_share_sms_share:
			shareText();
			break;
		}

	}
}
