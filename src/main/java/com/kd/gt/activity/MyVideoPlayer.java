/*
 * Player screen that reads a file path from the launching intent, attaches a MediaController for
 * on-screen controls and starts playback as soon as it is created.
 */
package com.kd.gt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.kd.gt.R;

/**
 * Plays the recording whose path comes in VIDEO_PATH.
 */
public class MyVideoPlayer extends Activity {
    /**
     * Intent extra key that onCreate reads; the viewer's video icon puts the recording's path
     * under it.
     */
    public static final String VIDEO_PATH = "video_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        VideoView videoView = findViewById(R.id.player_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(VIDEO_PATH));
        videoView.start();
    }
}
