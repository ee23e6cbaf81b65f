package com.obrilor.flutter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.blankj.utilcode.util.RomUtils;
import com.google.gson.Gson;
import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.ActivityCollector;
import com.obrilor.flutter.Utils.BaseAlertDialog;
import com.obrilor.flutter.Utils.IDialogTwoView;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.Utils.PeterTimeCountRefresh;
import com.obrilor.flutter.Utils.TipsDialog;
import com.obrilor.flutter.entity.ExitGameBean;
import com.obrilor.flutter.glide.GlideImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.handle.GameHandle;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {

    SurfaceView mVideoViewLegacy;
    private GameFrameLayOut gameLayout;

    FrameLayout NetworkKeyboard; // 添加模拟网络键盘
    MyButton mImageCursor; // 添加光标
    TextView start;

    int orientation_now = 2;
    int orientation_last = 1;

    private String gameData = "";
    private String beVIP;

    int mDstx = 0;
    int mDsty = 0;

    NetHander netHander = new NetHander();
    private boolean isInsufficientDialog = false;
    private String tUserId = "";
    String s_FloatingIcon = "";
    int loadingTime = 0;
    private ValueAnimator valueAnimator;

    private ConstraintLayout conDiamond;
    private ImageView imgShowHide;
    boolean IsGameMouse;
    int popupPraise;

    long cur_Time = 0;
    long last_Time = 0;
    int UpdatePlayTimeOverTimeCount = 2;

    //鼠标事件处理
    public void updateCursorPosition(float x, float y) {
        mDstx = (int) x;
        mDsty = (int) y;
        // Copies are captured so a pending UI update moves the cursor to the position from this
        // call.
        final int dstX = mDstx;
        final int dstY = mDsty;
        // Cursor moves are posted only once the network keyboard overlay exists.
        if (NetworkKeyboard != null) {
            runOnUiThread(() -> {
                mImageCursor.setTranslationX(dstX);
                mImageCursor.setTranslationY(dstY);
            });
        }
    }

    public void updateCursorIcon(byte[] mHeadPortrait, byte hox, byte hoy) {
        try {
            // decodeByteArray returns null for bytes it cannot decode, and that case is handled
            // below by a fallback drawable.
            final Bitmap cursor = BitmapFactory.decodeByteArray(mHeadPortrait, 0, mHeadPortrait.length);
            runOnUiThread(() -> {
                if (NetworkKeyboard != null) {
                    if (cursor != null) {
                        mImageCursor.setBackground(new BitmapDrawable(getResources(), cursor));
                    } else {
                        // With no decodable image, the default cursor is drawn, except in system
                        // mouse mode, where the overlay stays empty.
                        if (!IsGameMouse) {
                            mImageCursor.setBackgroundResource(R.drawable.cursor);
                        } else {
                            mImageCursor.setBackground(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //屏幕方向变化时记录当前游戏画面的尺寸
    private void updateLayoutSize() {
        if (WhaleCloud.getInstance().isLegcyView()) {
            // orientation_now is 1 for portrait and anything else for landscape. The size is
            // logged once per change because orientation_last is updated right away.
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == 1) {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);

                } else {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);
                }
            }
        } else {
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize orientation: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == 1) {
                    LogUtil.i("ORIENTATION_PORTRAIT updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width + " x " + gameLayout.getLayoutParams().height);

                } else {
                    LogUtil.i("ORIENTATION_LAND updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width + " x " + gameLayout.getLayoutParams().height);

                }
            }
        }
        try {
            if (Config.controllMode.equals("0")) {
            } else if (Config.controllMode.equals("1")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startGame(JyConfig.START_GAME_MODE mode) {
        GameLoading();
        getGameSetting();
        try {
            switch (mode) {
                case GAME_MODE_NORMAL:
                    // Both start calls pass the same listener, and an exception from either one
                    // closes the activity instead of leaving a blank game screen.
                    WhaleCloud.getInstance().start(gameData, mListener);
                    break;
                case GAME_MODE_RECONNECT:
                    WhaleCloud.getInstance().reconPlayGame(gameData, mListener);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private ConstraintLayout loadingCL;
    private ProgressBar progressbar1;
    private ImageView loading;
    private TextView fadenum;
    private TextView tvCountDown, vipType;
    private PeterTimeCountRefresh refresh;

    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    // Once the activity is finishing, the response is dropped so no views or
                    // animator are touched on a closing screen.
                    if (!isFinishing()) {
                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        String loadBgImage = jsonObject.getString("LoadBgImage");
                        // LoadBgImage and IconImage arrive as JSON text inside strings, so each is
                        // parsed a second time before its fields can be read.
                        JSONObject jsonObject1 = new JSONObject(loadBgImage);
                        String loadImage = jsonObject.getString("IconImage");
                        JSONObject jsonObject2 = new JSONObject(loadImage);

                        s_FloatingIcon = jsonObject1.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, loading, s_FloatingIcon);
                        //按加载时长播放进度动画
                        loadingTime = jsonObject.getInt("GameLoadTime") + 2;
                        // Two seconds are added to the server's load time, so GameLoadTime 8 runs
                        // the 0 to 100 animation over 10 s (10000 ms).
                        valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(loadingTime * 1000);
                        valueAnimator.addUpdateListener(animation -> {
                            int value = (int) animation.getAnimatedValue();
                            fadenum.setText(value + "");
                            progressbar1.setProgress(value);
                            // The loading overlay is hidden and the tip shown only when the
                            // animation reaches exactly 100, not when the stream actually starts.
                            if (value == 100) {
                                showUItoast(getResources().getString(R.string.Tip_If));
                                loadingCL.setVisibility(View.GONE);
                            }
                        });
                        valueAnimator.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {
            }
        });
    }

    public void getGameSetting() {
        netHander.getGameSetting(new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    String description = result.getDescription().toString();
                    int code = result.getCode();
                    // Code 1 sends the user to login and closes the game, code 0 applies the
                    // layout, and any other code only shows the server description.
                    if (code == 1) {
                        //权限问题
                        Intent intent = new Intent(PlayGameActivity.this, LoginActivity.class);
                        intent.putExtra("HmKey", "Text");
                        startActivity(intent);
                        finish();
                    } else if (code == 0) {
                        {
                            JSONObject jsonObject = new JSONObject(result.getData().toString());
                            JSONObject gameSetting = new JSONObject(jsonObject.getString("GameSetting"));
                            JSONArray joyKeysJson = new JSONArray(gameSetting.getString("JoyKeysJson"));
                            int left_joyStick = gameSetting.getInt("LeftJoyStick");
                            int right_joyStick = gameSetting.getInt("RightJoyStick");
                            boolean isMouse = gameSetting.getBoolean("IsMouse");
                            int responseStatusCode = joyKeysJson.length();
                            JSONArray jsonArraySingle;
                            JSONObject jsonArrayd;
                            boolean isVisible;//是否显示
                            int with, height;//宽高
                            int lp_x, lp_y;//位置
                            int scale = 1;//缩放比例
                            int alpha = 1;//透明度
                            ConstraintLayout mExternalCL = findViewById(R.id.constraintLayout);
                            for (int i = 0; i < responseStatusCode; i++) {
                                // Each configurable key view is found by an Integer tag equal to
                                // its index in JoyKeysJson. A String tag such as "0" would not
                                // match, and that entry would be skipped.
                                View view = mExternalCL.getViewById(R.id.constraintLayout).findViewWithTag(i);
                                if (view != null) {
                                    // Every JoyKeysJson element is itself a JSON array string, and
                                    // only its first object holds the settings.
                                    jsonArraySingle = new JSONArray(joyKeysJson.getString(i));
                                    jsonArrayd = jsonArraySingle.getJSONObject(0);
                                    isVisible = jsonArrayd.getBoolean("IsVisible");
                                    if (isVisible) {
                                        with = jsonArrayd.getInt("With");//宽高
                                        height = jsonArrayd.getInt("Height");//宽高
                                        lp_x = jsonArrayd.getInt("Lp_x");//位置
                                        lp_y = jsonArrayd.getInt("Lp_y");//位置
                                        scale = jsonArrayd.getInt("Scale");//缩放比例
                                        alpha = jsonArrayd.getInt("Alpha");//透明度

                                        ConstraintSet constraintSet = new ConstraintSet();
                                        // The set is cloned from the live layout on each pass, so
                                        // changes already applied for earlier keys are carried
                                        // forward rather than reset.
                                        constraintSet.clone(mExternalCL);
                                        constraintSet.constrainWidth(view.getId(), with);
                                        constraintSet.constrainHeight(view.getId(), height);
                                        // Lp_x and Lp_y are in thousandths of the free space, so
                                        // 500 gives a bias of 0.5 (centred) and 1000 gives 1.0
                                        // (far edge).
                                        constraintSet.setHorizontalBias(view.getId(), (float) lp_x / 1000);
                                        constraintSet.setVerticalBias(view.getId(), (float) lp_y / 1000);
                                        constraintSet.applyTo(mExternalCL);
                                    }
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);
                                    view.setAlpha(alpha);
                                    if (isVisible) {
                                        view.setVisibility(View.VISIBLE);
                                    } else {
                                        view.setVisibility(View.GONE);
                                    }
                                }
                            }

                            findViewById(R.id.cvLeftJoyStick).setOnTouchListener(new JoyStick(left_joyStick));
                            findViewById(R.id.cvRightJoyStick).setOnTouchListener(new JoyStick(right_joyStick));


                            if (isMouse) {
                                //使用系统鼠标
                                IsGameMouse = true;
                                //进入鼠标模式默认不显示游戏自带光标
                                mImageCursor.setBackground(null);
                                WhaleCloud.getInstance().setCursorShow(false);
                                WhaleCloud.getInstance().setCursorControlMode(false);
                            } else {
                                IsGameMouse = false;
                            }
                        }

                    } else {
                        showUItoast(description);
                        updateLayoutSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {
                showUItoast(errorMsg);
                updateLayoutSize();
            }
        });
    }

    public void controlGameFromTime() {
        cur_Time = System.currentTimeMillis();
        //每分钟上报一次
        if (cur_Time - last_Time < 60000) {
            return;
        }
        last_Time = cur_Time;
        Log.d("PlayGameActivity", "controlGameFromTime: updatePlayTime");
        netHander.updatePlayTime(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                if (result != null) {
                    // The counter is reset to 2 by every non-null reply and by every failed
                    // request, so the game closes on a JSON error only once it has dropped to 0 or
                    // below.
                    UpdatePlayTimeOverTimeCount = 2;
                } else {
                    UpdatePlayTimeOverTimeCount--;
                }
                try {
                    String description = result.getDescription().toString();
                    int code = result.getResult();
                    int result_code = result.getCode();//0为正常   其他错误
                    Log.d("PlayGameActivity", "controlGameFromTime: description==" + description);
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        try {
                            boolean isStopGameServer = jsonObject.getBoolean("IsStopGameServer");
                            if (isStopGameServer) {//true表示停服的
                                String stopServerText = jsonObject.getString("StopServerText");
                                showUItoast(stopServerText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("Tips"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.equals("")) {

                            } else {
                                showUItoast(jsonArray.getString(i));
                            }
                        }
                        Log.d("PlayGameActivity", "controlGameFromTime: updatePlayTime2");
                        int PlayableTime = jsonObject.getInt("PlayableTime");
                        int CountDownTime = jsonObject.getInt("CountDownTime");

                        saveNetLog2("Um_Event_OnGameACT");
                        // The countdown starts only when the remaining minutes fall to the
                        // countdown threshold or below, and isInsufficientDialog keeps it from
                        // being started twice.
                        if (PlayableTime <= CountDownTime) {
                            if (!isInsufficientDialog) {
                                //显示倒计时
                                conDiamond.setVisibility(View.VISIBLE);
                                imgShowHide.setVisibility(View.VISIBLE);
                                // PlayableTime is in minutes, so 5 becomes 300000 ms, ticking once
                                // per second.
                                refresh = new PeterTimeCountRefresh(PlayableTime * 60 * 1000L, 1000L);
                                refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {

                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // Minutes come from the remainder within an hour and
                                        // seconds are not zero-padded, so 125000 ms shows as
                                        // "2:5".
                                        tvCountDown.setText((timeLong % (3600000) / 60000) + ":" + timeLong % 60000 / 1000);
                                    }
                                });
                                refresh.setOnTimerFinishListener(new PeterTimeCountRefresh.OnTimerFinishListener() {
                                    @Override
                                    public void onTimerFinish() {
                                        // When the countdown runs out, the session is closed the
                                        // same way as a manual exit.
                                        Log.i("PlayGameActivity", "onTimerProgress 倒计时结束 ");
                                        closeGame();
                                    }
                                });
                                refresh.start();
                                isInsufficientDialog = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both the result and the code must be 0 for a normal reply. Code 1 closes the
                    // game under "101", and anything else closes it under "999".
                    if (result_code == 0 && code == 0) {//0为正常   其他错误

                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        boolean isFree = jsonObject.getBoolean("IsFree");
                        int moguNum = jsonObject.getInt("MoguNum");

                    } else if (result_code == 1) {
                        showUItoast(description);
                        closeGameNoTime("101", "UpdatePlayTime.ashx:");
                    } else {
                        //其他错误
                        showUItoast(description);
                        closeGameNoTime("999", "UpdatePlayTime.ashx:");
                    }
                } catch (JSONException e) {
                    if (UpdatePlayTimeOverTimeCount <= 0) {
                        netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                        closeGame();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {
                UpdatePlayTimeOverTimeCount = 2;
            }
        });
    }

    private void closeGameNoTime(String code, String mes) {
        closeGame();
    }

    public void closeGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Config.s_keyboard = false;
                CustomButton(Config.s_keyboard);
            }
        });
        ActivityCollector.removeActivity(PlayGameActivity.this);

        // The handle state is read before stopGame below, while the engine still holds its handle
        // list.
        Config.is_SolidHandle = String.valueOf(isHandelEnter());

        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + result.getData());
                String parms = (String) result.getData();
                try {
                    JSONObject jsonObject = new JSONObject(parms);
                    popupPraise = jsonObject.getInt("popupPraise");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The exit dialog event is posted even if popupPraise cannot be read from the
                // reply.
                GameEndSen(parms);
            }

            @Override
            public void onResponseFail(String errorMsg) {
            }
        });
        // The exit request is asynchronous, so the session stop, engine stop and heartbeat flag
        // take effect before its reply arrives.
        netHander.stopSession(Config.gamePara.sc_id);
        WhaleCloud.getInstance().stopGame();
        Config.is_CloseGameHeartbeat = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "ExitGame");
        // Listeners on the "game" tag get ExitGame first. ExitGameOnlineDialog follows only if the
        // exit request succeeds.
        EventBus.getDefault().post(map, "game");
    }

    private void onGameError(int code, String errStr) {
        // The error code is stored before closing. is_abnomal is set only after closeGame has
        // returned.
        Config.AbnormalGameExitReason = "" + code;
        if (code == 43001) {
            closeGame();
        } else {
            closeGame();
        }
        Config.is_abnomal = true;
    }

    public long count = 0;

    public void updateGameInfo(Map<String, String> map) {
        count += 1;
        //前10次数据不计入统计
        if (count > 10) {
            Config.ConversationID = map.get("sc_id");
            Config.GS_ID = map.get("GS");
            Config.GS_IP = map.get("GS IP");
            //decoder
            Config.GameDecoder = map.get("decoder");
            //SDK Version
            Config.SDK_Version = map.get("sdkVer");
            //WH(帧分辨率)
            Config.PictureResolution = "Width: " + (String) map.get("FrameWidthReceived") + ",Height: " + (String) map.get("FrameHeightReceived");//接收到的帧宽度（不是要输出的）
            //解码平均耗时
            Config.AverageDecodSpeed = getNewAverage(Config.AverageDecodSpeed, (int) Double.parseDouble(Objects.requireNonNull(map.get("DecodeMs"))), count - 10);
            //V-Sync（输出帧率）
            Config.FPS_Average = getNewAverage(Config.FPS_Average, (int) Double.parseDouble(Objects.requireNonNull(map.get("FrameRateOutput"))), count - 10);
            //实时网络延迟
            Config.NetworkDelay_Average = getNewAverage(Config.NetworkDelay_Average, (int) Double.parseDouble(Objects.requireNonNull(map.get("Rtt"))), count - 10);
            // 实时网络速度(ESBW)
            Config.EstimateBandwidth_Average = getNewAverage(Config.EstimateBandwidth_Average, (int) Float.parseFloat(Objects.requireNonNull(map.get("ESBW_kBps"))), count - 10);
            //实时网络类型
            Config.networkType = "" + map.get("networkType");
            // 实时网络吞吐量(实时网络速度 RBW)
            String speed = map.get("RBW_kBps"); //实时网络接收速度(RBW)
            // RBW is optional, and an empty or absent value leaves its running average unchanged.
            if (!TextUtils.isEmpty(speed)) {
                Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average, Float.parseFloat(speed), count - 10);
            }
            //丢包数与收包数
            Config.packetsLost = Long.parseLong(Objects.requireNonNull(map.get("packetsLost")));
            Config.packetsReceived = Long.parseLong(Objects.requireNonNull(map.get("packetsReceived")));

        }


    }

    public boolean isHandelEnter() {
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
        // Only the first four slots are checked, and the handle list must have at least four
        // entries.
        for (int i = 0; i < 4; i++) {
            GameHandle gameHandle = handleList[i];
            if (gameHandle != null) {
                System.out.println(i + "device id=" + gameHandle.getDevicedId());
                System.out.println(i + "getName id=" + gameHandle.getName());
                System.out.println(i + "getProductId id=" + gameHandle.getProductId());
                //无效手柄的设备ID是-999
                if (gameHandle.getDevicedId() != -999) {
                    return true;
                }
            }
        }
        System.out.println("isHandelEnter:" + false);
        return false;
    }

    public void showDialog(String title, String message, String gotoText, String giveUpText, IDialogTwoView listener) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        final BaseAlertDialog dialog = builder.show(title, message, gotoText, giveUpText, listener).create();
        try {
            // Errors thrown while showing the dialog are swallowed, so a failed show leaves no
            // dialog and no crash.
            dialog.show();
        } catch (Exception e) {

        }

    }

    public void TipsDialog(IDialogTwoView listener) {
        TipsDialog.Builder builder = new TipsDialog.Builder(this);
        final TipsDialog dialog = builder.show(listener).create();
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }


    public boolean setCodeRate(int position) {

        // Quality positions 8 and above need a vipType greater than 1.
        if (position >= 8 && Config.vipType <= 1) {
            showUItoast(beVIP);
            return false;
        }

        // 设置画质
        netHander.displayGrade(Config.sc_id, position, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getData().toString());
                    String rateJson = jsonObject.getString("JyData");
                    JSONObject jsonObject1 = new JSONObject(rateJson);
                    String levelConfig = jsonObject1.getString("level_config");
                    // 设置画质
                    boolean flag = WhaleCloud.getInstance().setServiceLevel(levelConfig);
                    if (!flag) {
                        showUItoast("Failed to switch");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {
                showUItoast("Failed to switch");
            }
        });
        return true;
    }

    public static int getNavigationBarHeight(Context context) {
        // A device with a permanent menu key is treated as having no navigation bar, so the height
        // is 0.
        boolean hasNavigationBar = ViewConfiguration.get(context).hasPermanentMenuKey();// 是否有物理菜单键

        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resourceId > 0 && !hasNavigationBar ? context.getResources().getDimensionPixelSize(resourceId) : 0;

        return height;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the resource flag: "1" means no bar
            // and "0" means a bar. If the property cannot be read, the resource value stands.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 判断虚拟导航键是否显示
     *
     * @param context 上下文
     */
    public static boolean isNavigationBarShowing(Context context) {
        if (!hasNavigationBar(context)) {
            return false;
        } else {
            //判断系统版本是否大于等于17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (RomUtils.isXiaomi()) {
                    // 判断小米手机是否开启全面屏
                    return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
                } else if (RomUtils.isVivo()) {
                    // 判断VIVO手机是否开启全面屏
                    return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
                }
            }
            // All other ROMs, and versions below 17, report the bar as showing whenever the device
            // has one.
            return true;
        }
    }

    private void GameEndSen(String parms) {
        Gson gson = new Gson();
        // Sections absent from the exit reply come back null, and their keys are then left out of
        // the posted map.
        ExitGameBean exitGameBean = gson.fromJson(parms, ExitGameBean.class);
        ExitGameBean.PayGuidePopupDTO payGuidePopup = exitGameBean.getPayGuidePopup();
        String achievementListJson = gson.toJson(exitGameBean.getAchievementList());
        ExitGameBean.AchievementDTO achievement = exitGameBean.getAchievement();
        ExitGameBean.WebsiteInfoDTO websiteInfo = exitGameBean.getWebsiteInfo();
        Log.d("PlayGameActivity", "GameEndSen: exitGameBean==" + exitGameBean);

        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "ExitGameOnlineDialog");
        map.put("PopupType", exitGameBean.getOnlineShowPopupType() + "");
        map.put("GameId", Config.gamePara.my_GameId);
        map.put("GameName", Config.gamePara.game_name);
        map.put("ToUserId", tUserId);
        map.put("achievementList", achievementListJson);

        if (payGuidePopup != null) {

            String playTime = payGuidePopup.getPlayTime();
            int isSub = payGuidePopup.getIsSub();
            String payName = payGuidePopup.getProductId();

            String ImageUrl = payGuidePopup.getImageUrl();
            map.put("time", playTime);
            map.put("productId1", payName);
            map.put("ImageUrl", ImageUrl);
            map.put("isSub", "" + isSub);
            // The analytics event is tracked only when a pay guide popup is present.
            SensorsDataAPI.sharedInstance().track("GoogleReviewPopup");
        }

        if (achievement != null) {
            String achievementImageUrl = achievement.getImageUrl();
            int achievementSpeed = achievement.getSpeed();
            int achievementSpeedCount = achievement.getSpeedCount();
            String achievementTitle = achievement.getTitle();
            String achievementConditions = achievement.getConditions();
            String achievementReward = achievement.getReward();
            String achievementSuccessDateTime = achievement.getSuccessDateTime();
            String achievementAchievementId = achievement.getAchievemenId();


            map.put("achievementImageUrl", achievementImageUrl);
            map.put("achievementSpeed", achievementSpeed + "");
            map.put("achievementSpeedCount", achievementSpeedCount + "");
            map.put("achievementTitle", achievementTitle);
            map.put("achievementConditions", achievementConditions);
            map.put("achievementReward", achievementReward);
            map.put("achievementSuccessDateTime", achievementSuccessDateTime);
            map.put("achievementAchievementId", achievementAchievementId);
        }

        if (websiteInfo != null) {
            boolean isShowWebsite = websiteInfo.isShowWebsite();
            String WebsiteUrl = websiteInfo.getUrl();
            map.put("isShowWebsite", isShowWebsite + "");
            map.put("webUrl", WebsiteUrl);
        }
        EventBus.getDefault().post(map, "game");
    }
}
