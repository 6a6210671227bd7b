/*
 * Adds nothing to VideoView; its only constructor is the one layout inflation calls.
 */
package com.kd.gt.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The home screen's video view.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
