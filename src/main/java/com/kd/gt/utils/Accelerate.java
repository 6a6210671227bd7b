/*
 * Drives the two control sliders from the accelerometer in place of touch. startGravity blocks
 * touch on all sliders and registers for sensor events. Each accelerometer event maps device x to
 * show1 and device y to show2 through setValue. endGravity unregisters, re-centres both sliders
 * and turns touch back on. The slider references are taken from ControlActivity when the object is
 * built, so they must exist by then.
 */
package com.kd.gt.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.Toast;

import com.kd.gt.activity.ControlActivity;
import com.kd.gt.myview.SilderView;

/**
 * 用加速度传感器控制两个滑杆
 */
public class Accelerate implements SensorEventListener {
    private final String TAG = "Accelerate";
    private SensorManager mSensorManager;
    // 加速度传感器
    private Sensor asensor;
    private int left_right;
    private int forword_back;
    private int MAX_ANGLE;
    private boolean endacc;
    /**
     * Captured at field initialisation; the constructor reads show1.radius, so
     * ControlActivity.show1 must be set before construction.
     */
    SilderView show1 = ControlActivity.show1;
    SilderView show2 = ControlActivity.show2;
    private float middle;
    private float size;

    public Accelerate(Context context) {
        // 获取传感器管理器
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        asensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without a sensor the user only sees a toast; construction carries on.
        if (asensor == null) {
            Toast.makeText(context, "No sensor, can not control!", Toast.LENGTH_LONG).show();
        }

        MAX_ANGLE = 5;
        forword_back = 64;
        size = ControlActivity.mWidth;
        middle = (ControlActivity.mWidth - show1.radius) / 2;
    }

    // 开始重力传感器
    public void startGravity() {
        SilderView.EnableTouch = false;
        // Cleared so events after registration are applied; endGravity sets it, so events still
        // delivered after unregistering are ignored.
        endacc = false;
        mSensorManager.registerListener(this, asensor, SensorManager.SENSOR_DELAY_GAME);
    }

    // 结束重力传感器
    public void endGravity() {
        endacc = true;

        mSensorManager.unregisterListener(this);

        // Re-centres both sliders before touch control is handed back.
        show1.setValue(show1.mid);
        show2.setValue(show2.mid);
        SilderView.EnableTouch = true;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float fba;// 前后
        float lra;// 左右
        int setXvl;
        int setYvl;
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        switch (sensorType) {
        case Sensor.TYPE_ACCELEROMETER:
            if (!endacc) {
                fba = values[0];
                lra = values[1];
                // Maps acceleration -9.8..5.2 onto 0..127; for example, 0 gives 9.8/15*127 ≈ 82.
                // Values outside are clamped by setValue. Both axes use show1's range.
                setXvl = (int) (((fba + 9.8) / 15) * show1.max + show1.min);
                setYvl = (int) (((lra + 9.8) / 15) * show1.max + show1.min);

                // Each slider clamps to its own range and, in vertical mode, stores the flipped
                // value.
                show1.setValue(setXvl);
                show2.setValue(setYvl);
                Log.e(TAG, "fba==" + fba + "  lra==" + lra);
            }
            break;
        }

    }

}
