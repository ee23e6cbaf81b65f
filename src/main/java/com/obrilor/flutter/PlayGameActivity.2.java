package com.obrilor.flutter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Turns finger touches into remote mouse states sent through WhaleCloud. With shubiao_mode 2 the
 * screen acts as a touchpad that moves the cursor by relative offsets. Any other value makes the
 * cursor follow the finger's absolute position.
 */
public class PlayGameActivity extends Activity {
    /**
     * Scale applied to raw touch coordinates in shubiao_mode 2 before any offset or threshold is
     * computed.
     */
    private double multiple = 1.0f;

    /**
     * Clamp bounds for the cursor in shubiao_mode 2. The cursor stays within [0, SCREEN_WIDTH] x
     * [0, SCREEN_HEIGHT], both ends inclusive.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    public int shubiao_mode = 2;

    MouseEvent mouseEvent = new MouseEvent();

    /**
     * Drag state of the current touch: 0 none, 1 moved shortly after touch down,
     * 2 moved after a long press with the left button held.
     */
    public static int longPress = 0;

    private KeyboardUtil keyboardUtil;

    /**
     * While true, shubiao_mode 2 ignores moves, and the next lift only hides the keyboard and
     * sends no click.
     */
    private boolean showKeyboard = false;

    /**
     * Scaled touch-down point of the current touch in shubiao_mode 2. Drag distance is measured
     * from here.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;

    /**
     * Last point reported in the absolute mode. It is kept across touches, so x_rel on a new touch
     * down is the jump from the previous touch.
     */
    private float downX2 = 0.0f;
    private float downY2 = 0.0f;

    /**
     * Previous scaled move point in shubiao_mode 2. Zero means no move has happened since the last
     * lift.
     */
    private float lastMoveX = 0.0f;
    private float lastMoveY = 0.0f;

    private float lastMoveX2 = 0.0f;
    private float lastMoveY2 = 0.0f;

    private float mouseEventX;
    private float mouseEventY;

    private float moveX;
    private float moveY;

    /**
     * Cursor position at the last lift. The next drag starts from here, which makes the pad
     * relative.
     */
    private float lastMouseX;
    private float lastMouseY;

    /**
     * At most one timer is pending at a time. Every task cancels its own timer on the first run,
     * so each behaves as a one-shot despite the 100 ms period.
     */
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    /**
     * Stays true from touch down until the first timer fires. A later finger can arm the
     * multi-finger check only while this is still true.
     */
    public boolean doubleSameTime = true;

    /**
     * Time of touch down. The first drag compares against it to tell a plain move from a
     * press-and-drag.
     */
    private long lastClickTime = 0;

    /**
     * Number of fingers currently down. ACTION_DOWN sets it to 1, pointer down and up adjust it,
     * and ACTION_UP resets it to 0.
     */
    private int point_num = 0;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            try {
                Log.w("onTouch", "2" + v);
                Config.keyEvent_time = 0;
                // Only finger input is handled. Other tool types fall through and the event is
                // still consumed.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (shubiao_mode == 2) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                point_num = 1;
                                if (!showKeyboard) {
                                    downX = (event.getX(0) * (float) multiple);
                                    downY = (event.getY(0) * (float) multiple);
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;
                                    lastClickTime = System.currentTimeMillis();
                                    doubleSameTime = true;
                                    // A timer still pending from an earlier touch is not replaced.
                                    // This touch then arms nothing, and doubleSameTime stays true
                                    // until that timer fires.
                                    if (sameTimer == null) {
                                        sameTimer = new Timer();
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        sameTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (sameTimer != null) {
                                                    sameTimer.cancel();
                                                    sameTimer = null;
                                                }
                                                if (sameTimerTask != null) {
                                                    sameTimerTask.cancel();
                                                    sameTimerTask = null;
                                                }
                                                // After this run, a finger added later no longer
                                                // arms a right click or a keyboard toggle.
                                                doubleSameTime = false;
                                                System.out
                                                        .println("LQQQQQ event.getAction() = mouseEvent");
                                                // Sends the mouse state as it stands, with no button
                                                // change.
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            }
                                        };
                                        // Fires once, 20 ms after touch down, unless a second
                                        // finger cancels it first.
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                point_num += 1;
                                // Cancel first so the check below always reads the latest finger
                                // count. Example: first finger at t=0, second at t=15. The first
                                // timer never fires, and the new one fires at t=35 with point_num
                                // 2. A third finger at t=25 cancels again, and the check fires at
                                // t=45 with point_num 3.
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                   sameTimerTask = null;
                                }
                                if (doubleSameTime) {
                                    if (sameTimer == null) {
                                        sameTimer = new Timer();

                                        sameTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (sameTimer != null) {
                                                    sameTimer.cancel();
                                                    sameTimer = null;
                                                }
                                                if (sameTimerTask != null) {
                                                    sameTimerTask.cancel();
                                                    sameTimerTask = null;
                                                }
                                                doubleSameTime = false;
                                                // Two fingers give a right-button press. Three
                                                // fingers toggle the soft keyboard, which runs
                                                // through runOnUiThread because this task runs on
                                                // the Timer's thread.
                                                if (point_num == 2) {
                                                    mouseEvent.set_leftButton(false);
                                                    mouseEvent.set_RightButton(true);
                                                    mouseEvent.set_ScrollButton(false);
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                    System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                                } else if (point_num == 3) {
                                                    if (showKeyboard) {
                                                        showKeyboard = false;
                                                        runOnUiThread(() -> keyboardUtil.hideKeyboard());
                                                    } else {
                                                        showKeyboard = true;
                                                        runOnUiThread(() -> keyboardUtil.showKeyboard());
                                                    }
                                                    System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                                }
                                            }
                                        };


                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                point_num -= 1;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (!showKeyboard) {
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float mouseMoveX = moveX - downX;
                                    float mouseMoveY = moveY - downY;
                                    // Movement of 10 or less scaled pixels on both axes counts as
                                    // jitter. The first larger move decides the drag kind once per
                                    // touch, because it is only checked while longPress is 0.
                                    if (Math.abs(mouseMoveX) > 10 || Math.abs(mouseMoveY) > 10) {
                                        long currentTime = System.currentTimeMillis();
                                        long timeDiff = currentTime - lastClickTime;
                                        // Under 500 ms after touch down the drag only moves the
                                        // cursor. From 500 ms on it presses the left button and
                                        // drags.
                                        if (longPress == 0 && timeDiff < 500) {
                                            longPress = 1;
                                        } else if (longPress == 0 && timeDiff >= 500) {
                                            longPress = 2;
                                            mouseEvent.set_leftButton(true);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out
                                                    .println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                    }
                                    // The cursor is the last-lift position plus the offset from
                                    // touch down, then clamped. Example: lastMouseX 900, downX
                                    // 100, moveX 160 gives 960. An offset that reaches 1950 is
                                    // clamped to 1920.
                                    mouseEventX = lastMouseX + mouseMoveX;
                                    mouseEventY = lastMouseY + mouseMoveY;
                                    if (mouseEventX <= 0)
                                        mouseEventX = 0;
                                    else if (mouseEventX >= (float) SCREEN_WIDTH)
                                        mouseEventX = (float) SCREEN_WIDTH;
                                    if (mouseEventY <= 0)
                                        mouseEventY = 0;
                                    else if (mouseEventY >= (float) SCREEN_HEIGHT)
                                        mouseEventY = (float) SCREEN_HEIGHT;
                                    // The first move after a lift reports zero relative motion
                                    // rather than a jump measured from 0. A real move point of
                                    // exactly 0 is treated the same way.
                                    if (lastMoveX != 0) {
                                        mouseEvent.x_rel = moveX - lastMoveX;
                                        mouseEvent.y_rel = moveY - lastMoveY;
                                    } else {
                                        mouseEvent.x_rel = 0;
                                        mouseEvent.y_rel = 0;
                                    }
                                    mouseEvent.x = mouseEventX;
                                    mouseEvent.y = mouseEventY;
                                    lastMoveX = moveX;
                                    lastMoveY = moveY;
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                point_num = 0;
                                if (showKeyboard) {
                                    showKeyboard = false;
                                    runOnUiThread(() -> keyboardUtil.hideKeyboard());
                                } else {
                                    if (sameTimer != null) {
                                        sameTimer.cancel();
                                        sameTimer = null;
                                    }
                                    if (sameTimerTask != null) {
                                        sameTimerTask.cancel();
                                        sameTimerTask = null;
                                    }
                                    float x = event.getX(0);
                                    float y = event.getY(0);
                                    // A touch that never moved, or lifted near its down point
                                    // without a drag, becomes a left click.
                                    if (((moveX == 0 && moveY == 0)
                                            || (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10))
                                            && longPress == 0) {
                                        mouseEvent.set_leftButton(true);
                                        mouseEvent.set_RightButton(false);
                                        mouseEvent.set_ScrollButton(false);
                                        System.out
                                                .println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                    // Handler binds to the calling thread's Looper. onTouch is
                                    // delivered on the UI thread.
                                    Handler handler = new Handler();
                                    // Releases the buttons 10 ms after the press so the remote
                                    // side sees a click. A plain move (longPress 1) sent no press
                                    // and so gets no release. longPress is reset only here, so it
                                    // keeps its value until this runs.
                                    handler.postDelayed(() -> {
                                        if (longPress != 1) {
                                            mouseEvent.set_leftButton(false);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                        longPress = 0;
                                    }, 10);
                                    // Saved so the next touch continues from where the cursor
                                    // stopped, and the next first move starts from zero relative
                                    // motion.
                                    lastMouseX = mouseEventX;
                                    lastMouseY = mouseEventY;
                                    lastMoveX = 0;
                                    lastMoveY = 0;
                                    mouseEvent.x_rel = 0;
                                    mouseEvent.y_rel = 0;
                                }
                                break;
                        }
                    } else {
                        // Absolute mode: the cursor takes the raw finger position. It is clamped
                        // only below at 0 and is not scaled. A touch down also closes the keyboard
                        // if it is open.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            if (showKeyboard) {
                                showKeyboard = false;
                                runOnUiThread(() -> keyboardUtil.hideKeyboard());
                            }
                            point_num = 1;
                            float x = event.getX(0);
                            float y = event.getY(0);
                            x -= 0;
                            if (x < 0)
                                x = 0;
                            y -= 0;
                            if (y < 0)
                                y = 0;
                            mouseEvent.x = x;
                            mouseEvent.y = y;
                            lastMoveX2 = x - downX2;
                            lastMoveY2 = y - downY2;
                            if (lastMoveX2 != 0 || lastMoveY2 != 0) {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            } else {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            // Each reported point becomes the base for the next x_rel.
                            downX2 = x;
                            downY2 = y;
                            updateCursorPosition(downX2, downY2);
                            doubleSameTime = true;
                            if (sameTimer == null) {
                                sameTimer = new Timer();
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                sameTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (sameTimer != null) {
                                            sameTimer.cancel();
                                            sameTimer = null;
                                        }
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        doubleSameTime = false;
                                        System.out
                                                .println("LQQQQQ event.getAction() = sameTimer");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                };
                                sameTimer.schedule(sameTimerTask, 20, 100);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            float x = event.getX(0);
                            float y = event.getY(0);
                            x -= 0;
                            if (x < 0)
                                x = 0;
                            y -= 0;
                            if (y < 0)
                                y = 0;
                            mouseEvent.x = x;
                            mouseEvent.y = y;
                            lastMoveX2 = x - downX2;
                            lastMoveY2 = y - downY2;
                            if (lastMoveX2 != 0 || lastMoveY2 != 0) {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            } else {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            downX2 = x;
                            downY2 = y;
                            updateCursorPosition(downX2, downY2);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            point_num = 0;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            float x = event.getX(0);
                            float y = event.getY(0);
                            // downX2 holds the last reported point, so this compares the lift
                            // against the last move, not the touch down.
                            if ((Math.abs(x - downX2) < 10 && Math.abs(y - downY2) < 10)
                                    && longPress == 0) {
                                mouseEvent.set_leftButton(true);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }
                            Handler handler = new Handler();
                            // In this mode the release is always sent 10 ms later, whether or not
                            // a press was sent.
                            handler.postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }, 10);
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                            // Same multi-finger check as in shubiao_mode 2. Fingers landing within
                            // 20 ms of each other give a right click with two and a keyboard
                            // toggle with three.
                            point_num += 1;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            if (doubleSameTime) {
                                if (sameTimer == null) {
                                    sameTimer = new Timer();

                                    sameTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (sameTimer != null) {
                                                sameTimer.cancel();
                                                sameTimer = null;
                                            }
                                            if (sameTimerTask != null) {
                                                sameTimerTask.cancel();
                                                sameTimerTask = null;
                                            }
                                            doubleSameTime = false;
                                            if (point_num == 2) {
                                                mouseEvent.set_leftButton(false);
                                                mouseEvent.set_RightButton(true);
                                                mouseEvent.set_ScrollButton(false);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                            } else if (point_num == 3) {
                                                if (showKeyboard) {
                                                    showKeyboard = false;
                                                    runOnUiThread(() -> keyboardUtil.hideKeyboard());
                                                } else {
                                                    showKeyboard = true;
                                                    runOnUiThread(() -> keyboardUtil.showKeyboard());
                                                }
                                                System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                            }
                                        }
                                    };

                                    sameTimer.schedule(sameTimerTask, 20, 100);
                                }
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                            point_num -= 1;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure leaves the event unconsumed, so the view's default handling applies.
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };

}
