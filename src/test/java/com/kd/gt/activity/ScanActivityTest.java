/*
 * Tests ScanActivity, the browser over the record and snapshot folders. Files are created with
 * chosen modification times, the activity is built, and results are read from the static
 * ScanAdapter.picList, the grid's child views, toasts, dialogs and started intents.
 * runLoadsInPlace makes AsyncTasks run inline and clicks idle the main looper afterwards, so
 * folder loads finish before assertions. file and open are package-visible statics that
 * ImagePagerActivityTest reuses.
 */
package com.kd.gt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.kd.gt.R;
import com.kd.gt.adapter.ScanAdapter;
import com.kd.gt.bean.ScanImage;
import com.kd.gt.utils.FileManageSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ScanActivityTest {
    /**
     * Both paths end in a separator, so a name can be appended by plain concatenation.
     */
    final String VIDEOS = FileManageSys.get_record_path();
    final String PHOTOS = FileManageSys.get_snapshot_path();
    private ScanActivity activity;

    @Before
    public void runLoadsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates the parent folders and an empty file, sets its modification time in milliseconds and
     * returns the path, which tests compare with picList entries.
     */
    static String file(String folder, String name, long modified) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file.getPath();
    }

    static ScanActivity open() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Runs the folder load queued during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        return activity.findViewById(R.id.scan_gridview_video);
    }

    private void tap(int position) {
        grid().performItemClick(grid().getChildAt(position), position, position);
    }

    /**
     * Picks the video or photo path of each picList entry in order, so the list can be checked
     * against expected paths in one assertion.
     */
    private static String[] paths(boolean video) {
        String[] paths = new String[ScanAdapter.picList.size()];
        for (int i = 0; i < paths.length; i++) {
            ScanImage item = ScanAdapter.picList.get(i);
            paths[i] = video ? item.getVideoPath() : item.getPhotoPath();
        }
        return paths;
    }

    /**
     * Share goes through an ACTION_CHOOSER; this returns the intent it wraps.
     */
    private Intent shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tabsListNewestFirstAndEmptyFoldersSaySo() throws Exception {
        // The video tab lists .mp4 and .mov newest first. The two large times exceed the int
        // range, so an int-truncated comparison would put them after the 1000 ms file. a.b.jpg
        // pairs with a.b.mp4 by its whole base name, while a.jpg and notes.txt are not listed.
        String old = file(VIDEOS, "a.b.mp4", 1000);
        String oldThumb = file(VIDEOS, "a.b.jpg", 1000);
        file(VIDEOS, "a.jpg", 1000);
        String mid = file(VIDEOS, "m.mov", 4000001000L);
        String newest = file(VIDEOS, "n.mp4", 4000002000L);
        file(VIDEOS, "notes.txt", 1000);
        activity = open();
        assertArrayEquals(new String[]{newest, mid, old}, paths(true));
        assertEquals(oldThumb, ScanAdapter.picList.get(2).getPhotoPath());
        // n.mp4 has no thumbnail, so its photo path is null.
        assertNull(ScanAdapter.picList.get(0).getPhotoPath());
        assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.flag_image).getVisibility());
        assertTrue(activity.findViewById(R.id.scanselect).isEnabled());
        ImageView thumb = grid().getChildAt(0).findViewById(R.id.snapshot_image);
        // The thumbnail loads off the main thread; poll up to 100 times, 50 ms apart, until a
        // drawable appears, which for a null path is the empty_photo placeholder.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.mipmap.empty_photo, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        // An empty snapshot folder toasts No Photo! and disables select.
        click(R.id.scanphoto);
        assertEquals("No Photo!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.scanselect).isEnabled());
        String photo = file(PHOTOS, "p.jpg", 3000);
        String newer = file(PHOTOS, "q.jpg", 5000);
        // r.png is left out of the photo tab although it is the newest file.
        file(PHOTOS, "r.png", 6000);
        click(R.id.scanphoto);
        assertArrayEquals(new String[]{newer, photo}, paths(false));
        // Photo tiles hide the video flag.
        assertEquals(View.GONE, grid().getChildAt(0).findViewById(R.id.flag_image).getVisibility());
    }

    @Test
    public void emptyVideoFolderSaysNoVideo() {
        activity = open();
        assertEquals("No Video!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.scanselect).isEnabled());
    }

    @Test
    public void selectTogglesAndDeleteRemovesFilesAfterAsking() throws Exception {
        String first = file(VIDEOS, "1.mp4", 2000);
        String thumb = file(VIDEOS, "1.jpg", 2000);
        String second = file(VIDEOS, "2.mp4", 1000);
        // Built through a controller so the test can pause and resume it.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        activity = controller.get();
        click(R.id.scanselect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanbottom).getVisibility());
        tap(1);
        assertEquals(View.VISIBLE, grid().getChildAt(1).findViewById(R.id.check_image).getVisibility());
        assertTrue(activity.findViewById(R.id.scandelete).isEnabled());
        // Pause and resume leave select mode: the bottom bar is hidden and delete disabled.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.scandelete).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.scanbottom).getVisibility());
        click(R.id.scanselect);
        tap(1);
        // Tapping a tile twice unselects it, and with nothing selected delete stays disabled.
        tap(1);
        assertFalse(activity.findViewById(R.id.scandelete).isEnabled());
        tap(0);
        click(R.id.scandelete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button confirms; the selected video and its thumbnail are deleted, the
        // other stays, and picList and the grid shrink to one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first).exists());
        assertFalse(new File(thumb).exists());
        assertTrue(new File(second).exists());
        assertArrayEquals(new String[]{second}, paths(true));
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void shareSendsTheFirstVideoOrAllSelectedPhotos() throws Exception {
        file(VIDEOS, "v1.mp4", 2000);
        String video = file(VIDEOS, "v2.mp4", 1000);
        String photo1 = file(PHOTOS, "p1.jpg", 2000);
        String photo2 = file(PHOTOS, "p2.jpg", 1000);
        activity = open();
        click(R.id.scanselect);
        tap(1);
        tap(0);
        click(R.id.systemshared_img);
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // On the photo tab every selected photo goes into one ACTION_SEND_MULTIPLE, in tap order:
        // p2 then p1.
        click(R.id.scanphoto);
        click(R.id.scanselect);
        tap(1);
        tap(0);
        click(R.id.systemshared_img);
        send = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(new File(photo2)), Uri.fromFile(new File(photo1))),
                send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOutsideSelectModeOpensTheViewerAtThatItem() throws Exception {
        file(PHOTOS, "p1.jpg", 2000);
        file(PHOTOS, "p2.jpg", 1000);
        activity = open();
        click(R.id.scanphoto);
        // Outside select mode a tap opens the viewer at that index, with VIDEO_OR_PHOTO false for
        // the photo tab.
        tap(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
        assertFalse(intent.getBooleanExtra(ImagePagerActivity.VIDEO_OR_PHOTO, true));
    }

    @Test
    public void shareTypeFollowsTheExtension() throws Exception {
        activity = open();
        String[][] cases = {{"a.jpg", "image/*"}, {"a.png", "image/*"}, {"a.mov", "video/*"}, {"a.3gp", "video/*"},
                {"a.JPG", null}};
        for (String[] c : cases) {
            ImagePagerActivity.shareMsg(activity, null, null, null, file(PHOTOS, c[0], 1000));
            assertEquals(c[0], c[1], shared().getType());
        }
        // A missing file gets neither a type nor a stream.
        ImagePagerActivity.shareMsg(activity, null, null, null, PHOTOS + "missing.jpg");
        Intent send = shared();
        assertNull(send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Compares String arrays as lists, so a failure prints both sets of elements.
     */
    private static void assertArrayEquals(String[] expected, String[] actual) {
        assertEquals(Arrays.asList(expected), new ArrayList<>(Arrays.asList(actual)));
    }
}
