/*
 * Stand-in for the WiFi camera module's library (com.zenvevan.lgwifilib, a native library that no
 * registry serves, for a device these machines lack). It plays a camera of its own: a moving test
 * picture, control packets written to the log, photos and raw recordings of its frames. It has no
 * SD card.
 */
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LogicWiFi {
    private static final String TAG = "LogicWiFi";
    private static final int WIDTH = 320;
    private static final int HEIGHT = 180;
    private static final int FRAME_MS = 40;
    private static final LogicWiFi instance = new LogicWiFi();

    public LogicWiFiInterface Interface;
    public int ConnetTimeOut;
    public int RecvTimeOutMs;
    public int DecodeType;
    public int ListBufferType;
    public int ListCount;
    public volatile boolean EnableSendData;
    public int AudioPlay;
    public boolean AudioCapture;
    public int AudioRecType;
    public int AudioPushType;
    public volatile boolean AutoGetPriv;
    public boolean EableFlyDbugData;

    private volatile boolean playing;
    private Handler handler;
    private int frameCount;
    private byte[] frame;
    private OutputStream recordOut;
    private volatile long recordStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame = testFrame(frameCount++);
            if (recordOut != null) {
                try {
                    recordOut.write(frame);
                } catch (IOException e) {
                    Log.e(TAG, "record", e);
                }
            }
            lgFrameInFo info = new lgFrameInFo();
            info.Width = WIDTH;
            info.Height = HEIGHT;
            if (Interface != null) {
                Interface.CallbackStream(info, frame);
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public static LogicWiFi getInstance() {
        return instance;
    }

    public void StartPlay(int channel, int type) {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        handler = new Handler(Looper.getMainLooper());
        playing = true;
        handler.post(tick);
    }

    public void StopPlay() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        StopRecord();
        playing = false;
    }

    public int IsConnect() {
        return playing ? 1 : 0;
    }

    public int Protocol() {
        return 3;
    }

    public boolean IsCtrlPrivilege() {
        return playing && AutoGetPriv;
    }

    public void SendCtrlData(byte[] data, int length) {
        if (EnableSendData) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < length; i++) {
                hex.append(String.format("%02x ", data[i] & 0xff));
            }
            Log.i(TAG, hex.toString().trim());
        }
    }

    public int CapturePhoto(String path, int w, int h) {
        if (frame == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            lgEyeView.yuvToBitmap(frame, WIDTH, HEIGHT).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "photo " + path, e);
            return -1;
        }
        if (Interface != null) {
            Interface.CallbackCapturePhoto(path);
        }
        return 0;
    }

    /**
     * Writes the frames to the file while recording; the stand-in has no encoder, so they stay raw.
     */
    public int StartRecord(boolean withAudio, String path) {
        if (!playing) {
            return -1;
        }
        try {
            recordOut = new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "record " + path, e);
            return -1;
        }
        recordStart = SystemClock.uptimeMillis();
        return 0;
    }

    public int RecordState() {
        return recordOut != null ? 1 : 0;
    }

    public long RecordTimes() {
        return recordOut != null ? SystemClock.uptimeMillis() - recordStart : 0;
    }

    public void StopRecord() {
        if (recordOut != null) {
            try {
                recordOut.close();
            } catch (IOException e) {
                Log.e(TAG, "record", e);
            }
            recordOut = null;
        }
    }

    public boolean SdOnLine() {
        return false;
    }

    public void StartSdCarRecord() {
        Log.i(TAG, "SD card record start");
    }

    public void StopSdCarRecord() {
        Log.i(TAG, "SD card record stop");
    }

    public void SdCarGeneralPhoto(int count) {
        Log.i(TAG, "SD card photo " + count);
    }

    /**
     * Colour bars that move a little with every frame, as 4:2:0 planar YUV.
     */
    private static byte[] testFrame(int n) {
        byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
        int u = WIDTH * HEIGHT;
        int v = u + u / 4;
        for (int j = 0; j < HEIGHT; j++) {
            for (int i = 0; i < WIDTH; i++) {
                int bar = ((i + 4 * n) / 40) % 8;
                yuv[j * WIDTH + i] = (byte) (60 + 20 * bar);
                if (i % 2 == 0 && j % 2 == 0) {
                    int c = (j / 2) * (WIDTH / 2) + i / 2;
                    yuv[u + c] = (byte) (32 * bar);
                    yuv[v + c] = (byte) (255 - 32 * bar);
                }
            }
        }
        return yuv;
    }

    public interface LogicWiFiInterface {
        void CallbackSdCarState(lgSdCarStatusInFo SCSInFo);

        void CallbackSdCarBasicInFo(lgSdCarBasicInFo InFo);

        void CallbackSdCarDlState(lgSdCarDlState ScdlStatus);

        void CallbackSdCarFileInFo(lgSdCarFileInFo FileNodeArray);

        void CallbackBroadcastInFo(lgBroadcastInFo bInFo);

        void CallbackConnectState(int status);

        void CallbackParameters(lgRecvInFo[] RecvInFoArray);

        void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf);

        void CallbackCapturePhoto(String path);

        void CallbackH264Stream(lgH264StreamInFo InFo, byte[] Data);

        void CallbackRecYuv(byte[] Data, int w, int h);
    }

    public static class lgSdCarStatusInFo {
    }

    public static class lgSdCarBasicInFo {
    }

    public static class lgSdCarDlState {
    }

    public static class lgSdCarFileInFo {
    }

    public static class lgBroadcastInFo {
    }

    public static class lgRecvInFo {
    }

    public static class lgH264StreamInFo {
    }

    public static class lgFrameInFo {
        public int StreamFormat;
        public int Width;
        public int Height;
    }
}
