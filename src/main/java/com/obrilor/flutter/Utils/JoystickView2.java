/*
 * Draws a translucent base circle that fills the view's smaller side, with a smaller knob on top,
 * and turns touches into knob offsets. onTouchEvent converts the finger position into units of the
 * knob's travel range. moveKnob stores the offset, redraws and notifies the listener, and onDraw
 * scales the stored offsets back to pixels. lastDirX/lastDirY keep the previous direction, so a
 * vibration fires once per change.
 */
package com.obrilor.flutter.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 虚拟摇杆：底盘圆 + 摇杆头。
 * While the knob is dragged, onPosition reports x and y in [-1, 1] (right and down positive,
 * distance from the centre limited to 1); on release the knob goes back and (0, 0) is reported.
 * onVibrator ticks each time the knob enters a new direction, using the ±0.5 thresholds the
 * callers use for a pressed direction (up/down, left/right and the diagonals).
 */
public class JoystickView2 extends View {

    public interface OnJoystickListener {
        void onPosition(float x, float y);

        void onVibrator();
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnJoystickListener listener;
    // 摇杆头相对中心的位置，单位为可移动半径
    private float knobX;
    private float knobY;
    private int lastDirX;
    private int lastDirY;

    public JoystickView2(Context context) {
        super(context);
        init();
    }

    public JoystickView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        basePaint.setColor(Color.parseColor("#55FFFFFF"));
        knobPaint.setColor(Color.parseColor("#AAFFFFFF"));
    }

    public void setOnJoystickListener(OnJoystickListener listener) {
        this.listener = listener;
    }

    /**
     * For example, a 200x300 view gives a base radius of 100, a knob radius of 40 and a travel
     * range of 60.
     */
    private float baseRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return baseRadius() * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float range = baseRadius() - knobRadius();
        canvas.drawCircle(cx, cy, baseRadius(), basePaint);
        canvas.drawCircle(cx + knobX * range, cy + knobY * range, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float range = baseRadius() - knobRadius();
                // Traced with that 200x300 view: a touch at (190,150) gives x = 90/60 = 1.5 and y
                // = 0. The distance is 1.5, so the offset is scaled to (1,0).
                float x = (event.getX() - getWidth() / 2f) / range;
                float y = (event.getY() - getHeight() / 2f) / range;
                float distance = (float) Math.hypot(x, y);
                // 超出底盘时停在边缘
                if (distance > 1) {
                    x /= distance;
                    y /= distance;
                }
                moveKnob(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveKnob(0, 0);
                break;
            default:
                break;
        }
        // Returning true for every action, down included, is what delivers the later move and up
        // events to this view.
        return true;
    }

    private void moveKnob(float x, float y) {
        knobX = x;
        knobY = y;
        invalidate();
        // An offset of (0.6,-0.3) gives direction (1,0). Returning to (0,0) never counts as new,
        // so release does not vibrate, but sliding from (1,0) to (1,-1) does.
        int dirX = x >= 0.5f ? 1 : (x <= -0.5f ? -1 : 0);
        int dirY = y >= 0.5f ? 1 : (y <= -0.5f ? -1 : 0);
        boolean newDirection = (dirX != lastDirX || dirY != lastDirY) && (dirX != 0 || dirY != 0);
        // The direction is recorded even when no listener is set.
        lastDirX = dirX;
        lastDirY = dirY;
        if (listener != null) {
            listener.onPosition(x, y);
            if (newDirection) {
                listener.onVibrator();
            }
        }
    }
}
