/*
 * Runs a full-screen remote-control screen over LogicWiFi. Decoded video frames are drawn into one
 * eye view, or into two side-by-side views in split mode. Every 50 ms a timer packs the two slider
 * values and the button bits into the shared 14-byte targets array and passes it to SendCtrlData.
 * Touch listeners on four image buttons set or clear single bits in bytes 10 and 12 of that array,
 * which the timer thread then reads. onCreate lays out the sliders from the saved mode, onResume
 * configures the library and starts playback and sending, onPause stops recording and gravity
 * mode, and onDestroy stops sending and playback.
 */
package com.kd.gt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kd.gt.R;
import com.kd.gt.myview.SilderView;
import com.kd.gt.utils.Accelerate;
import com.kd.gt.utils.FileManageSys;
import com.kd.gt.utils.MediaScanner;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Becomes mLogicWiFi.Interface in initLogicLib, so the library's callbacks reach this instance; of
 * these, CallbackStream is the one that draws frames.
 */
public class ControlActivity extends AutoLayoutActivity implements LogicWiFi.LogicWiFiInterface {

    private ImageView mCameradown, mCameraUp, mAngleDown, mAngleUp;
    private static final String TAG = "ControlActivity";
    private lgEyeView video_view, video_view_s;
    private ImageView mRecord_iv, m3D_iv, gravity, mMode;
    private TextView mRecord_time;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mHeight;
    private Timer timersend;
    /**
     * Control packet shared between the UI thread, where the touch listeners flip bits in bytes 10
     * and 12, and the send timer thread, which rewrites bytes 0–9 and the checksum in byte 13 on
     * every tick.
     */
    public static byte[] targets = new byte[14];
    /**
     * 方向控制器
     **/
    public static SilderView show1;
    /**
     * 油门
     **/
    public static SilderView show2;
    // 陀螺仪
    Accelerate acc;
    /**
     * Both preference stores are static, so every instance of this activity shares the last
     * assigned objects.
     */
    public static SharedPreferences userInfo;
    public static SharedPreferences modeInfo;
    /**
     * 录像时间
     **/
    private String recordTime;
    /**
     * Longer and shorter side of a slider; on a 1920x1080 screen mWidth=673 and mHeight=165, so
     * MaxL=673 and MinL=165.
     */
    int MaxL, MinL;
    private int timecount;
    private Timer timer;
    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
    private Timer mTimer;
    private final int TIME_UPDATE = 100;
    private boolean isPressHide = false;
    private boolean gravitymode = false;
    private boolean isVr;
    private Bitmap bitmap;
    private String name;
    private int selectmode = 0;
    // 当 选择模式
    private int isModeSelect = 0;
    public static boolean isPressMode = false;
    /**
     * Reacts only when requestCode is 200; when a denial is marked permanent it builds a settings
     * dialog with code 400.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 200) {
                Toast.makeText(ControlActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 200) {
                if (AndPermission.hasAlwaysDeniedPermission(ControlActivity.this, deniedPermissions)) {
                    SettingService settingService = AndPermission.defineSettingDialog(ControlActivity.this, 400);
                    settingService.execute();
                    settingService.cancel();
                }
            }
        }
    };
    public static int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        userInfo = this.getSharedPreferences("test_info", MODE_PRIVATE);
        modeInfo = this.getSharedPreferences("ispressmode", MODE_PRIVATE);
        // 判断 模式
        isModeSelect = modeInfo.getInt("ispressmode", 0);
        mScreenWidth = MyApplication.mScreenWidth;
        mScreenHeight = MyApplication.mScreenHeight;
        // Slider size comes from screen fractions; for example, 1920 * 0.351 truncates to 673.
        mWidth = (int) (mScreenWidth * 0.351);
        mHeight = (int) (mScreenHeight * 0.1536);
        MaxL = Math.max(mHeight, mWidth);
        MinL = Math.min(mHeight, mWidth);
        initView();
        // 1 未选中 左边油门 0 选中
        isPressMode = isModeSelect == 1;
        // The base layout is always built unswapped; changeMode then moves the sliders to match
        // the saved mode.
        initSlider(false);
        changeMode(isPressMode);
        initTouchClickLister();
        // Asks for storage write access under request code 100, because photos and recordings are
        // saved to files; the rationale dialog either resumes the request or cancels it.
        AndPermission.with(this).requestCode(100).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener).rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AlertDialog.newBuilder(ControlActivity.this).setTitle("友好提醒")
                                .setMessage("你已拒绝过定位权限！再次拒绝您将无法存储照片录像，请慎重选择")
                                .setPositiveButton("再次尝试授权 ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 如果用户继续：
                                        rationale.resume();
                                    }
                                }).setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户中断：
                                rationale.cancel();
                            }
                        }).show();
                    }
                }).start();

    }

    @SuppressLint("HandlerLeak")
    Handler UI_Handler = new Handler() {
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_UPDATE:
                    mRecord_time.setText(recordTime);
                    break;
                case HIDE:

                    break;
            }
        }
    };

    /**
     * Holds bit 3 of targets[10] high while pressed; 0xf7 is every bit except bit 3. It returns
     * true so the view keeps the gesture and the ACTION_UP clears the bit.
     */
    public class AngleUpTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    targets[10] |= (1 << 3);
                    break;
                case MotionEvent.ACTION_UP:// 弹起
                    targets[10] &= (0xf7);
                    break;
            }
            return true;
        }
    }

    /**
     * Same pattern as AngleUpTouchListener, using bit 0 of targets[10] (mask 0xfe).
     */
    public class AngleDownTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    targets[10] |= (1 << 0);
                    break;
                case MotionEvent.ACTION_UP:// 弹起
                    targets[10] &= (0xfe);
                    break;
            }
            return true;
        }
    }

    private void initTouchClickLister() {
        mCameradown.setOnTouchListener(new CameraDownTouchListener());
        mCameraUp.setOnTouchListener(new CameraUpTouchListener());
        mAngleDown.setOnTouchListener(new AngleDownTouchListener());
        mAngleUp.setOnTouchListener(new AngleUpTouchListener());
    }

    /**
     * Sets bit 1 of targets[12] while pressed and clears it with mask 0xfd on release.
     * startsendMsg never resets byte 12, so only the release clears this bit.
     */
    public class CameraUpTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    targets[12] |= (1 << 1);
                    break;
                case MotionEvent.ACTION_UP:// 弹起
                    targets[12] &= (0xfd);
                    break;
            }
            return true;
        }
    }

    /**
     * Bit 0 of targets[12], cleared on release with mask 0xfe.
     */
    public class CameraDownTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    targets[12] |= (1 << 0);
                    break;
                case MotionEvent.ACTION_UP:// 弹起
                    targets[12] &= (0xfe);
                    break;
            }
            return true;
        }
    }

    /**
     * Message code that the connect countdown sends to UI_Handler.
     */
    private final int HIDE = 12;

    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SCSInFo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo InFo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState ScdlStatus) {

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo FileNodeArray) {

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInFo) {

    }

    @Override
    public void CallbackConnectState(int status) {

    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {

    }

    /**
     * 录像状态
     **/
    private int recordstatus = -1;
    private boolean isConnect = false;

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Handles only StreamFormat 0 (YUV) frames. The same buffer is drawn into both views, and
        // the second view appears only in split mode.
        if (InFo.StreamFormat == 0) {
            video_view.setVisibility(View.VISIBLE);
            video_view.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
            video_view_s.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
        }
    }

    @Override
    public void CallbackCapturePhoto(String path) {

    }

    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo InFo, byte[] Data) {

    }

    @Override
    public void CallbackRecYuv(byte[] Data, int w, int h) {

    }

    private void initView() {
        show1 = findViewById(R.id.slider1);
        // The two sliders get opposite mode flags, one set true and the other false.
        show1.mode = false;
        show2 = findViewById(R.id.slider2);
        show2.mode = true;
        video_view = findViewById(R.id.fullSufaceView);
        video_view_s = findViewById(R.id.d3SufaceView);
        mRecord_iv = findViewById(R.id.record);
        mRecord_time = findViewById(R.id.record_time);
        gravity = findViewById(R.id.gravity);
        mMode = findViewById(R.id.mode);
        m3D_iv = findViewById(R.id.d3);
        mCameradown = findViewById(R.id.cameradown);
        mCameraUp = findViewById(R.id.cameraup);
        mAngleDown = findViewById(R.id.angledown);
        mAngleUp = findViewById(R.id.angleup);
        // The second eye view fills the right half of the screen: its left margin and its width
        // are both half the screen width.
        video_view_s.getLayoutParams().width = mScreenWidth / 2;
        FrameLayout.LayoutParams paramsviewr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsviewr.setMargins(mScreenWidth / 2, 0, 0, 0);
        paramsviewr.width = mScreenWidth / 2;
        video_view_s.setLayoutParams(paramsviewr);
    }

    /**
     * Gates the countdown, so the timer task only counts while this is true.
     */
    private boolean timeflag = false;
    private Timer connecttimer = null;

    /**
     * Creates at most one countdown. It starts at 8 and ticks every second, and the tick that
     * finds 0 sends HIDE and cancels the timer, so HIDE arrives about 9 seconds after the start.
     */
    private void mstartTimer() {
        if (connecttimer == null) {
            timecount = 8;
            timeflag = true;
            connecttimer = new Timer();
            connecttimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("3333", "timecount:" + timecount);
                    if (timeflag) {
                        if (timecount == 0) {
                            UI_Handler.sendEmptyMessage(HIDE);
                            mstopTimer();
                        } else {
                            timecount--;
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void mstopTimer() {
        if (connecttimer != null) {
            connecttimer.cancel();
        }
    }

    /**
     * Sizes and centres both sliders and puts each knob in the middle. (mWidth - radius) / 2
     * centres the knob along the long axis.
     */
    private void initLayoutSilder(boolean mode) {
        int MidxV = (mWidth - show1.radius) / 2;
        int MidyV = 0;
        int mLeft1 = (int) (mScreenWidth * 0.09);
        int mLeft2 = (int) (mScreenWidth * 0.544);
        if (mode) {
            MidxV = 0;
            MidyV = (mWidth - show1.radius) / 2;
            // 调换两个控件的尺寸
            MaxL = MaxL ^ MinL;
            MinL = MaxL ^ MinL;
            MaxL = MaxL ^ MinL;
            // 调换左右两边距左边的距离
            mLeft1 = mLeft1 ^ mLeft2;
            mLeft2 = mLeft1 ^ mLeft2;
            mLeft1 = mLeft1 ^ mLeft2;
        }
        // params1 gives a tall, narrow slider (MinL by MaxL) and params2 a wide one. Each top
        // margin centres its slider vertically; for example, (1080 - 673) / 2 = 203.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(MinL, MaxL);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(MaxL, MinL);
        params1.setMargins(mLeft1, (mScreenHeight - params1.height) / 2, 0, 0);
        params2.setMargins(mLeft2, (mScreenHeight - params2.height) / 2, 0, 0);
        show1.setLayoutParams(params1);
        show2.setLayoutParams(params2);
        show1.mCurrentX = MidxV;
        show1.mCurrentY = MidyV;
        // show2 gets the x and y starting values swapped because its long axis is turned 90
        // degrees from show1's.
        show2.mCurrentX = MidyV;
        show2.mCurrentY = MidxV;
        show1.postInvalidate();
        show2.postInvalidate();
        // Sets each slider's output to its midpoint, matching the centred knob.
        show1.setValue(show1.mid);
        show2.setValue(show2.mid);
    }

    /**
     * Gives each slider its background image; a true mode swaps the images between the two
     * sliders.
     */
    private void initSlider(boolean mode) {
        if (mode) {
            // 左边是油门
            show2.setBackgroundResource(R.mipmap.slider_bg1);
            show1.setBackgroundResource(R.mipmap.slider_bg);
        } else {
            show1.setBackgroundResource(R.mipmap.slider_bg1);
            show2.setBackgroundResource(R.mipmap.slider_bg);
        }
        initLayoutSilder(mode);
    }

    @Override
    protected void onPause() {
        // A non-zero RecordState means a recording is running, so both the local and the SD-card
        // recordings are stopped and the record UI is reset before the activity leaves the screen.
        if (mLogicWiFi.RecordState() != 0) {
            stopTimerTask();
            mRecord_time.setVisibility(View.GONE);
            mRecord_time.setText("00:00");
            mRecord_iv.setImageResource(R.mipmap.record_nor);
            mLogicWiFi.StopRecord();
            mLogicWiFi.StopSdCarRecord();
        }
        if (gravitymode) {
            acc.endGravity();
            gravity.setImageResource(R.mipmap.gray_nor);
            gravitymode = false;
        }
        // Scans the recording folder so that files made during this session are known to the media
        // store.
        mscanfile();
        super.onPause();
    }

    // format the time
    public String lgformatTime(long msTime) {
        // second(秒)
        long ss = (msTime / 1000) % 60;
        // minute(分)
        long mm = msTime / 1000 / 60;
        String text_mm;
        String text_ss;
        if (mm < 10) {
            text_mm = "0" + mm;
        } else {
            text_mm = "" + mm;
        }
        if (ss < 10) {
            text_ss = "0" + ss;
        } else {
            text_ss = "" + ss;
        }
        return text_mm + ":" + text_ss;
    }

    /**
     * Every 200 ms, on the timer thread, reads the elapsed recording time from the library,
     * formats it into recordTime and asks UI_Handler to show it.
     */
    private void startTimerTask() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = mLogicWiFi.RecordTimes();
                recordTime = lgformatTime(time);
                UI_Handler.sendEmptyMessage(TIME_UPDATE);
            }
        }, 0, 200);
    }

    /**
     * Cancels the timer and clears the reference, so a later startTimerTask creates a new one.
     */
    private void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Starts or stops recording based on the library's RecordState, so the method works as a
     * toggle.
     */
    public void record() {
        if (mLogicWiFi.RecordState() == 0) {
            Date date = new Date();
            String time = FileManageSys.y_sformat.format(date);
            // The video and its thumbnail share one timestamp stem, such as <time>.mp4 and
            // <time>.jpg.
            name = FileManageSys.get_record_path() + time + ".mp4";
            String thum = FileManageSys.get_record_path() + time + ".jpg";
            if (mLogicWiFi.IsConnect() > 0) {
                recordstatus = mLogicWiFi.StartRecord(true, name);
                // The record UI and the time display switch on only when StartRecord returns 0.
                if (recordstatus == 0) {
                    mLogicWiFi.CapturePhoto(thum, 0, 0);
                    mRecord_iv.setImageResource(R.mipmap.record_sel);
                    mRecord_time.setVisibility(View.VISIBLE);
                    startTimerTask();
                }
                // The SD-card recording starts whenever a card is online, whatever the local
                // StartRecord returned.
                if (mLogicWiFi.SdOnLine()) {
                    mLogicWiFi.StartSdCarRecord();
                }
            }
        } else {
            mLogicWiFi.StopRecord();
            mLogicWiFi.StopSdCarRecord();
            mRecord_iv.setImageResource(R.mipmap.record_nor);
            mRecord_time.setVisibility(View.GONE);
            mRecord_time.setText("00:00");
            stopTimerTask();
        }
    }

    /**
     * Runs on every onResume. A placeholder bitmap is shown until frames arrive, and the library
     * is configured before StartPlay. EnableSendData starts false, and the send timer switches it
     * on each tick.
     */
    private void initLogicLib() {
        video_view.setEyeAspectFit(false);
        video_view.setEyeModle(0);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.loginbg);
        video_view.DrawBitmap(bitmap);
        video_view.EnableTouches = false;
        video_view_s.EnableTouches = false;
        // Routes the library's callbacks to this activity, including CallbackStream, which draws
        // the frames.
        mLogicWiFi.Interface = this;
        mLogicWiFi.ConnetTimeOut = 500;
        mLogicWiFi.RecvTimeOutMs = 4000;
        mLogicWiFi.DecodeType = 1;
        mLogicWiFi.ListBufferType = 1;
        mLogicWiFi.ListCount = 0;
        mLogicWiFi.EnableSendData = false;
        mLogicWiFi.AudioPlay = 50;
        mLogicWiFi.AudioCapture = false;
        mLogicWiFi.AudioRecType = 0;
        mLogicWiFi.AudioPushType = 0;
        mLogicWiFi.AutoGetPriv = true;
        mLogicWiFi.EableFlyDbugData = false;
        mLogicWiFi.StartPlay(1, 0);

    }

    /**
     * Dispatches top-bar taps by view id. Photo and record require IsConnect() > 0; the other
     * buttons flip a boolean and update their icon.
     */
    public void controlTop(View view) {
        switch (view.getId()) {
            case R.id.takephoto:
                if (mLogicWiFi.IsConnect() > 0) {
                    Date pdate = new Date();
                    String ptime = FileManageSys.y_sformat.format(pdate);
                    String photoName = FileManageSys.get_snapshot_path() + ptime + ".jpg";
                    // The photo is saved locally and a photo is also requested on the SD card.
                    mLogicWiFi.CapturePhoto(photoName, 0, 0);
                    mLogicWiFi.SdCarGeneralPhoto(1);
                    Toast.makeText(this, "Snap", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.record:
                record();
                break;
            case R.id.files:
                Intent intent = new Intent(this, ScanActivity.class);
                startActivity(intent);
                break;
            case R.id.gravity:
                gravitymode = !gravitymode;
                if (gravitymode) {
                    // 设置陀螺仪模式
                    gravity.setImageResource(R.mipmap.gray_sel);
                    // A new Accelerate instance is created each time gravity mode is switched on,
                    // and endGravity is called on that instance when it is switched off.
                    acc = new Accelerate(this);
                    acc.startGravity();
                } else {
                    acc.endGravity();
                    gravity.setImageResource(R.mipmap.gray_nor);
                }
                break;
            case R.id.d3:
                isVr = !isVr;
                if (isVr) {
                    video_view_s.setVisibility(View.VISIBLE);
                    // Split view halves the main view and shows the right-eye view, and leaving
                    // split view gives the main view the full width again.
                    video_view.getLayoutParams().width = mScreenWidth / 2;
                    m3D_iv.setImageResource(R.mipmap.d3_sel);
                } else {
                    video_view.getLayoutParams().width = mScreenWidth;
                    video_view_s.setVisibility(View.GONE);
                    m3D_iv.setImageResource(R.mipmap.d3_nor);
                    MyApplication.d3bool = false;
                }
                break;
            case R.id.hidden:
                isPressHide = !isPressHide;
                if (isPressHide) {
                    show1.setVisibility(View.GONE);
                    show2.setVisibility(View.GONE);
                    // Hiding the sliders also stops the control packets, and showing them starts a
                    // new send timer.
                    stopSendMsg();
                } else {
                    show1.setVisibility(View.VISIBLE);
                    show2.setVisibility(View.VISIBLE);
                    startsendMsg();
                }
                break;
            case R.id.mode:
                isPressMode = !isPressMode;
                changeMode(isPressMode);
                break;
        }
    }

    /**
     * Saves isPressMode as 1 or 0, then repositions the sliders. In swapped mode show1 takes the
     * mirrored right-hand spot; on a 1920-wide screen that is 1920 - 172 - 165 = 1583, while show2
     * moves to x=172.
     */
    private void changeMode(boolean mode) {
        modeInfo.edit().putInt("ispressmode", isPressMode ? 1 : 0).apply();

        if (mode) {
            mMode.setImageResource(R.mipmap.mode_sel);
        } else {
            mMode.setImageResource(R.mipmap.mode_nor);
        }
        int mLeft1 = (int) (mScreenWidth * 0.09);
        int mLeft2 = (int) (mScreenWidth * 0.544);
        // 重新计算左右两边控件的位置
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(MinL, MaxL);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(MaxL, MinL);
        if (mode) {
            // 左边为油门，左边控件往右，右边控件往左
            mLeft1 = mScreenWidth - mLeft1 - params1.width;
            mLeft2 = (int)(mScreenWidth * 0.09);
        }
        params1.setMargins(mLeft1, (mScreenHeight - params1.height) / 2, 0, 0);
        params2.setMargins(mLeft2, (mScreenHeight - params2.height) / 2, 0, 0);
        show1.setLayoutParams(params1);
        show2.setLayoutParams(params2);
    }

    /**
     * The back button stops the control packets before finishing the activity.
     */
    public void controlButtom(View view) {
        switch (view.getId()) {
            case R.id.backmain_iv:
                stopSendMsg();
                finish();
        }
    }

    // 发送定时任务
    TimerTask mTimerTask = null;

    @Override
    protected void onResume() {
        super.onResume();
        initLogicLib();
        // Starts sending only when no send timer exists, either on first resume or after
        // stopSendMsg has cleared it.
        if (timersend == null) {
            startsendMsg();
        }
    }

    /**
     * Evaluated once, when the activity is constructed.
     */
    String videopath = FileManageSys.get_record_path();

    private void mscanfile() {
        MediaScanner mediaScanner = new MediaScanner(this);
        File filev = new File(videopath);
        mediaScanner.scanFile(filev, null);
    }

    /**
     * Disables sending in the library first. The timer and task are cancelled only when both
     * references exist, and clearing them lets onResume or the hidden toggle start a new timer.
     */
    private void stopSendMsg() {
        mLogicWiFi.EnableSendData = false;
        if (timersend != null && mTimerTask != null) {
            timersend.cancel();
            timersend = null;
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Clears the button bytes 10 and 11 and then sends a packet every 50 ms from a new Timer
     * thread.
     */
    private void startsendMsg() {
        targets[10] = 0;
        targets[11] = 0;
        timersend = new Timer();
        timersend.schedule(mTimerTask = new TimerTask() {
            @Override
            public void run() {
                targets[0] = (byte) 0xff;
                targets[1] = 10;
                // Slider values are rounded and then cast, which keeps the low 8 bits; 200 becomes
                // the signed byte -56 but is sent with the same bits.
                targets[2] = (byte) (Math.round(show1.Value));
                targets[3] = (byte) (Math.round(show2.Value));
                targets[4] = 0;
                targets[5] = 0;
                targets[6] = 0;
                targets[7] = 0;
                targets[8] = 0;
                targets[9] = 0;
                // The checksum is the sum of bytes 1–12 kept to 7 bits; for example, 10 + 100 + 50
                // + 8 = 168, and 168 & 0x7f = 40. Masking works modulo 128, so signed bytes give
                // the same result as unsigned ones.
                targets[13] = (byte) ((targets[1] + targets[2] + targets[3] + targets[4] + targets[5] + targets[6]
                        + targets[7] + targets[8] + targets[9] + targets[10] + targets[11] + targets[12]) & 0x7f);
                // Sends only under protocol versions below 3, or under version 3 when this client
                // holds control privilege. In every other case the library's sending stays
                // disabled.
                if ((mLogicWiFi.Protocol() == 3 && mLogicWiFi.IsCtrlPrivilege()) || mLogicWiFi.Protocol() < 3) {
                    mLogicWiFi.EnableSendData = true;
                    mLogicWiFi.SendCtrlData(targets, targets.length);
                } else {
                    mLogicWiFi.EnableSendData = false;
                }
            }
        }, 0, 50);
    }

    /**
     * Stops the packet timer and the library playback when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSendMsg();
        EventBus.getDefault().unregister(this);
        mLogicWiFi.StopPlay();
    }
}
