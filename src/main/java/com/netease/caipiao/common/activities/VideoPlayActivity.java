/*
 * Plays the video at the URL passed in the "video_url" extra, in a VideoView with standard media
 * controls and forced to landscape. A centred loading dialog stays up until the player reports
 * that it is prepared or has failed. The dialog is also dismissed when the activity is destroyed,
 * and an empty URL closes the screen at once.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayActivity extends BaseActivity implements OnPreparedListener {
	
	Uri videoUri;
	VideoView videoView;
	String videoUrl;
	Dialog loadingDialog;
	
	/**
	 * Playback starts before the listeners and the loading dialog exist, so both callbacks check
	 * loadingDialog for null.
	 */
	private void playVideo(){
		videoUri = Uri.parse(videoUrl);
		videoView.setVideoURI(videoUri);		
		videoView.setMediaController(new MediaController(this));		
		videoView.requestFocus();	
		videoView.start();
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				// Returning false leaves the error to VideoView's own handling once the dialog is
				// gone.
				return false;
			}
		});
		loadingDialog = new Dialog(this,R.style.customDialog);
		View view = View.inflate(this, R.layout.loading_dialog, null);
		loadingDialog.setContentView(view);
		Window window = loadingDialog.getWindow();//得到对话框
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		loadingDialog.show();

	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already in place while the base class's creation
		// runs.
		titleBarType = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_activity);
		Bundle bundle = this.getIntent().getExtras();
		videoUrl = bundle.getString("video_url");
		videoView = (VideoView) findViewById(R.id.video_view);
		// The view is looked up first, but playback begins only for a non-empty URL.
		if(TextUtils.isEmpty(videoUrl)) {
			finish();
			return;
		}
		playVideo();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(loadingDialog!=null)
			loadingDialog.dismiss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Requested again each time the activity starts.
		VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onDestroy() {
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

}
