/*
 * Shows one dialog whose title puts the "amount" intent extra (0 when absent) between two tip
 * strings. Its positive button opens the coupon screen only when the session state is 1. That
 * button and cancelling both finish the activity, so nothing is left behind the dialog.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.widget.AlertDialogBuilder;

public class CouponDialogActivity extends EventBaseActivity implements OnCancelListener,OnClickListener {

	private String message;

	@Override
	public void onCancel(DialogInterface dialog) {
		this.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserSession session = AppContext2.getInstance().getSession(); 
		if(session!=null&&session.getState()==1){
			Intent coupon = new Intent(this, CouponActivity.class);
			this.startActivity(coupon);
		}
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = getString(R.string.coupon_tip1)+getIntent().getIntExtra("amount", 0)+getString(R.string.coupon_tip2);
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialogBuilder(this).setTitle(message).setMessageRes(R.string.coupon_dialog_message).setPositiveButtonRes(R.string.retry, this).setOnCancelListener(this).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 1 is the portrait orientation constant, set again on each resume.
		this.setRequestedOrientation(1);
	}
}
