/*
 * Drives ControlActivity through Robolectric on a 640x360dp landscape screen and checks it from
 * outside: the control packets the LogicWiFi singleton logs under its tag, files in the snapshot
 * and record folders, view visibility and layout params, shared preferences, toasts and started
 * intents. Each test gets an activity from start and tears it down in leave. The camera,
 * ControlActivity.show1 and show2 and SilderView.EnableTouch are singletons or statics that
 * outlive one activity. Packets appear while the main looper is paused, so packet checks wait with
 * real sleeps, while screen timing uses idle and idleFor.
 */
package com.kd.gt.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kd.gt.R;
import com.kd.gt.myview.SilderView;
import com.kd.gt.utils.FileManageSys;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ControlActivityTest {
    /**
     * Same singleton the activity uses; tests read its EnableSendData and RecordState directly to
     * see what the activity did.
     */
    private final LogicWiFi camera = LogicWiFi.getInstance();
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    /**
     * setup runs create, start, resume and visible, so the permission request has been made and
     * packets are already being sent when each test begins.
     */
    @Before
    public void start() {
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void leave() {
        // Full teardown so the next test starts from a new activity; pause also ends a running
        // recording, as leavingStopsTheRecordingAndScansTheRecordFolder checks.
        controller.pause().stop().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The last control packet the camera received, after the send timer has run again. */
    private int[] packet() throws InterruptedException {
        Thread.sleep(150);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogicWiFi");
        // Takes the newest message and parses its space-separated hex bytes, e.g. "ff 0a 40 40"
        // becomes 255, 10, 64, 64; an empty log list throws here and fails the test.
        String[] hex = logs.get(logs.size() - 1).msg.split(" ");
        int[] bytes = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            bytes[i] = Integer.parseInt(hex[i], 16);
        }
        return bytes;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs every task that falls due in that
        // span; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void asksForStoragePermission() {
        // The last request made during create must ask for write-storage permission alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void showsTheRationaleWhenDueAndAsksAgainFromIt() {
        // Tells the activity a rationale is due, as after an earlier refusal, so it must explain
        // before asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<ControlActivity> secondController = Robolectric.buildActivity(ControlActivity.class).setup();
        ControlActivity second = secondController.get();
        // With the rationale due, create makes no request and shows the dialog first.
        assertNull(shadowOf(second).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button makes the request, with request code 100.
        assertEquals(100, shadowOf(second).getLastRequestedPermission().requestCode);
        // This second activity is not the one leave tears down, so it is closed here.
        secondController.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheLoginPictureThenTheCameraFrames() {
        View video = activity.findViewById(R.id.fullSufaceView);
        Bitmap screen = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        // Stops the stream so that after pause and resume the view falls back to the login
        // picture, sampled at (5, 5) as 0xff0d47a1.
        camera.StopPlay();
        controller.pause().resume();
        video.draw(new Canvas(screen));
        assertEquals(0xff0d47a1, screen.getPixel(5, 5));
        // After 100 ms of looper time a camera frame has replaced the login picture; pixel (300,
        // 5) is sampled and must no longer match the login colour.
        idle(100);
        video.draw(new Canvas(screen));
        int first = screen.getPixel(300, 5);
        assertNotEquals(0xff0d47a1, first);
        // 400 ms later the same pixel has changed again, so frames keep being drawn.
        idle(400);
        video.draw(new Canvas(screen));
        assertNotEquals(first, screen.getPixel(300, 5));
    }

    @Test
    public void sendsTheSliderValuesWithChecksumAndSlidersFollowTheFinger() throws Exception {
        // The idle packet is 14 bytes: header 0xff, 10, the two slider values 64 and 64 at their
        // centres, nine zero bytes (4 to 12), then a checksum of bytes 1 to 12 kept to seven bits:
        // 10 + 64 + 64 = 138, and 138 & 0x7f = 10.
        int[] packet = packet();
        assertArrayEquals(new int[]{0xff, 10, 64, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, (10 + 64 + 64) & 0x7f}, packet);
        View horizontal = activity.findViewById(R.id.slider2);
        // Dragging the horizontal slider2 far right pins byte 3 at its maximum, 127.
        touch(horizontal, MotionEvent.ACTION_DOWN, 150, 27);
        touch(horizontal, MotionEvent.ACTION_MOVE, 400, 27);
        assertEquals(127, packet()[3]);
        View vertical = activity.findViewById(R.id.slider1);
        // Dragging the vertical slider1 down to y = 500 drives byte 2 to 0, so down means lower;
        // the checksum becomes (10 + 0 + 127) & 0x7f = 137 & 0x7f = 9.
        touch(vertical, MotionEvent.ACTION_DOWN, 27, 150);
        touch(vertical, MotionEvent.ACTION_MOVE, 27, 500);
        packet = packet();
        assertEquals(0, packet[2]);
        assertEquals((10 + 127) & 0x7f, packet[13]);
        // Releasing either slider springs it back to the centre, sent as 64.
        touch(horizontal, MotionEvent.ACTION_UP, 400, 27);
        touch(vertical, MotionEvent.ACTION_UP, 27, 500);
        assertEquals(64, packet()[2]);
        assertEquals(64, packet()[3]);
    }

    @Test
    public void cameraAndAngleButtonsSetTheirBitWhileHeld() throws Exception {
        // Each row is {view id, packet byte index, value while held}: camera up and down set 2 and
        // 1 in byte 12, angle up and down set 8 and 1 in byte 10.
        int[][] buttons = {{R.id.cameraup, 12, 2}, {R.id.cameradown, 12, 1}, {R.id.angleup, 10, 8},
                {R.id.angledown, 10, 1}};
        for (int[] button : buttons) {
            View view = activity.findViewById(button[0]);
            touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            int[] packet = packet();
            assertEquals(button[2], packet[button[1]]);
            // The held value counts in the checksum; e.g. angle up gives (138 + 8) & 0x7f = 146 &
            // 0x7f = 18.
            assertEquals((10 + 64 + 64 + button[2]) & 0x7f, packet[13]);
            touch(view, MotionEvent.ACTION_UP, 1, 1);
            // Releasing the button clears the byte again.
            assertEquals(0, packet()[button[1]]);
        }
    }

    @Test
    public void takePhotoSavesASnapshotNamedByTime() {
        // Advances the same 100 ms after which the frames test sees a camera frame, before taking
        // the photo.
        idle(100);
        click(R.id.takephoto);
        String[] names = new File(FileManageSys.get_snapshot_path()).list();
        assertEquals(1, names.length);
        // The name follows FileManageSys.y_sformat, yyyyMMdd_HHmmss, plus .jpg; the assertion
        // message shows the actual name on failure.
        assertTrue(names[0], names[0].matches("\\d{8}_\\d{6}\\.jpg"));
        assertEquals("Snap", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordShowsTheRunningTimeAndStopsOnTheSecondPress() throws Exception {
        idle(100);
        // Starting a recording writes a .jpg thumbnail and an .mp4 with the same time stamp;
        // sorting puts the .jpg first.
        click(R.id.record);
        File folder = new File(FileManageSys.get_record_path());
        String[] names = folder.list();
        java.util.Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("\\d{8}_\\d{6}\\.jpg"));
        assertEquals(names[0].replace(".jpg", ".mp4"), names[1]);
        TextView time = activity.findViewById(R.id.record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // 61 s of looper time moves the on-screen clock; the real sleep gives work off the main
        // thread time to write, and idle(0) runs the update it posted, so the label reads 01:01
        // and the .mp4 is not empty.
        idle(61000);
        Thread.sleep(300);
        idle(0);
        assertEquals("01:01", time.getText().toString());
        assertTrue(new File(folder, names[1]).length() > 0);
        click(R.id.record);
        // RecordState 0 means not recording; the second press also hides the time and resets it to
        // 00:00.
        assertEquals(0, camera.RecordState());
        assertEquals(View.GONE, time.getVisibility());
        assertEquals("00:00", time.getText().toString());
    }

    @Test
    public void leavingStopsTheRecordingAndScansTheRecordFolder() {
        idle(100);
        click(R.id.record);
        // Pausing mid-recording ends it, hides the timer and passes every file in the record
        // folder to the media scanner, whose paths the shadow keeps.
        controller.pause();
        assertEquals(0, camera.RecordState());
        assertEquals(View.GONE, activity.findViewById(R.id.record_time).getVisibility());
        for (String name : new File(FileManageSys.get_record_path()).list()) {
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(FileManageSys.get_record_path() + name));
        }
        // After resume one press starts a new recording (RecordState 1), so the pause left the
        // record toggle in its stopped state.
        controller.resume();
        click(R.id.record);
        assertEquals(1, camera.RecordState());
    }

    @Test
    public void gravityTiltMovesBothSlidersAndOffRecentres() {
        // Robolectric's sensor manager has no accelerometer until one is added, and the gravity
        // button needs one to listen to.
        SensorManager sensors = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        click(R.id.gravity);
        // Gravity mode turns off finger input on the sliders through the static
        // SilderView.EnableTouch.
        assertFalse(SilderView.EnableTouch);
        // A tilt of x = 6, y = -10 drives both slider values to 0.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{6, -10, 0}).build());
        assertEquals(0, ControlActivity.show1.Value, 0);
        assertEquals(0, ControlActivity.show2.Value, 0);
        click(R.id.gravity);
        assertTrue(SilderView.EnableTouch);
        // Turning gravity off re-enables touch and recentres both sliders at 63.5, the middle of 0
        // to 127.
        assertEquals(63.5, ControlActivity.show1.Value, 0);
        assertEquals(63.5, ControlActivity.show2.Value, 0);
    }

    @Test
    public void threeDShowsThePictureTwiceSideBySide() {
        // At the default density 640dp is 640 px; 3D mode shows the second view and gives each
        // view half, 320, and turning it off hides it and restores 640.
        View second = activity.findViewById(R.id.d3SufaceView);
        click(R.id.d3);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(320, activity.findViewById(R.id.fullSufaceView).getLayoutParams().width);
        assertEquals(320, second.getLayoutParams().width);
        click(R.id.d3);
        assertEquals(View.GONE, second.getVisibility());
        assertEquals(640, activity.findViewById(R.id.fullSufaceView).getLayoutParams().width);
    }

    @Test
    public void hideStopsSendingAndShowStartsAgain() throws Exception {
        // Hide removes the sliders and clears camera.EnableSendData; the log count is taken after
        // a 100 ms settle so a packet already under way is counted, then it must not grow over 200
        // ms.
        click(R.id.hidden);
        assertEquals(View.GONE, activity.findViewById(R.id.slider1).getVisibility());
        assertFalse(camera.EnableSendData);
        Thread.sleep(100);
        int sent = ShadowLog.getLogsForTag("LogicWiFi").size();
        Thread.sleep(200);
        assertEquals(sent, ShadowLog.getLogsForTag("LogicWiFi").size());
        // Show brings the sliders back and sending resumes, so new packets appear within 200 ms.
        click(R.id.hidden);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slider2).getVisibility());
        Thread.sleep(200);
        assertTrue(ShadowLog.getLogsForTag("LogicWiFi").size() > sent);
    }

    @Test
    public void modeSwapsTheSlidersSidesAndSavesTheChoice() {
        // In the default mode show1's left margin is 9% of the 640 px width: (int) 57.6 = 57.
        FrameLayout.LayoutParams left = (FrameLayout.LayoutParams) ControlActivity.show1.getLayoutParams();
        assertEquals((int) (640 * 0.09), left.leftMargin);
        click(R.id.mode);
        left = (FrameLayout.LayoutParams) ControlActivity.show1.getLayoutParams();
        FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) ControlActivity.show2.getLayoutParams();
        // After mode, show1 is mirrored to the right edge at 640 - 57 - its width, and show2 takes
        // the 57 px margin on the left.
        assertEquals(640 - (int) (640 * 0.09) - left.width, left.leftMargin);
        assertEquals((int) (640 * 0.09), right.leftMargin);
        // The choice is stored as 1 in the preferences file ispressmode under the key of the same
        // name.
        assertEquals(1, activity.getSharedPreferences("ispressmode", 0).getInt("ispressmode", 0));
        // A newly built activity must start in the saved mode, with ControlActivity.show2 read
        // back at the 57 px left margin.
        ActivityController<ControlActivity> reopened = Robolectric.buildActivity(ControlActivity.class).setup();
        right = (FrameLayout.LayoutParams) ControlActivity.show2.getLayoutParams();
        assertEquals((int) (640 * 0.09), right.leftMargin);
        reopened.pause().stop().destroy();
        // A second press switches back and stores 0; reading with default 1 shows a value was
        // really written.
        click(R.id.mode);
        assertEquals(0, activity.getSharedPreferences("ispressmode", 0).getInt("ispressmode", 1));
    }

    @Test
    public void filesOpensTheBrowserAndBackStopsSendingAndCloses() {
        // Files starts ScanActivity; back then stops sending and finishes this activity.
        click(R.id.files);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        click(R.id.backmain_iv);
        assertFalse(camera.EnableSendData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderRulesClampAndMapOnBothAxes() {
        // show1 is the vertical slider and show2 the horizontal one; Value stays within 0 to 127
        // and setValue clamps input outside it.
        SilderView vertical = ControlActivity.show1;
        SilderView horizontal = ControlActivity.show2;
        // On the vertical axis the input is inverted: -20 gives the maximum 127 with the knob at
        // the top, radius / 2, and 300 gives 0.
        vertical.setValue(-20);
        assertEquals(127, vertical.Value, 0);
        assertEquals(vertical.radius / 2, vertical.mCurrentY, 0);
        vertical.setValue(300);
        assertEquals(0, vertical.Value, 0);
        // Horizontally, 300 gives 127 with the knob at the track's right end, 224 - radius / 2,
        // and -1 puts it at the left end.
        horizontal.setValue(300);
        assertEquals(127, horizontal.Value, 0);
        assertEquals(224 - horizontal.radius / 2, horizontal.mCurrentX, 0);
        horizontal.setValue(-1);
        assertEquals(horizontal.radius / 2, horizontal.mCurrentX, 0);
        touch(horizontal, MotionEvent.ACTION_DOWN, 100, 27);
        touch(horizontal, MotionEvent.ACTION_MOVE, -50, 27);
        assertEquals(0, horizontal.Value, 0);
        // x = 112, the middle of the 224 px track, gives 63 by touch, whereas recentring gives
        // 63.5.
        touch(horizontal, MotionEvent.ACTION_MOVE, 112, 27);
        assertEquals(63, horizontal.Value, 0);
        // Dragging above the vertical track clamps at 127.
        touch(vertical, MotionEvent.ACTION_MOVE, 27, -50);
        assertEquals(127, vertical.Value, 0);
    }

    @Test
    public void formatsTheRecordingTime() {
        // lgformatTime takes milliseconds and prints minutes and seconds, dropping the rest: 999
        // ms gives 00:00 and 605000 ms, 10 min 5 s, gives 10:05; minutes are not capped, so
        // 7200000 ms gives 120:00.
        assertEquals("00:00", activity.lgformatTime(999));
        assertEquals("00:59", activity.lgformatTime(59999));
        assertEquals("10:05", activity.lgformatTime(605000));
        assertEquals("120:00", activity.lgformatTime(7200000));
    }
}
