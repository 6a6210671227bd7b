/*
 * Opens ImagePagerActivity the way the app does, by tapping the second tile in ScanActivity's
 * video grid and building the viewer from the intent that tap started, then checks paging, the
 * bars, delete, share and handing a recording to MyVideoPlayer. It reuses ScanActivityTest's file
 * and open helpers. Items come from the static ScanAdapter.picList that the browser filled, so an
 * entry added there appears in the pager after notifyDataSetChanged. AsyncTasks run inline and the
 * looper is advanced a second at a time so loads, page changes and dialogs finish before each
 * assertion.
 */
package com.kd.gt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.kd.gt.R;
import com.kd.gt.adapter.ScanAdapter;
import com.kd.gt.bean.ScanImage;
import com.kd.gt.utils.FileManageSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ImagePagerActivityTest {
    private final String videos = FileManageSys.get_record_path();
    private ImagePagerActivity viewer;

    /** Three recordings, newest first: c, b, a; the viewer opened from the grid at b. */
    @Before
    public void openTheViewerFromTheBrowser() throws Exception {
        // Runs AsyncTask work on the calling thread so the browser's folder load completes inside
        // open.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"a", "b", "c"}) {
            // Modification time is 1000 times the letter's char code, so a < b < c; the browser
            // lists c, b, a and position 1 is b.
            long time = 1000 * name.charAt(0);
            ScanActivityTest.file(videos, name + ".mp4", time);
            ScanActivityTest.file(videos, name + ".jpg", time);
        }
        ScanActivity browser = ScanActivityTest.open();
        GridView grid = browser.findViewById(R.id.scan_gridview_video);
        // A tap outside select mode starts the viewer at index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewPager pager() {
        return viewer.findViewById(R.id.pager);
    }

    private String indicator() {
        return ((TextView) viewer.findViewById(R.id.indicator)).getText().toString();
    }

    private void deleteAndConfirm() {
        viewer.findViewById(R.id.hackdelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void indicatorFollowsThePageAndTapsToggleTheBars() {
        // Index 1 of three items shows as 2/3.
        assertEquals("2/3", indicator());
        pager().setCurrentItem(2);
        idle();
        assertEquals("3/3", indicator());
        PhotoView photo = pager().getChildAt(0).findViewById(R.id.photoview);
        // A photo tap hides the title and bottom bars together; a second tap shows them again.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.hackytitle).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.hackybottom).getVisibility());
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        idle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.hackytitle).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.hackybottom).getVisibility());
    }

    @Test
    public void deleteRemovesTheCurrentItemsFilesAndClosesWhenNoneIsLeft() {
        // Deleting b removes its .mp4 and its thumbnail and leaves a; two items remain and the
        // viewer shows the second of them, 2/2.
        deleteAndConfirm();
        assertFalse(new File(videos, "b.mp4").exists());
        assertFalse(new File(videos, "b.jpg").exists());
        assertTrue(new File(videos, "a.mp4").exists());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("2/2", indicator());
        // Deleting the last two items empties the list, which finishes the viewer and leaves the
        // record folder empty.
        deleteAndConfirm();
        deleteAndConfirm();
        assertTrue(viewer.isFinishing());
        assertEquals(0, new File(videos).list().length);
    }

    @Test
    public void shareSendsTheCurrentItemAndBackCloses() {
        viewer.findViewById(R.id.systemshared).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps an ACTION_SEND in a chooser; for a recording the stream is the .mp4, not its
        // thumbnail.
        assertEquals(Uri.fromFile(new File(videos, "b.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A fourth item with a photo path but a null video path: sharing it from this viewer sends
        // no stream.
        ScanAdapter.picList.add(new ScanImage(new File(videos, "a.jpg").getPath(), null));
        pager().getAdapter().notifyDataSetChanged();
        pager().setCurrentItem(3);
        idle();
        viewer.findViewById(R.id.systemshared).performClick();
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.findViewById(R.id.hackyback).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoIconOpensThePlayerWhichPlaysTheRecording() {
        // The video icon starts MyVideoPlayer with b's .mp4 path under VIDEO_PATH; building the
        // player from that intent hands the same path to its VideoView and starts playing.
        pager().getChildAt(0).findViewById(R.id.hackyvideoicon).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        String path = new File(videos, "b.mp4").getPath();
        assertEquals(path, intent.getStringExtra(MyVideoPlayer.VIDEO_PATH));
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.player_video);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
