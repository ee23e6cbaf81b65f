package com.obrilor.flutter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.ActivityCollector;
import com.obrilor.flutter.Utils.IDialogTwoView;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.obrilor.flutter.Utils.PeterTimeCountRefresh;
import com.obrilor.flutter.Utils.time.SubscribeTimeManage;
import com.obrilor.flutter.adapter.ChatAdapter;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {
    JySurfaceView mVideoView;

    private String gameData = "";
    private TextView fadenum;
    private ProgressBar progressbar1;
    private ValueAnimator valueAnimator;
    private ConstraintLayout loadingCL;
    private RecyclerView reChatList;
    private ChatAdapter chatAdapter;
    private KeyboardUtil keyboardUtil;
    private TextView qosTextView;
    private TextView vipType;
    private TextView wifi;
    private String because;

    private String quit_the_game;
    private String OK_to_exit;
    private String return_app;
    private String Exit_the_game;
    private String Right_rocker_on;
    private String Right_rocker_off;
    private String Key_hide;
    private String Key_show;
    private String game_tip;
    private String Modified_successfully;
    private String Archive_acquisition_failed;
    private String online;
    private String disconnected;
    private String beVIP;
    private String theOtherPlayer;
    private String newUsersJoin;
    private String OnlineMode;
    private String PleaseStart;
    private String PleaseWait;
    private String UnstableNetwork;
    private String GG;
    private String Sorry;
    private String leavingBye;
    private String onceEverySeconds;
    private String None;
    private String Subscription;

    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    private String gameConfig = "";
    String s_FloatingIcon = "";
    int loadingTime = 0;

    /**
     * startTime and stopTime must stay paired on the same onTimeListener. stopTime runs in
     * onDestroy.
     */
    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime(){
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    private PeterTimeCountRefresh refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //国际化
        Locale myLocale = new Locale(Config.languageToLoad);
        // The locale is overridden before the layout is inflated and the strings are cached, so
        // both follow Config.languageToLoad.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // The title feature must be requested before setContentView. Requesting it afterwards
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        if (window != null) {
            //设置屏幕长亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        hideBottomUIMenu();

        setContentView(R.layout.activity_game);
        // EventBus is registered before the GameData check, so even the early finish reaches the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        gameData = getIntent().getStringExtra("GameData");
        Log.i("PlayGameActivity", "onCreate: gameData==" + gameData);
        // A missing or empty GameData ends the screen before it joins ActivityCollector or starts
        // the engine.
        if (gameData == null || gameData.equals("")) {
            // 参数错误
            finish();
            return;
        }
        ActivityCollector.addActivity(this);
        // The strings are cached before startGame, because engine callbacks such as the 54000 and
        // 30002 events show them.
        internationalization();
        initUI();

        // If the caller gives no start_game_mode, the game starts in GAME_MODE_NORMAL.
        JyConfig.START_GAME_MODE gameMode =
                (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        if (gameMode == null) {
            gameMode = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        bGameStart = true;

        startGame(gameMode);
        updateLayoutSize();

        startTime();

        listAdapter();
    }

    private void listAdapter() {
        // The adapter is given the chatList field itself, which is already created by its field
        // initializer before onCreate runs.
        chatAdapter = new ChatAdapter(PlayGameActivity.this, chatList);
        reChatList.setAdapter(chatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reChatList.setLayoutManager(layoutManager);
        chatAdapter.notifyDataSetChanged();
    }

    private void internationalization() {
        //退出游戏
        Exit_the_game = getResources().getString(R.string.Exit_the_game);
        quit_the_game = getResources().getString(R.string.quit_the_game);
        //确认退出
        OK_to_exit = getResources().getString(R.string.OK_to_exit);
        //返回应用
        return_app = getResources().getString(R.string.return_app);
        //因为
        because = getResources().getString(R.string.because);
        //右摇杆已开启
        Right_rocker_on = getResources().getString(R.string.Right_rocker_on);
        //右摇杆已关闭
        Right_rocker_off = getResources().getString(R.string.Right_rocker_off);
        //虚拟键已隐藏
        Key_hide = getResources().getString(R.string.Key_hide);
        //虚拟键已显示
        Key_show = getResources().getString(R.string.Key_show);
        game_tip = getResources().getString(R.string.game_tip);
        Modified_successfully = getResources().getString(R.string.Modified_successfully);
        //存档获取失败
        Archive_acquisition_failed = getResources().getString(R.string.Archive_acquisition_failed);
        //联网
        online = getResources().getString(R.string.online);
        //断网
        disconnected = getResources().getString(R.string.disconnected);
        beVIP = getResources().getString(R.string.be_a_VIP2);
        theOtherPlayer = getResources().getString(R.string.the_other_player);
        //新玩家加入
        newUsersJoin = getResources().getString(R.string.New_users_join);
        OnlineMode = getResources().getString(R.string.Online_mode);
        //请启动
        PleaseStart = getResources().getString(R.string.Please_start);
        //请等待
        PleaseWait = getResources().getString(R.string.Please_wait);
        //网络不稳定
        UnstableNetwork = getResources().getString(R.string.Unstable_network);
        //GG
        GG = getResources().getString(R.string.GG);
        Sorry = getResources().getString(R.string.Sorry);
        leavingBye = getResources().getString(R.string.leaving_bye);
        onceEverySeconds = getResources().getString(R.string.once_every_seconds);
        //无
        None = getResources().getString(R.string.None);
        //订阅
        Subscription = getResources().getString(R.string.Subscription);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key schedule is only restarted when both fields are non-null. They are non-null only
        // if it was started earlier, after loading ended (event 54000).
        if (keyEventTimerTask != null && keyEventTimer != null) {
            startKeyEventSchedule();
        }
        // Each resume mutes WhaleCloud. returnMain unmutes it before handing over to MainActivity.
        WhaleCloud.getInstance().mute(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer fields are cancelled but left non-null here, so onResume can tell that a
        // schedule had been running.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
        }
    }

    public boolean bGameStart = false;


    @Override
    protected void onDestroy() {
        // Everything scheduled or animated is stopped before the video view is released. This
        // keeps callbacks from running against a released view.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
            keyEventTimerTask = null;
        }
        if (sameTimer != null) {
            sameTimer.cancel();
            sameTimer = null;
        }
        if (sameTimerTask != null) {
            sameTimerTask.cancel();
            sameTimerTask = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        if (refresh != null) {
            refresh.cancel();
        }
        stopTime();
        // This pauses Glide's application-scoped request manager, not one tied to this activity.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    private int SCREEN_WIDTH=1920;
    private int SCREEN_HEIGHT=1080;
    /**
     * orientation_now is 1 for portrait and 2 for every other orientation, and it starts at 2.
     */
    int orientation_now = 2;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("onLayoutChange SCREEN_WIDTH: " + SCREEN_WIDTH + " SCREEN_HEIGHT:" + SCREEN_HEIGHT);
        // Undefined or square configurations are counted as landscape (2).
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation_now = 1;
        } else {
            orientation_now = 2;
        }
        updateLayoutSize();
        return;
    }

    /**
     * The engine's status callbacks put their UI changes through runOnUiThread.
     */
    JyGameStatusListener mListener = new JyGameStatusListener() {
        @Override
        public void onGameStarting() {
            // 游戏启动中
            Log.i("PlayGameActivity", "onGameStarting: ");
        }

        @Override
        public void onGameBegin() {
            // 游戏启动完成
            Log.i("PlayGameActivity", "onGameBegin: ");
        }

        @Override
        public void onGameStop() {
            // 游戏停止，通知退出
            Log.i("PlayGameActivity", "onGameStop: ");
            // The exit request, stopSession and the ExitGame post only happen while
            // ActivityCollector holds activities. finish() runs either way.
            if (ActivityCollector.activities != null && ActivityCollector.activities.size() > 0) {

                ActivityCollector.removeActivity(PlayGameActivity.this);

                // The handle state is stored before the exit request is sent.
                Config.is_SolidHandle = String.valueOf(isHandelEnter());

                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao dao) {
                        String data = (String) dao.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + dao.getData());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            // If the response has no popupPraise or is not valid JSON, popupPraise
                            // keeps its previous value. GameEndSen still gets the raw data.
                            popupPraise = jsonObject.getInt("popupPraise");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GameEndSen(data);
                    }

                    @Override
                    public void onResponseFail(String message) {

                    }
                });

                // The session stop is sent right after exitGame, without waiting for that
                // response.
                netHander.stopSession(Config.gamePara.sc_id);
                HashMap<String, Object> map = new HashMap<>();
                map.put("tag", "ExitGame");
                EventBus.getDefault().post(map, "game");

            }
            finish();
        }

        @Override
        public void onGameQos(Map<String, String> qos) {
            try {
                Log.d("PlayGameActivity", "onGameQos: ");
                controlGameFromTime();
                if (NetHander.isDebug) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("会话ID: " + qos.get("sc_id") + "\n");
                    sb.append("GS: " + qos.get("GS") + "\n");
                    sb.append("GS IP: " + qos.get("GS IP") + "\n");
                    sb.append("解码器: " + qos.get("decoder") + "\n");

                    sb.append("解码: " + qos.get("DecodeMs") + "ms  " + qos.get("FrameWidthReceived") + "x" + qos.get("FrameHeightReceived") + " " + qos.get("FrameRateOutput") + "fps\n");
                    sb.append("网络延迟: " + qos.get("Rtt") + "ms\n");
                    sb.append("网络丢包: " + qos.get("packetsLost") + "包 " + qos.get("percent") + "\n");
                    sb.append("实时网速: " + qos.get("RBW_kBps") + "\n");
                    sb.append("设备型号:" + Build.MODEL + "\n");
                    sb.append("设备厂家:" + Build.MANUFACTURER + "\n");
                    sb.append("云游戏版本:" + WhaleCloud.getInstance().getVersionName() + "\n");
                    sb.append("网络类型:" + qos.get("networkType") + "\n");
                    sb.append("账号:" + CocosMethods.userId + "\n");
                    sb.append("会员等级:" + Config.vipType + "\n");
                    if (JyConfig.getInstance().localIP != null) {
                        sb.append("设备地址: " + qos.get("localIP") + " " +
                                qos.get("location") + "\n");
                    }
                    sb.append("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // In the debug branch Rtt must be a whole-number string, because
                    // Integer.parseInt throws on "23.5" or null. The outer catch then skips the
                    // indicator, the overlay text and updateGameInfo for that sample.
                    Config.gamePing = Integer.parseInt(qos.get("Rtt"));
                    final String tempPing = Config.gamePing + "ms";
                    // The StringBuffer is built on the callback thread and handed to the UI thread
                    // once it is complete.
                    runOnUiThread(() -> {
                        // The ping indicator is only updated while it is visible. The debug
                        // overlay text is always set.
                        if (wifi.getVisibility() == View.VISIBLE) {

                            // Ping bands: 0 to 61 is green wifi_1, 62 to 130 is orange wifi_2, and
                            // above 130 is red wifi_3. For example, 130 shows orange and 131 shows
                            // red.
                            if (Config.gamePing > 61 && Config.gamePing <= 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(tempPing);

                            } else if (Config.gamePing > 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(tempPing);

                            } else {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(tempPing);

                            }

                        }
                        qosTextView.setText(sb);
                    });


                } else {
                    // Outside debug, Rtt is parsed as a double and truncated toward zero, so
                    // "45.7" becomes 45. A missing Rtt throws, and the outer catch drops this
                    // sample.
                    Config.gamePing = (int) Double.parseDouble(qos.get("Rtt"));
                    Log.d("PlayGameActivity", "onGameQos: Config.gamePing==" + Config.gamePing);
                    final String tempPing = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {

                            if (Config.gamePing > 61 && Config.gamePing <= 130) {

                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(tempPing);

                            } else if (Config.gamePing > 130) {

                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(tempPing);

                            } else {

                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(tempPing);

                            }

                        }
                    });
                }

                updateGameInfo(qos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code, final String description) {
            Log.i("PlayGameActivity", "startGame onError: " + code + "| " + description);
            onGameError(code, description);
        }

        @Override
        public void onEvent(int code, final String description) {
            switch (code) {
                case 30002:
                    // A failed archive fetch stays silent when the description contains
                    // "NoSuchKey". Any other failure shows the localized toast.
                    if (!description.contains("NoSuchKey")){
                        showUItoast(Archive_acquisition_failed);
                    }
                    break;
                case 30003:
                    showUItoast("该游戏存档修改失败，如有疑问请反馈给客服，代码30003。");
                    break;
                case 30004:
                    showUItoast("该游戏没有新的游戏进度哦，存档未更新。");
                    break;
                case 52000:
                    // 不处理
                    break;
                case 53000:
                    // 不处理
                    break;
                case 53100:
                    // 不处理
                    break;
                case 54000:
                    //游戏loading消失

                    startKeyEventSchedule();
                    runOnUiThread(() -> {
                        // The animator is cancelled first, so a running animation cannot overwrite
                        // the 100.
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        fadenum.setText("100");
                        if (progressbar1 != null) {
                            progressbar1.setProgress(100);
                        }
                        // This Handler is created on the UI thread, so it posts to the main
                        // looper. The tip and the hidden overlay follow 1000 ms after the progress
                        // shows 100.
                        new Handler().postDelayed(() -> {
                            showUItoast(game_tip);
                            loadingCL.setVisibility(View.GONE);
                        }, 1000);

                    });

                    break;
                case 54101:
                    showUItoast(Modified_successfully);
                    break;
                case 54001:
                    // 不处理
                    break;
                case 44101:
                    showUItoast("服务等级切换失败");
                    break;

                default:
                    Log.i("PlayGameActivity", "startGame onEvent default: " + code + "| " + description);
                    break;
            }

        }

        @Override
        public void onForwardMsgFromGs(String msg) {

        }

        @Override
        public void onGameFeedBack(JyFeedBackEvent event) {
            //游戏内反馈指令
            //鼠标指示区域
            if (event.eventID == 6) {
                // 鼠标图标需要更新
                updateCursorIcon(event.cursorIcon, event.x_offset, event.y_offset);
            } else if (event.eventID == 8) {
                //唤起键盘
                runOnUiThread(() -> {
                    showKeyboard = true;
                    keyboardUtil.showKeyboard();
                });
            }
        }
    };

    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    private boolean showKeyboard = false;

    long cur_Time = 0;
    long last_Time = 0;
    int UpdatePlayTimeOverTimeCount = 2;
    private int[] diamondNum = new int[0];
    public long count = 0L;
    List<String> VirtualkeyList = new ArrayList<>();

    final void returnMain() {
        // While isHost is non-empty (online mode), leaving for the app is refused with a toast and
        // the game stays open.
        if (!"".equals(isHost)) {
            Toast.makeText(PlayGameActivity.this, OnlineMode, Toast.LENGTH_SHORT).show();
        } else {
            WhaleCloud.getInstance().mute(false);
            Intent intent = new Intent(PlayGameActivity.this, MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            HashMap<String, Object> map = new HashMap<>();
            map.put("tag", "returnApp");
            EventBus.getDefault().post(map, "game");
        }

    }

    //显示子线程提示信息
    final void showUItoast(String showStr) {
        try {
            runOnUiThread(() -> Toast.makeText(PlayGameActivity.this, showStr, Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int popupPraise;

    NetHander netHander = new NetHander();

    private String isHost ="";


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按键事件
        onKeyEvent(keyCode, true);

        // Back is always consumed here and never reaches the engine. It opens the exit dialog
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 退出游戏
            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
                @Override
                public void cancel() {
                    // Dismissing the dialog hides the system bars again.
                    hideBottomUIMenu();
                }

                @Override
                public void onSure() {
                    closeGame();
                }

                @Override
                public void returnApp() {
                    // Returning to the app may be refused in online mode (see returnMain).
                    returnMain();
                }


            });
            return true;
        }
        // Every other key returns whatever the engine's key handling reports.
        return WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
    }


    private  List<String> chatList = new ArrayList<>();

}
