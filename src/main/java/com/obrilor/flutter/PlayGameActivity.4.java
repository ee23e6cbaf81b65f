package com.obrilor.flutter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.WhaleCloud;
import java.util.Timer;
import java.util.TimerTask;

public class PlayGameActivity extends Activity {

    private String because;



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        // Back is consumed so the activity is not finished; it only hides the bottom UI.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideBottomUIMenu();
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        LogUtil.d("...dispatchGenericMotionEvent:" + event);
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Finger touches keep normal view handling, while other tool types such as mouse or stylus
        // go to WhaleCloud first.
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            if (WhaleCloud.getInstance().dispatchGenericMotionEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 无操作计时，超时后关闭游戏
     */
    Timer keyEventTimer =  null;
    TimerTask keyEventTimerTask = null;
    public void startKeyEventSchedule() {
        // Cancels any earlier timer first. Two live tasks would each add one per second and halve
        // the timeout.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }
        keyEventTimer = new Timer();
        keyEventTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The warning check uses ==, so it fires once per idle stretch; reaching
                // time_out_max_second stops the timer and closes the game.
                Config.keyEvent_time++;
                if (!Config.is_Playing) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                }
                //未响应达到预警时间
                if (Config.keyEvent_time == Config.time_out_prealarm) {

                    showUItoast(because);
                } else if ( Config.keyEvent_time >= Config.time_out_max_second) {
                    if (keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if (keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                    closeGame();
                }
            }
        };

        // Runs at once and then every 1000 ms on the Timer's own thread, so keyEvent_time counts
        // idle seconds.
        keyEventTimer.schedule(keyEventTimerTask, 0, 1000);
    }

    public void onKeyEvent(int keyCode, boolean is_touch) {
        //is_touch 为 true 时重置计时
        if (is_touch == true) {
            // Only touch input restarts the idle count.
            Config.keyEvent_time = 0;
        }
    }
}
