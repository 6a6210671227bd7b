/*
 * Draws a draggable knob that moves along a single axis and maps its position to a Value between
 * min and max, 0 to 127 by default. On touch-down a press is accepted, moves then drag the knob,
 * and any release snaps it back to mid through setValue. setValue clamps the value, places the
 * knob and redraws, and outside code can call it too. Touch handling can be turned off through the
 * static EnableTouch, which is shared, like isPress, by all instances. The knob size and travel
 * come from the screen size in MyApplication when the view is created.
 */
package com.kd.gt.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.kd.gt.R;
import com.kd.gt.activity.MyApplication;

/* 控制杆 */
public class SilderView extends View {
    private final String TAG = "SilderView";

    /**
     * Read once at construction; later changes to MyApplication do not resize the view.
     */
    private int Y = MyApplication.mScreenHeight;// 屏幕高度
    private int X = MyApplication.mScreenWidth;// 屏幕宽度

    public float mCurrentX = 0;
    public float mCurrentY = 0;
    private int mSilderViewWidth;
    private int mSilderViewHeight;
    // 滑标的半径
    public int radius;
    private Bitmap mSliderbar;
    private Bitmap circleBitmap;
    public float Value;
    /**
     * Farthest centre coordinate of the knob along its axis; the same travel is used in vertical
     * mode, though it comes from the width.
     */
    int MaxPx;
    public float max;
    public float min;
    public float mid;
    // true 横向，false 纵向
    public boolean mode;
    /**
     * Static, so one press state is shared by every slider instance.
     */
    private static boolean isPress = false;
    public static boolean EnableTouch = true;
    /**
     * 油门 thro, 舵 rudd
     */
    public static int thro = 64;
    public static int rudd = 64;

    public SilderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 滑标
        mCurrentX = 0;
        // 滑标
        mCurrentY = 0;

        // Example on a 1920x1080 screen: width 673, height 165, radius 165, radius/2 = 82 in int
        // math, MaxPx = 673 - 82 = 591.
        mSilderViewWidth = (int) (X * 0.351);
        mSilderViewHeight = (int) (Y * 0.1536);
        radius = mSilderViewHeight;
        MaxPx = mSilderViewWidth - radius / 2;
        max = 127;
        min = 0;
        // With 0 and 127 this gives 63.5, the value that release returns to.
        mid = (max - min) / 2 + min;
        Value = 0;
        // 默认为纵向
        mode = false;
        mSliderbar = BitmapFactory.decodeResource(getResources(), R.mipmap.sliderpoint);
        // 将滑标图片缩放为 radius 大小
        circleBitmap = ThumbnailUtils.extractThumbnail(mSliderbar, radius, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offset of half the radius puts the bitmap's centre at mCurrentX, mCurrentY.
        canvas.drawBitmap(circleBitmap, mCurrentX - radius / 2, mCurrentY - radius / 2, null);
    }

    // 当手指触摸激活view时，view会做出相应，form: x- 0 of view —— y- 0 of view
    float x;
    float y;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even while disabled, so the events are consumed here and not passed on.
        if (!EnableTouch)
            return true;

        x = event.getX();
        y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            System.err.println("act down**************************");

            // 根据手指按下的位置确定 滑标前 and 后
            if (x >= mCurrentX && x <= mCurrentX + mSilderViewWidth || y >= mCurrentY && y <= mCurrentY + mSilderViewWidth) {
                Log.e("*****SliderView****", "action_down");
                isPress = true;
                Log.e("*****SliderView****", "isPress==" + isPress);

            } else {
                isPress = false;
            }
        }
            break;

        case MotionEvent.ACTION_MOVE: {
            if (isPress) {
                move();
                Log.e("*****SliderView****", "action_move after");
            }
        }
            break;
        case MotionEvent.ACTION_UP:
            Log.e("*****SliderView****", "action_up befor");
            // Runs whether or not a press was accepted, so every release re-centres the knob.
            up();
            Log.e("*****SliderView****", "action_up after");
            break;
        default:
            break;
        }
        return true;
    }

    private void up() {
        setValue(mid);
    }

    /**
     * Linear placement example in horizontal mode with MaxPx 591 and radius 165: value 127 gives x
     * = 1 * 509 + 82 = 591, and 63.5 gives 336.5.
     */
    public void setValue(float value) {
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        Value = value;
        if (mode) {
            mCurrentX = (Value - min) / (max - min) * (MaxPx - radius / 2) + radius / 2;
            mCurrentY = radius / 2;
        } else {
            mCurrentX = radius / 2;
            mCurrentY = (Value - min) / (max - min) * (MaxPx - radius / 2) + radius / 2;
            // The vertical value is flipped so the top end reads max. setValue(0) puts the knob at
            // the top and stores 127.
            Value = max - Value;
        }
        Log.e(TAG, "Value==" + Value);
        invalidate();// 通知系统更新
    }

    /**
     * Clamps the finger to radius/2 through MaxPx and maps that span onto 0..max, truncated to an
     * int; vertical mode inverts it, so y = 336.5 gives 63.5, then 127 - 63.5 = 63.5, stored as
     * 63.
     */
    private void move() {
        if (mode) {

            // Pins the other axis so the knob stays on its track.
            y = radius / 2;
            if (x > MaxPx) {
                x = MaxPx;
            } else if (x < radius / 2) {
                x = radius / 2;
            }
            Value = (int) (((x - radius / 2) / (MaxPx - radius / 2)) * max + min);
        } else {
            x = radius / 2;
            if (y > MaxPx) {
                y = MaxPx;
            } else if (y < radius / 2) {
                y = radius / 2;
            }
            Value = (int) (max - (((y - radius / 2) / (MaxPx - radius / 2)) * max + min));
        }
        mCurrentX = x;
        mCurrentY = y;
        Log.e(TAG, "move Value****** " + Value + "   MODE: " + mode + "         mCurrentX: " + mCurrentX + "    mCurrentY: " + mCurrentY);
        invalidate();

    }
}
