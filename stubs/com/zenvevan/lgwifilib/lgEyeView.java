/*
 * Stand-in for the WiFi camera module's library (com.zenvevan.lgwifilib, a native library that no
 * registry serves, for a device these machines lack): the view that shows the camera's picture.
 */
package com.zenvevan.lgwifilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class lgEyeView extends View {
    public boolean EnableTouches = true;
    private int eyeModle;
    private boolean aspectFit;
    private volatile Bitmap bitmap;

    public lgEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEyeAspectFit(boolean aspectFit) {
        this.aspectFit = aspectFit;
        postInvalidate();
    }

    public void setEyeModle(int modle) {
        eyeModle = modle;
    }

    public void DrawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void DrawYUV(byte[] yuv, int w, int h) {
        DrawBitmap(yuvToBitmap(yuv, w, h));
    }

    /**
     * Turns a 4:2:0 planar frame (Y, then U and V at half size each way) into a bitmap.
     */
    static Bitmap yuvToBitmap(byte[] yuv, int w, int h) {
        int[] argb = new int[w * h];
        int uStart = w * h;
        int vStart = uStart + uStart / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = (j / 2) * (w / 2) + i / 2;
                int y = 1192 * Math.max((yuv[j * w + i] & 0xff) - 16, 0);
                int u = (yuv[uStart + c] & 0xff) - 128;
                int v = (yuv[vStart + c] & 0xff) - 128;
                argb[j * w + i] = 0xff000000 | clamp(y + 1634 * v) << 16
                        | clamp(y - 833 * v - 400 * u) << 8 | clamp(y + 2066 * u);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value >> 10, 0), 255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = bitmap;
        if (shown == null) {
            return;
        }
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        if (aspectFit) {
            float scale = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
            int w = Math.round(shown.getWidth() * scale);
            int h = Math.round(shown.getHeight() * scale);
            dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        canvas.drawBitmap(shown, null, dst, null);
    }
}
