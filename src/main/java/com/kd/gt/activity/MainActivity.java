/*
 * Home screen that loops a bundled video, toggles it with a play button and opens the control and
 * help screens. The completion listener restarts playback, so the video repeats until paused.
 * mClickNum alternates between 1 (start) and 0 (pause). onPause resets it to 0 and shows the cover
 * image again, so the next tap starts playback. Destroying the screen outside a configuration
 * change ends the process.
 */
package com.kd.gt.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.kd.gt.R;
import com.kd.gt.myview.MyVideoView;
import com.zhy.autolayout.AutoLayoutActivity;

public class MainActivity extends AutoLayoutActivity {
	private ImageView mStart_iv;
	private ImageView mHelp_iv;
	private MyVideoView mHomeVideo;
	private MediaController mMediaController;
	private ImageView play_img;
	private ImageView video_bg;
	private ImageView videoplay_bg;
	private Uri uri;
	/**
	 * One Intent is shared by both buttons; each click only changes its target class with
	 * setClass.
	 */
	private Intent mIntent = new Intent();
	int mClickNum = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		setonClickListener();
		mMediaController = new MediaController(this);
		// raw video resource shown on the home screen
		uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.home);
		mHomeVideo.setVideoURI(uri);
		mHomeVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.start();
			}
		});
	}

	//set ClickListener for StartBnt _ HelpBnt
	private void setonClickListener() {
		mStart_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent.setClass(MainActivity.this, ControlActivity.class);
				startActivity(mIntent);
			}
		});

		mHelp_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent.setClass(MainActivity.this, HelpActivity.class);
				startActivity(mIntent);
			}
		});
	}

	//onClick
	public void playBnt(View view) {
		// Alternates 1, 0, 1 and so on: odd taps start the video and even taps pause it. The cover
		// is hidden on every tap.
		mClickNum = (mClickNum + 1) % 2;
		video_bg.setVisibility(View.GONE);
		videoplay_bg.setVisibility(View.VISIBLE);
		if(mClickNum == 1){
			play_img.setImageResource(R.mipmap.play_off);
			mHomeVideo.start();
			return;
		}
		// An even tap pauses only if the video is still playing; otherwise the icon is left as it
		// is.
		if(mHomeVideo != null && mHomeVideo.isPlaying()){
			play_img.setImageResource(R.mipmap.play);
			mHomeVideo.pause();
		}
	}
	//initialize the view
	private void initView() {
		mStart_iv = findViewById(R.id.mainstart);
		mHelp_iv = findViewById(R.id.mainhelp);
		mHomeVideo = findViewById(R.id.mainvideo);
		play_img = findViewById(R.id.mainplay);
		video_bg = findViewById(R.id.video_bg);
		videoplay_bg = findViewById(R.id.videoplay_bg);
	}

	@Override
	protected void onPause() {
		play_img.setImageResource(R.mipmap.play);
		video_bg.setVisibility(View.VISIBLE);
		mHomeVideo.pause();
		// Resetting to 0 makes the next playBnt tap yield 1 and start the video.
		mClickNum = 0;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A configuration change recreates the screen; only a real exit ends the process.
		if (isChangingConfigurations()) {
			super.onDestroy();
			return;
		}
		// Outside a configuration change, the process is ended here.
		System.exit(0);
		ActivityManager activityMgr = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);   
		activityMgr.killBackgroundProcesses(this.getPackageName());

		System.exit(0);
		super.onDestroy();
	}
	
}
