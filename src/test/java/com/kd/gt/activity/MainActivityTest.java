/*
 * Tests the home screen: the play button toggling the bundled home video, pause resetting it,
 * recreation on a configuration change, and the start and help buttons opening ControlActivity and
 * HelpActivity. Each test builds a set-up MainActivity and reads the VideoView's state and the
 * play icon through Robolectric shadows.
 */
package com.kd.gt.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.gt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity is never finished here: its onDestroy then ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private boolean playing() {
        return ((android.widget.VideoView) activity.findViewById(R.id.mainvideo)).isPlaying();
    }

    private int icon() {
        // Resource id the play button's drawable was created from, so icons are compared by id.
        return shadowOf(((ImageView) activity.findViewById(R.id.mainplay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playAlternatesAndLeavingResets() {
        assertEquals("android.resource://com.kd.gt/" + R.raw.home,
                shadowOf((android.widget.VideoView) activity.findViewById(R.id.mainvideo)).getVideoURIString());
        View play = activity.findViewById(R.id.mainplay);
        // Playing shows the play_off icon and hides the video_bg cover; a second press pauses and
        // restores the play icon.
        play.performClick();
        assertTrue(playing());
        assertEquals(R.mipmap.play_off, icon());
        assertEquals(View.GONE, activity.findViewById(R.id.video_bg).getVisibility());
        play.performClick();
        assertFalse(playing());
        assertEquals(R.mipmap.play, icon());

        // Starts playback again so pause has something to reset: it stops, the icon returns to
        // play and the cover shows.
        play.performClick();
        controller.pause();
        assertFalse(playing());
        assertEquals(R.mipmap.play, icon());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_bg).getVisibility());
        // After resume one press plays again, so pause left the toggle in its stopped state.
        controller.resume();
        play.performClick();
        assertTrue(playing());
    }

    @Test
    public void aConfigurationChangeRecreatesTheHomeScreen() {
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Rotation recreates the activity instead of handling the change, and the new instance
        // starts with the cover shown.
        controller.configurationChange(portrait);
        assertNotSame(activity, controller.get());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.video_bg).getVisibility());
    }

    @Test
    public void startOpensTheControlScreen() {
        activity.findViewById(R.id.mainstart).performClick();
        assertEquals(ControlActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheHelpScreenWhichGoesBack() {
        activity.findViewById(R.id.mainhelp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // Builds HelpActivity from the started intent to check that its text is shown, mentions
        // Gravity, and that back finishes it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        TextView text = help.findViewById(R.id.help_text);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().contains("Gravity"));
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
