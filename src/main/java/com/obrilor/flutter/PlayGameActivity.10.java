package com.obrilor.flutter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.AppFileUtil;
import com.obrilor.flutter.Utils.GameBuyDialog;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.Utils.PeterTimeCountRefresh;
import com.obrilor.flutter.Utils.RoundCalculator;
import com.obrilor.flutter.adapter.ChatAdapter;
import com.obrilor.flutter.threadPool.ThreadPoolProxyFactory;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.simple.eventbus.Subscriber;

public class PlayGameActivity extends Activity {

    //游戏币不足弹窗
    private ConstraintLayout conDiamond;
    private GameBuyDialog dialog;
    private PeterTimeCountRefresh refresh;
    private ImageView imgShowHide;

    //游戏页面
    private MyButton btChat;
    private Button btOnlineStatus;
    private LinearLayout llChat;
    private ChatAdapter chatAdapter;

    private String disconnected, online;
    private String theOtherPlayer;
    private String newUsersJoin;
    private TextView tvOnlineTip;

    //用于记录玩家一手柄上小摇杆的坐标
    private float  moveJoystickX ;
    private float  moveJoystickY ;
    private float multiple2 = 0.8f;


    /**
     * 控制小手柄
     */
    tController player1 = new tController((byte) 0);
    private float downJoystickX = 0;
    private float downJoystickY = 0;

    private boolean isOnlineExit = false;
    private boolean isOnlineJoin = false;
    private boolean startTimer = false;
    private boolean isShock = false;
    private boolean isInsufficientDialog = false;

    private String tUserId = "";
    private String isHost = "";
    private String TName = "";
    private String Name = "";
    private String contentText = "";//对方聊天内容
    private boolean isFirstIn = true;
    private boolean isShowChat = false;
    private List<String> chatList = new ArrayList<>();
    private boolean isChatTime = false;
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;

    /**
     * In debug builds the message is appended with a timestamp to txt/obrilorLog.txt under the app's
     * external files directory, on a pool thread so the caller never waits on file I/O. Otherwise
     * it only goes to logcat. Any exception is printed and swallowed.
     */
    public void saveNetLog2(String msg) {
        try {
            if (NetHander.isDebug) {
                Runnable runnable = () -> {
                    // A new SimpleDateFormat is built inside each task because that class is not
                    // thread-safe and tasks can run at the same time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    AppFileUtil.writeTxtToFile(msg + " " + format.format(new Date()), this.getExternalFilesDir(null) + "/txt/", "obrilorLog.txt");
                };
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
            } else {
                Log.w("PlayGameActivity", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "main")
    public void Ev(HashMap<String, String> map) {
        String tag = map.get("tag");
        // Events without a tag are ignored.
        if (!TextUtils.isEmpty(tag)) {
            if ("closeGame".equals(tag)) {
                //返回操作
                closeGame();

            } else if ("closeDialog".equals(tag)) {
                // Closing the insufficient-coins prompt also stops its refresh countdown. The
                // dialog and the countdown may not have been created yet, hence the null checks.
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setVisibility(View.GONE);
                if (dialog != null)
                    dialog.dismiss();
                isInsufficientDialog = false;
                if (refresh != null)
                    refresh.cancel();

            } else if ("GameFigheart".equals(tag)) {
                String msUserId = map.get("UserId");
                tUserId = map.get("TUserId");
                isHost = map.get("IsHost");
                TName = map.get("TName");
                Name = map.get("Name");
                contentText = map.get("contentText");
                btOnlineStatus.setVisibility(View.VISIBLE);
                btChat.setVisibility(View.VISIBLE);
                // A null or empty TUserId means no other player. The leave tip is shown only on
                // the change from present to absent, so repeated refreshes do not show it again.
                if (tUserId == null || tUserId.equals("")) {
                    isOnlineJoin = false;
                    if (!isOnlineExit) {
                        tvOnlineTip.setText(theOtherPlayer);
                        tvOnlineTip.setVisibility(View.VISIBLE);
                        startTimer = false;
                    }
                    isOnlineExit = true;
                    btOnlineStatus.setText(disconnected);

                } else {
                    btOnlineStatus.setText(online);
                    isOnlineExit = false;
                    // No join tip on the first refresh that reports a partner, only when a partner
                    // appears after one was absent. isFirstIn stays true until some refresh
                    // reports a partner.
                    if (!isFirstIn) {
                        if (!isOnlineJoin) {//刚进入游戏时不弹，其他玩家推出第二次刷新触发
                            tvOnlineTip.setText(newUsersJoin);
                            tvOnlineTip.setVisibility(View.VISIBLE);
                            startTimer = false;
                        }
                    }
                    isFirstIn = false;
                    isOnlineJoin = true;
                    btOnlineStatus.setText(online);
                }

                // A chat line is appended and isChatTime set on each refresh whose content is not
                // the empty string.
                if (!"".equals(contentText)) {
                    chatList.add(TName + "：" + contentText);
                    chatAdapter.notifyDataSetChanged();
                    isChatTime = true;
                }

            } else if ("userDataRefresh".equals(tag)) {
                setVip();
            }
        }
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Immersive sticky lets the bars show briefly after an edge swipe and then hide again
            // without the app handling it.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 计算新的平均值
     *
     * @param oldAverage 之前的平均值
     * @param data       当前新数据
     * @param number     样本总数
     */
    public float getNewAverage(float oldAverage, float data, long number) {
        // Running mean where number already counts the new sample. For example, oldAverage 10,
        // data 16 and number 4 give (10*3+16)/4 = 11.5. Number 1 returns data. Number 0 divides by
        // zero in float, giving infinity or NaN rather than an exception.
        return (oldAverage * ((float) (number - 1)) + data) / ((float) number);
    }

    private class CustomOnTouchListener implements View.OnTouchListener {

        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on a mapped control first closes the chat panel, even when keyboard mode
            // then ignores the touch.
            if (isShowChat) {
                //点击聊天之外的地方关闭弹窗
                isShowChat = false;
                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                llChat.setVisibility(View.GONE);
            }

            if (Config.s_keyboard) return false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // 1024 / 2048 为左右扳机键
                if (code == 1024) {
                    player1.bLeftTrigger = -1;
                } else if (code == 2048) {
                    player1.bRightTrigger = -1;
                } else {
                    Log.w("PlayGameActivity", "key down"+code);
                    player1.setButton(code, true);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);

                if (isShock) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

            } else if (action == MotionEvent.ACTION_UP) {
                if (code == 1024) {
                    player1.bLeftTrigger = 0;
                } else if (code == 2048) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(code, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            // When isConsume is false, the view's own touch handling still runs after the gamepad
            // state is sent.
            return isConsume;
        }
    }

    /**
     * 游戏大厅游戏 小摇杆滑动的监听事件
     */
    private class joystickTouchListener implements View.OnTouchListener {

        public joystickTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Config.keyEvent_time = 0;
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downJoystickX = event.getX(0);
                        downJoystickY = event.getY((0));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing cancels any pending timer and task, then centres the stick and
                        // sends that state, so the remote pad is not left deflected.
                        if (sameTimer != null) {
                            sameTimer.cancel();
                            sameTimer = null;
                        }
                        if (sameTimerTask != null) {
                            sameTimerTask.cancel();
                            sameTimerTask = null;
                        }
                        player1.setXY(0, 0, false);

                        WhaleCloud.getInstance().sendGamepadStatus(player1);
                        break;

                    //手指在摇杆上滑动
                    case MotionEvent.ACTION_MOVE:
                        float moveLength = (float) RoundCalculator.calTwoPointDistant(downJoystickX, downJoystickY,
                                event.getX(0),
                                event.getY(0));
                        Log.d("PlayGameActivity", "downJoystick "+moveLength);
                        // A move of 1 pixel or less centres the stick at (0, 0) instead of keeping
                        // the last direction.
                        if (moveLength > 1) {
                            // The new reference point is the current touch, so each move is
                            // measured from the last accepted position, not from the original
                            // touch-down.
                            float[] point =
                                    RoundCalculator.calPointLocationByAngle(downJoystickX, downJoystickY,
                                            event.getX(0), event.getY(0), 1);
                            moveJoystickX = point[0];
                            moveJoystickY = point[1];

                            float float_contrlX = (moveJoystickX - downJoystickX) / 1;
                            float float_contrlY = (moveJoystickY - downJoystickY) / 1;
                            // Each axis is clamped to [-1, 1] before scaling by multiple2, so the
                            // value sent never exceeds 0.8 in either direction.
                            if (float_contrlX > 1){
                                float_contrlX = 1;
                            }
                            if (float_contrlX < -1){
                                float_contrlX = -1;
                            }
                            if (float_contrlY > 1){
                                float_contrlY = 1;
                            }
                            if (float_contrlY < -1){
                                float_contrlY = -1;
                            }

                            /**
                             *  设置手柄的方向
                             * x = 0 y = -1 上
                             * x = -1 y =0  左
                             * x = 1 y = 0  右
                             * x = 0 y = 1  下
                             */
                            if((float_contrlX == 0 && float_contrlY == -1f) ||
                                    float_contrlX == 0 && float_contrlY == 1f ||
                                    float_contrlX == 1 && float_contrlY == 0 ||
                                    float_contrlX == -1 && float_contrlY == 0){

                            }else{
                                Log.d("PlayGameActivity", "downJoystick1 "+float_contrlX+"="+float_contrlY);
                                player1.setXY(float_contrlX*multiple2, float_contrlY*multiple2,false);

                                WhaleCloud.getInstance().sendGamepadStatus(player1);
                            }

                            downJoystickX = event.getX(0);
                            downJoystickY = event.getY((0));
                        }else{
                            player1.setXY(0, 0, false);
                            WhaleCloud.getInstance().sendGamepadStatus(player1);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the gesture is reported as not handled. If this happens on
                // ACTION_DOWN, the view gets no further events for that gesture.
                return false;
            }

            return true;
        }
    }
}
