/*
 * Shows a transparent overlay, using its own layout for the football_dcspf game. It closes on a
 * tap of the close button or four seconds after creation, whichever comes first.
 */
package com.netease.caipiao.common.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

public class TranslucentActivity extends EventBaseActivity implements
		OnClickListener, Runnable {

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ("football_dcspf".equals(getIntent().getStringExtra("gameEn"))) {
			setContentView(R.layout.activity_translucent_dc);
		} else {
			setContentView(R.layout.activity_translucent);
		}
		
		findViewById(R.id.close).setOnClickListener(this);

		new Handler().postDelayed(this, 4000L);
	}

	@Override
	public void run() {
		finish();
	}

}
