package com.kd.gt.activity;

import android.os.Bundle;

import com.kd.gt.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Shows what each control does; back returns to the home screen.
 */
public class HelpActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
