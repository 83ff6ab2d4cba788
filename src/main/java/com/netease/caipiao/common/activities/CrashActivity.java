/*
 * Shows a single error dialog as soon as it starts, offering to dial the service hotline or to
 * exit; both choices finish the activity. The dialog is managed under id 1 and built in
 * onCreateDialog.
 */
package com.netease.caipiao.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.caipiao.common.widget.CommonDialogBuilder;

public class CrashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setTheme(R.style.AppTheme_Empty);

		// Id 1 is the only id onCreateDialog builds itself; any other id falls through to the
		// default.
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new CommonDialogBuilder(this).setCancelable(true)
					.setTitle(getString(R.string.common_error_title))
					.setIcon(com.netease.cpdefender.R.drawable.icon)
					.setMessage(getString(R.string.common_error_message))
					.setPositiveButton(R.string.tel_call, new CrashCallClickListener(this))
					.setNegativeButton(R.string.exit, new CrashExitClickListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/** Calls the service hotline, and the crashed app closes. */
	private static final class CrashCallClickListener implements DialogInterface.OnClickListener {
		private final CrashActivity activity;

		CrashCallClickListener(CrashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ACTION_DIAL opens the dialer with the hotline string after a tel: prefix and leaves
			// the user to place the call; NEW_TASK lets it start in its own task.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.about_hotline)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/** Closes the crashed app. */
	private static final class CrashExitClickListener implements DialogInterface.OnClickListener {
		private final CrashActivity activity;

		CrashExitClickListener(CrashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closing this activity also removes the dialog it owns.
			activity.finish();
		}
	}
}
