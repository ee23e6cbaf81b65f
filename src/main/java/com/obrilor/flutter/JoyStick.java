package com.obrilor.flutter;

import android.view.MotionEvent;
import android.view.View;

import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

/**
 * Touch listener of a server-configured stick area (cvLeftJoyStick / cvRightJoyStick).
 * The mode comes from the backend's LeftJoyStick / RightJoyStick:
 * 0 = none (touches are not used), 1 = drives the left stick, 2 = drives the right stick.
 * The stick follows the finger from the touch-down point, scaled so that half the view's size
 * is full deflection (clamped to [-1, 1], y down is positive as in JoystickView2), and goes
 * back to the centre when the finger is lifted. It moves the stick of the game screen's own
 * controller state (player1), so the buttons held there are sent with it.
 */
public class JoyStick implements View.OnTouchListener {
    private static final int MODE_LEFT = 1;
    private static final int MODE_RIGHT = 2;

    private final int mode;
    private float downX;
    private float downY;

    public JoyStick(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mode != MODE_LEFT && mode != MODE_RIGHT) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = (event.getX() - downX) / (v.getWidth() / 2f);
                float y = (event.getY() - downY) / (v.getHeight() / 2f);
                send(v, clamp(x), clamp(y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手回中
                send(v, 0, 0);
                break;
            default:
                break;
        }
        return true;
    }

    private void send(View v, float x, float y) {
        tController player1 = ((PlayGameActivity) v.getContext()).player1;
        player1.setXY(x, y, mode == MODE_LEFT);
        WhaleCloud.getInstance().sendGamepadStatus(player1);
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
