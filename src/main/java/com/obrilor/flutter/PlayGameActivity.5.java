package com.obrilor.flutter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.GameBuyDialog;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.obrilor.flutter.Utils.MoveButton;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.Utils.OnlineHelpDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * This activity hosts the streamed game view and its overlay controls: virtual pad, keyboard/mouse
 * overlay, settings panel, chat and purchase dialog.
 */
public class PlayGameActivity extends Activity {


    /******************组件成员********************/
    private ConstraintLayout content;
    private RelativeLayout qosLayout;
    private TextView qosTextView;
    private RecyclerView reChatList;
    private ConstraintLayout loadingCL;
    private GameFrameLayOut gameLayout;
    /**
     * This flips together with the yaogan_right visibility and the custom_button_yg text.
     */
    public boolean btn_right_close = false;// true 右摇杆已关闭
    /**
     * Only 1 and 3 are assigned in this class.
     */
    public int virtual_mode = 1;// 虚拟按键 模式 1.手柄 3.键鼠
    /**
     * This is 1 or 2 and is toggled by handle3/handle4.
     */
    public int shubiao_mode = 2;//触摸屏模式
    private TextView speed1;// 清晰度
    private TextView speed2;// 清晰度
    private TextView speed3;// 清晰度
    private TextView speed4;// 清晰度
    private TextView speed5;// 清晰度
    private TextView proportion1;// 比例
    private TextView proportion2;// 比例
    private TextView vipType;// vip类型
    private TextView tvDiamondNum;// 钻石数量
    private TextView xingYao;// 星耀
    private SeekBar skDpi;// 调节灵敏度
    private TextView tvDpi;// 调节灵敏度
    private SeekBar skDpi2;// 调节各方向灵敏度
    private TextView tvDpi2;// 调节各方向灵敏度
    private ConstraintLayout conDiamond;// 顶部钻石
    private TextView tvCountDown;// 倒计时
    private Button btRecharge;// 充值
    private Button btOnlineStatus;// 在线状态
    private TextView tvOnlineTip;// 在线提醒
    private ImageView imgShowHide;// 顶部钻石 显示隐藏
    private MyButton btChat;// 聊天
    private LinearLayout llChat;// 聊天内容
    private TextView tvPleaseStart;
    private TextView tvPleaseWait;
    private TextView tvGg;
    private TextView tvUnstableNetwork;
    private TextView tvSorry;
    private TextView tvLeavingBye;
    private TextView tvCloseGame;// 关闭游戏
    MyButton btSwitchKeyHandle;// 键鼠触屏切换
    private ImageView imgKeyVibration;// 按键震动
    private ImageView imgRightRocker;// 右摇杆
    private ImageView imgTextInput;// 文字输入
    private ImageView imgVirtualShowHide;// 虚拟按键显示隐藏
    private ImageView imgKeySetting;// 按键设置
    /******************组件成员********************/

    private ImageView loading;
    private TextView tvReturnApp;
    private RelativeLayout reBuy;
    private ProgressBar progressbar1;// 加载进度
    private TextView fadenum;// 加载进度

    /**
     * This is replaced by the sensitivity seek bar as 0.7 + progress * 0.1.
     */
    private double multiple = 1D;// 键盘灵敏度
    private float multiple2 = 0.8f;// 键盘各方向灵敏度,默认80%
    /**
     * These are defaults until initUI reads the real display, which puts the long side in
     * SCREEN_WIDTH.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    /**
     * This is clamped to 16:9 at startup and reset to full screen by the aspect buttons.
     */
    int ZOOM_WIDTH = 1920; // JySurfaceView宽度
    int ZOOM_HEIGHT = 1080;// JySurfaceView高度
    int ZOOM_W = 1920;
    int ZOOM_H = 1080;

    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;//全屏

    // 自定义按键相关
    private ImageView close_set;
    private ConstraintLayout seting;
    private TextView custom_button_close;
    private TextView custom_button_default;
    private ConstraintLayout custom_button;
    TextView handle1;
    TextView handle2;
    TextView handle3;
    TextView handle4;
    FrameLayout NetworkKeyboard;
    FrameLayout NetworkCursor;
    FrameLayout MNKeyboard;
    private MyButton Move_show_hide;

    //摇杆
    MoveButton yaogan_right;
    TextView custom_button_yg;
    private ImageView menu_exit;
    private ImageView menu_setting;
    private ImageView menu_yincanganjian;
    private ImageView menu_keyboard;
    private ImageView menu_return;
    private ImageView menu_huamianshezhi;
    private Button select;
    private ConstraintLayout menu;
    private ConstraintLayout HandleCL;//手柄模式

    private MyButton menu_set;// 设置
    MyButton mImageCursor;
    private TextView wifi;// 提示信息

    // 消息
    private String leavingBye;
    private String Subscription;
    private String Exit_the_game;
    private String quit_the_game;
    private String OK_to_exit;
    private String return_app;// 返回主页
    private String PleaseStart, PleaseWait, GG, UnstableNetwork, Sorry;

    private GameBuyDialog dialog;// 充值
    private OnlineHelpDialog onlineHelpDialog;

    private String productId;// 商品id
    private String orderId, rechargeId;// 订单id
    private String payMoney;// 支付金额
    private String QuickPaymentId;
    //自定义按键
    private String Key_show, Key_hide, Right_rocker_off, Right_rocker_on;//按键定义

    /************键鼠游戏**********/
    boolean IsKeyBoard;//是否能启动键鼠模块
    boolean IsGameInput;//是否是键鼠游戏
    boolean IsToggleKeyboard = false;// 是否允许模式切换
    /**
     * 1 shows HandleCL and 2 shows NetworkKeyboard when toggling key visibility.
     */
    public int Ismode = 1;//根据这个操作不同按键 1(手柄) 2(键盘)
    private boolean showKeyboard = false;
    private boolean isShock = false; // 是否震动
    private boolean isKeyHandle = true; // 是否手柄
    private boolean isShowChat = false; // 是否打开聊天

    private KeyboardUtil keyboardUtil;
    /**
     * true means the bar is hidden.
     */
    private Boolean isShow = false; //顶部钻石是否已收起
    private boolean textInput; // 是否弹出键盘

    /**
     * This binds every view and wires the listeners. It must run after the content view is set and
     * after the message strings are loaded. The render view is sized and bound asynchronously via
     * gameLayout.post.
     */
    private void initUI() {
        // 网络信息
        qosLayout = (RelativeLayout) findViewById(R.id.qosLayout);
        // The network stats panel is shown only in debug builds.
        if (NetHander.isDebug) {
            qosLayout.setVisibility(View.VISIBLE);
        }
        qosTextView = (TextView) findViewById(R.id.qosTextView);

        content = findViewById(R.id.content);
        gameLayout = findViewById(R.id.video_renderer_layout);
        NetworkKeyboard = (FrameLayout) findViewById(R.id.NetworkKeyboard);
        MNKeyboard = (FrameLayout) findViewById(R.id.MNKeyboard);
        NetworkCursor = (FrameLayout) findViewById(R.id.NetworkCursor);//手机屏触摸

        menu_set = (MyButton) findViewById(R.id.menu_set);
        Move_show_hide = (MyButton) findViewById(R.id.Move_show_hide);//隐藏
        wifi = findViewById(R.id.wifi);//网络情况显示栏

        seting = findViewById(R.id.seting);
        close_set = findViewById(R.id.close_set);//返回游戏按钮
        custom_button_close = findViewById(R.id.custom_button_close);
        custom_button_yg = findViewById(R.id.custom_button_yg);//右摇杆开关
        custom_button_default = findViewById(R.id.custom_button_default);//采用默认按键

        custom_button = findViewById(R.id.custom_button);
        //菜单侧边栏
        menu = findViewById(R.id.menu);
        menu_setting = (ImageView) findViewById(R.id.menu_setting);//按键设置
        menu_exit = (ImageView) findViewById(R.id.menu_exit);//退出游戏
        menu_yincanganjian = (ImageView) findViewById(R.id.menu_yincanganjian);//隐藏按键
        menu_huamianshezhi = (ImageView) findViewById(R.id.menu_huamianshezhi);//画面设置
        menu_keyboard = (ImageView) findViewById(R.id.menu_keyboard);//虚拟键盘
        menu_return = (ImageView) findViewById(R.id.menu_return);//返回APP
        loadingCL = (ConstraintLayout) findViewById(R.id.loadingCL);
        loading = findViewById(R.id.loading); // 加载图片
        progressbar1 = findViewById(R.id.progressbar1); // 加载进度条
        fadenum = findViewById(R.id.fadenum); // 加载进度

        speed1 = (TextView) findViewById(R.id.speed1);// 清晰度
        speed2 = (TextView) findViewById(R.id.speed2);// 清晰度
        speed3 = (TextView) findViewById(R.id.speed3);// 清晰度
        speed4 = (TextView) findViewById(R.id.speed4);// 清晰度
        speed5 = (TextView) findViewById(R.id.speed5);// 清晰度
        handle1 = findViewById(R.id.handle1);
        handle2 = findViewById(R.id.handle2);

        proportion1 = (TextView) findViewById(R.id.proportion1);// 比例
        proportion2 = (TextView) findViewById(R.id.proportion2);// 比例
        handle3 = findViewById(R.id.handle3);
        handle4 = findViewById(R.id.handle4);
        skDpi = findViewById(R.id.sk_dpi);// 调节灵敏度
        skDpi2 = findViewById(R.id.sk_dpi2);// 调节各方向灵敏度
        tvDpi = findViewById(R.id.tv_dpi);// 调节灵敏度
        tvDpi2 = findViewById(R.id.tv_dpi2);// 调节各方向灵敏度
        conDiamond = findViewById(R.id.con_diamonds);// 顶部钻石
        tvCountDown = findViewById(R.id.tv_count_down);// 倒计时
        btRecharge = findViewById(R.id.bt_recharge);// 充值
        imgShowHide = findViewById(R.id.img_show_hide);// 顶部钻石 显示隐藏
        btOnlineStatus = findViewById(R.id.bt_online_status);// 在线状态
        tvOnlineTip = findViewById(R.id.tv_online_tip);// 在线提醒
        btSwitchKeyHandle = findViewById(R.id.bt_switch_key_handle);// 键鼠触屏切换
        btChat = findViewById(R.id.bt_chat);// 聊天
        llChat = findViewById(R.id.ll_chat);// 聊天
        tvPleaseStart = findViewById(R.id.tv_please_start);
        tvPleaseWait = findViewById(R.id.tv_please_wait);
        tvGg = findViewById(R.id.tv_gg);
        tvUnstableNetwork = findViewById(R.id.tv_unstable_network);
        tvSorry = findViewById(R.id.tv_sorry);
        tvLeavingBye = findViewById(R.id.tv_leaving_bye);
        reChatList = findViewById(R.id.re_chat_list);
        imgKeyVibration = findViewById(R.id.img_key_vibration);
        imgRightRocker = findViewById(R.id.img_right_rocker);
        imgVirtualShowHide = findViewById(R.id.img_virtual_show_hide);
        imgKeySetting = findViewById(R.id.img_key_setting);
        imgTextInput = findViewById(R.id.img_text_input);
        tvCloseGame = findViewById(R.id.tv_close_game);
        vipType = findViewById(R.id.vip_type);
        tvDiamondNum = findViewById(R.id.tv_diamond_num);
        tvReturnApp = findViewById(R.id.tv_return_app);
        reBuy = findViewById(R.id.re_buy);// 充值
        xingYao = findViewById(R.id.xing_yao);
        // Subscription and the other message strings must be assigned before initUI runs. A null
        // string leaves the TextView empty.
        xingYao.setText(Subscription);
        setVip();
        reBuy.setOnClickListener(v -> {
            // dialog is only assigned further down in initUI.
            if (dialog != null)
                dialog.show();
        });
        tvReturnApp.setOnClickListener(v -> returnMain());

        // 多语言
        if (!Config.languageToLoad.equals("zh")) {
            imgVirtualShowHide.setImageResource(R.mipmap.kai_e);
            imgRightRocker.setImageResource(R.mipmap.guan_e);
            imgKeyVibration.setImageResource(R.mipmap.guan_e);
            imgTextInput.setImageResource(R.mipmap.guan_e);
        }

        imgTextInput.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            // textInput flips before the icon and keyboard calls, so the icon shows the new state.
            textInput = !textInput;
            showKeyboard = true;
            if (textInput) {
                if (Config.languageToLoad.equals("zh")) {
                    imgTextInput.setImageResource(R.mipmap.kai);
                } else {
                    imgTextInput.setImageResource(R.mipmap.kai_e);
                }
                keyboardUtil.showKeyboard();
            } else {
                if (Config.languageToLoad.equals("zh")) {
                    imgTextInput.setImageResource(R.mipmap.guan);
                } else {
                    imgTextInput.setImageResource(R.mipmap.guan_e);
                }
                keyboardUtil.hideKeyboard();
            }
        });

        imgKeyVibration.setOnClickListener(v -> {
            isShock = !isShock;
            if (isShock) {
                if (Config.languageToLoad.equals("zh")) {
                    imgKeyVibration.setImageResource(R.mipmap.kai);
                } else {
                    imgKeyVibration.setImageResource(R.mipmap.kai_e);
                }
                // The vibration choice is persisted so it survives beyond this activity. "1" marks
                // it as on.
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "1");
            } else {
                if (Config.languageToLoad.equals("zh")) {
                    imgKeyVibration.setImageResource(R.mipmap.guan);
                } else {
                    imgKeyVibration.setImageResource(R.mipmap.guan_e);
                }
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "");
            }
        });

        tvCloseGame.setOnClickListener(v -> { // 退出游戏
            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
                @Override
                public void onSubmitClick() {
                    // The view kind that gets unbound must match the one bound in the gameLayout
                    // runnable. Unbinding happens before finish() so the stream stops before the
                    // activity goes away.
                    if (WhaleCloud.getInstance().isLegcyView()) {
                        if (mVideoViewLegacy != null) {
                            WhaleCloud.getInstance().deInitVideoViewLegacy(mVideoViewLegacy);// 停止拉流,和SDK解绑
                        }
                    } else {
                        if (mVideoView != null) {
                            WhaleCloud.getInstance().deInitVideoView(mVideoView);// 停止拉流,和SDK解绑
                        }
                    }
                    finish();
                }

                @Override
                public void onCancelClick() {
                }
            });

        });

        // 按键设置
        imgKeySetting.setOnClickListener(v -> {
            seting.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
            // The flag is set before CustomButton reads it.
            Config.s_keyboard = true;
            CustomButton(Config.s_keyboard);
        });

        imgVirtualShowHide.setOnClickListener(v -> { // 隐藏虚拟按键
            Config.keyEvent_time = 0;
            if (Config.is_immersion) {//不显示虚拟键
                if (HandleCL != null) HandleCL.setVisibility(View.VISIBLE);
                if (Config.languageToLoad.equals("zh")) {
                    imgVirtualShowHide.setImageResource(R.mipmap.kai);
                } else {
                    imgVirtualShowHide.setImageResource(R.mipmap.kai_e);
                }
                Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                Move_show_hide.setText(Key_hide);
            } else {
                if (HandleCL != null) HandleCL.setVisibility(View.GONE);
                if (Config.languageToLoad.equals("zh")) {
                    imgVirtualShowHide.setImageResource(R.mipmap.guan);
                } else {
                    imgVirtualShowHide.setImageResource(R.mipmap.guan_e);
                }
                Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                Move_show_hide.setText(Key_show);
            }
            // The flag flips only after the branch, so the branch reads the state being left.
            // Move_show_hide and menu_yincanganjian toggle the same Config.is_immersion flag, so
            // all three must flip it exactly once per click.
            Config.is_immersion = !Config.is_immersion;
        });
        imgRightRocker.setOnClickListener(v -> { // 右摇杆
            // btn_right_close true means the right rocker is hidden.
            if (btn_right_close) {//开
                btn_right_close = false;
                custom_button_yg.setText(Right_rocker_on);
                yaogan_right.setVisibility(View.VISIBLE);
                if (Config.languageToLoad.equals("zh")) {
                    imgRightRocker.setImageResource(R.mipmap.guan);
                } else {
                    imgRightRocker.setImageResource(R.mipmap.guan_e);
                }
            } else {//关
                btn_right_close = true;
                custom_button_yg.setText(Right_rocker_off);
                yaogan_right.setVisibility(View.GONE);
                if (Config.languageToLoad.equals("zh")) {
                    imgRightRocker.setImageResource(R.mipmap.kai);
                } else {
                    imgRightRocker.setImageResource(R.mipmap.kai_e);
                }
            }
        });

        if (!Config.languageToLoad.equals("zh")) {
            btRecharge.setBackgroundResource(R.mipmap.btn_lijichongzhi_e);
            btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
        }

        if (Config.languageToLoad.equals("ar")) {
            btRecharge.setBackgroundResource(R.mipmap.btn_lijichongzhi_ar);
            // This check comes after the non-"zh" block so Arabic images replace the generic "_e"
            // ones. Swapping the two blocks would lose the Arabic images.
            btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_ar);
        }

        tvPleaseStart.setText(PleaseStart);
        tvPleaseStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends whatever text the view shows at click time, not the field it was set
                // from.
                String text = tvPleaseStart.getText().toString();
                sendInformation(text);
            }
        });

        tvPleaseWait.setText(PleaseWait);
        tvPleaseWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvPleaseWait.getText().toString();
                sendInformation(text);
            }
        });

        tvGg.setText(GG);
        tvGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvGg.getText().toString();
                sendInformation(text);
            }
        });

        tvUnstableNetwork.setText(UnstableNetwork);

        tvUnstableNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvUnstableNetwork.getText().toString();
                sendInformation(text);
            }
        });

        tvSorry.setText(Sorry);
        tvSorry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvSorry.getText().toString();
                sendInformation(text);
            }
        });

        tvLeavingBye.setText(leavingBye);
        tvLeavingBye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tvLeavingBye.getText().toString();
                sendInformation(text);
            }
        });

        btChat.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                isShowChat = !isShowChat;
                if (isShowChat) { // 显示聊天
                    btChat.setBackgroundResource(R.mipmap.btn_cuo);
                    llChat.setVisibility(View.VISIBLE);
                } else { // 隐藏聊天
                    btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                    llChat.setVisibility(View.GONE);
                }
            }

            @Override
            public void onActionMove(float mx, float my) {
            }
        });

        // 键鼠手柄
        btSwitchKeyHandle.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                // isKeyHandle starts true, so the first tap switches to keyboard/mouse, with
                // virtual_mode 3.
                isKeyHandle = !isKeyHandle;
                if (isKeyHandle) { // 手柄
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.VISIBLE);
                    }
                    if (NetworkKeyboard != null) {
                        NetworkKeyboard.setVisibility(View.GONE);
                    }
                    if (!Config.languageToLoad.equals("zh")) {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
                    } else {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing);
                    }
                    Move_show_hide.setVisibility(View.VISIBLE);
                    virtual_mode = 1;
                    //IsKeyBoard：是否能启动键鼠模块
                    //IsGameInput：是否是键鼠游戏
                    if (IsGameInput) {
                        handle1.setEnabled(false);
                        handle1.setTextColor(getResources().getColor(R.color.colorAccent1));
                        handle1.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                        if (MNKeyboard != null)
                            MNKeyboard.setVisibility(View.VISIBLE);

                        // NetworkKeyboard is dereferenced without a null check only inside the
                        // IsKeyBoard branches.
                        if (IsKeyBoard) {//是否能启动键鼠模块
                            NetworkKeyboard.setVisibility(View.GONE);
                            Ismode = 1;//操作不同按键 1手柄
                            handle2.setEnabled(true);
                            handle2.setTextColor(getResources().getColor(R.color.white));
                            handle2.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
                            custom_button_yg.setVisibility(View.VISIBLE);
                        }

                    }
                } else { // 键鼠
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.GONE);
                    }
                    if (NetworkKeyboard != null) {
                        NetworkKeyboard.setVisibility(View.VISIBLE);
                    }
                    if (!Config.languageToLoad.equals("zh")) {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu_e);
                    } else {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu);
                    }
                    Move_show_hide.setVisibility(View.GONE);
                    virtual_mode = 3;
                    // The mode buttons and Ismode change only when the keyboard/mouse module is
                    // available. Without it, only the overlays and virtual_mode change.
                    if (IsKeyBoard) {
                        handle2.setEnabled(false);
                        handle2.setTextColor(getResources().getColor(R.color.colorAccent1));
                        handle2.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                        NetworkKeyboard.setVisibility(View.VISIBLE);
                        if (IsGameInput) {//是否是键鼠游戏
                            handle1.setTextColor(getResources().getColor(R.color.white));
                            handle1.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
                            handle1.setEnabled(true);
                            Ismode = 2;//操作不同按键 2键盘
                            if (MNKeyboard != null)
                                MNKeyboard.setVisibility(View.GONE);
                            custom_button_yg.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onActionMove(float mx, float my) {
            }
        });

        // Config.gamePara.my_GameId must already be set when the purchase dialog is built.
        dialog = new GameBuyDialog(this, Config.gamePara.my_GameId);
        dialog.setPay(new GameBuyDialog.QuickPay() {
            @Override
            public void getPay(String ordId, String proId, String QuickPayId, String payMon, String rechrgeId) {
                orderId = ordId;
                QuickPaymentId = QuickPayId;
                payMoney = payMon;
                rechargeId = rechrgeId;
                productId = proId;
                Log.d("PlayGameActivity", "getPay: 1");
                // Subscribers tagged "game" read these map keys, so the key names and the
                // "googlePay_start" tag value must stay in step with them.
                HashMap hashMap = new HashMap();
                hashMap.put("tag", "googlePay_start");
                hashMap.put("orderId", orderId);
                hashMap.put("productId", productId);
                hashMap.put("QuickPaymentId", QuickPaymentId);

                hashMap.put("type", "1");
                // The payment event is posted before the analytics call. A JSONException below
                // cannot stop the purchase flow.
                EventBus.getDefault().post(hashMap, "game");
                Log.d("PlayGameActivity", "Ev: googlePay_start=111=122323");
                Log.d("PlayGameActivity", "getPay: 2");

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("item_id", productId);
                    properties.put("item_price", payMoney);
                    properties.put("order_id", orderId);
                    properties.put("recharge_id", rechargeId);
                    properties.put("recharge_mode", "谷歌支付");
                    properties.put("recharge_type", "游戏内支付");
                    //需要埋点的事件
                    SensorsDataAPI.sharedInstance().track("SendRechargeOrderFE", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void close() {
                // When the purchase dialog closes, the system bars are hidden again.
                hideBottomUIMenu();
            }
        });
        // 在线帮助
        onlineHelpDialog = new OnlineHelpDialog(this, R.style.MyDialog);
        onlineHelpDialog.getCloseHelp(() -> {
            // The system bars are also hidden again when the help dialog closes.
            hideBottomUIMenu();
        });

        imgShowHide.setImageResource(R.mipmap.btn_shang);
        imgShowHide.setOnClickListener(v -> {
            // isShow true means the diamond bar is collapsed.
            isShow = !isShow;
            if (isShow) {
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setImageResource(R.mipmap.btn_xia);
            } else {
                conDiamond.setVisibility(View.VISIBLE);
                imgShowHide.setImageResource(R.mipmap.btn_shang);
            }
        });

        btRecharge.setOnClickListener(v -> {
            // This prevents showing the purchase dialog twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // SCREEN_WIDTH always takes the longer side and SCREEN_HEIGHT the shorter, whatever the
        // current orientation. A square screen takes the else branch with the same result.
        if (metrics.widthPixels > metrics.heightPixels) {
            // 横向
            SCREEN_WIDTH = metrics.widthPixels;
            SCREEN_HEIGHT = metrics.heightPixels;
        } else {
            // 竖向
            SCREEN_WIDTH = metrics.heightPixels;
            SCREEN_HEIGHT = metrics.widthPixels;
        }

        // These are scale factors of the real landscape size against
        // Globe.landscapeSW/landscapeSH.
        Globe.landscapeScaleWidht = (float) SCREEN_WIDTH / Globe.landscapeSW;
        Globe.landscapeScaleHeight = (float) SCREEN_HEIGHT / Globe.landscapeSH;

        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDpi.setText(progress + "");
                // The sensitivity factor is linear in the seek bar position. Progress 0 gives 0.7,
                // progress 3 gives 1.0, and each step adds 0.1.
                multiple = 0.7D + progress * 0.1;
                Log.d("PlayGameActivity", "onProgressChanged: multiple==" + multiple);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        skDpi2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDpi2.setText(progress + "");
                // Progress 1..10 maps to 0.55..1.0 in steps of 0.05. Any other progress, including
                // 0, leaves multiple2 at its last value. The 0.8 default matches step 6.
                switch (progress) {
                    case 1: // 55%
                        multiple2 = 0.55f;
                        break;
                    case 2: // 60%
                        multiple2 = 0.6f;
                        break;
                    case 3: // 65%
                        multiple2 = 0.65f;
                        break;
                    case 4: // 70%
                        multiple2 = 0.7f;
                        break;
                    case 5: // 75%
                        multiple2 = 0.75f;
                        break;
                    case 6: // 80%
                        multiple2 = 0.8f;
                        break;
                    case 7: // 85%
                        multiple2 = 0.85f;
                        break;
                    case 8: // 90%
                        multiple2 = 0.9f;
                        break;
                    case 9: // 95%
                        multiple2 = 0.95f;
                        break;
                    case 10: // 100%
                        multiple2 = 1.0f;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        proportion1.setOnClickListener(v -> { // 铺满
            proportion1.setTextColor(getResources().getColor(R.color.picture_quality_r));
            proportion2.setTextColor(getResources().getColor(R.color.picture_quality));
            // This is posted so the layout params are read and replaced on the UI thread after
            // pending layout.
            gameLayout.post((new Runnable() {
                @Override
                public void run() {
                    // Fill mode resets the ZOOM_* sizes to the full screen, replacing the 16:9
                    // clamp made at startup.
                    ZOOM_H = SCREEN_HEIGHT;
                    ZOOM_W = SCREEN_WIDTH;
                    ZOOM_WIDTH = SCREEN_WIDTH;
                    ZOOM_HEIGHT = SCREEN_HEIGHT;

                    // SCREEN_WIDTH >= SCREEN_HEIGHT holds as set earlier in initUI, so with those
                    // values the resize always runs.
                    if (SCREEN_WIDTH >= SCREEN_HEIGHT) {
                        if (WhaleCloud.getInstance().isLegcyView()) {//传统播放
                            FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                            rl.width = SCREEN_WIDTH;
                            rl.height = SCREEN_HEIGHT;
                            mVideoViewLegacy.setLayoutParams(rl);
                        } else {//新的高性能模式
                            FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                            rl.width = SCREEN_WIDTH;
                            rl.height = SCREEN_HEIGHT;
                            mVideoView.setLayoutParams(rl);
                        }

                        FrameLayout.LayoutParams ivCurosp = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                        ivCurosp.width = SCREEN_WIDTH;
                        ivCurosp.height = SCREEN_HEIGHT;
                        NetworkCursor.setLayoutParams(ivCurosp);

                        ZOOM_W = SCREEN_WIDTH;
                        ZOOM_H = SCREEN_HEIGHT;
                    }
                }
            }));
        });// 铺满
        proportion2.setOnClickListener(v -> { // 全屏
            proportion1.setTextColor(getResources().getColor(R.color.picture_quality));
            proportion2.setTextColor(getResources().getColor(R.color.picture_quality_r));
            gameLayout.post((new Runnable() {
                @Override
                public void run() {
                    // ZOOM_W is set again below. Unlike fill mode, ZOOM_WIDTH/ZOOM_HEIGHT keep
                    // their earlier values here.
                    ZOOM_W = 0;
                    if (WhaleCloud.getInstance().isLegcyView()) {//传统播放
                        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                        rl.width = SCREEN_WIDTH;
                        rl.height = SCREEN_HEIGHT;
                        mVideoViewLegacy.setLayoutParams(rl);
                    } else {//新的高性能模式
                        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                        rl.width = SCREEN_WIDTH;
                        rl.height = SCREEN_HEIGHT;
                        mVideoView.setLayoutParams(rl);
                    }

                    FrameLayout.LayoutParams ivCurosp = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                    ivCurosp.width = SCREEN_WIDTH;
                    ivCurosp.height = SCREEN_HEIGHT;
                    NetworkCursor.setLayoutParams(ivCurosp);

                    ZOOM_W = SCREEN_WIDTH;
                    ZOOM_H = SCREEN_HEIGHT;

                }
            }));
        });// 全屏

        // The five quality options map to levels 6 through 10.
        speed1.setOnClickListener(v -> {
            setPictureQuality(6, speed1);
        });

        speed2.setOnClickListener(v -> {
            setPictureQuality(7, speed2);
        });

        speed3.setOnClickListener(v -> {
            setPictureQuality(8, speed3);
        });

        speed4.setOnClickListener(v -> {
            setPictureQuality(9, speed4);
        });

        speed5.setOnClickListener(v -> {
            setPictureQuality(10, speed5);
        });

        // This acts only for keyboard/mouse games. The pressed button is disabled so a second tap
        // is ignored, and handle2 is re-enabled as the other choice.
        handle1.setOnClickListener(v -> {
            //键盘
            if (IsGameInput) {
                handle1.setEnabled(false);
                imgKeySetting.setEnabled(true);
                handle1.setTextColor(getResources().getColor(R.color.colorAccent1));
                handle1.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                if (MNKeyboard != null)
                    MNKeyboard.setVisibility(View.VISIBLE);
                if (IsKeyBoard) {
                    NetworkKeyboard.setVisibility(View.GONE);
                    Ismode = 1;// 操作不同按键 1手柄
                    handle2.setEnabled(true);
                    handle2.setTextColor(getResources().getColor(R.color.white));
                    handle2.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
                    custom_button_yg.setVisibility(View.VISIBLE);
                }
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.VISIBLE);
                }
                if (NetworkKeyboard != null) {
                    NetworkKeyboard.setVisibility(View.GONE);
                }
                if (!Config.languageToLoad.equals("zh")) {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
                } else {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing);
                }
                Move_show_hide.setVisibility(View.VISIBLE);
            }
        });

        // This acts only when the keyboard/mouse module is available. It also disables
        // imgKeySetting, which handle1 re-enables.
        handle2.setOnClickListener(v -> {
            //鼠标
            if (IsKeyBoard) {
                handle2.setEnabled(false);
                imgKeySetting.setEnabled(false);
                handle2.setTextColor(getResources().getColor(R.color.colorAccent1));
                handle2.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                NetworkKeyboard.setVisibility(View.VISIBLE);
                handle2.setTextColor(getResources().getColor(R.color.colorAccent1));
                if (IsGameInput) {
                    handle1.setEnabled(true);
                    handle1.setTextColor(getResources().getColor(R.color.white));
                    handle1.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
                    Ismode = 2;
                    if (MNKeyboard != null)
                        MNKeyboard.setVisibility(View.GONE);
                    custom_button_yg.setVisibility(View.GONE);

                }

                if (MNKeyboard != null)
                    MNKeyboard.setVisibility(View.GONE);
                if (NetworkKeyboard != null)
                    NetworkKeyboard.setVisibility(View.VISIBLE);
                if (!Config.languageToLoad.equals("zh")) {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu_e);
                } else {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu);
                }
                Move_show_hide.setVisibility(View.GONE);
                virtual_mode = 3;
            }
        });

        handle3.setOnClickListener(v -> {
            // handle3 and handle4 work as a radio pair over shubiao_mode, with 1 and 2. The active
            // one is disabled, and a tap on it does nothing.
            if (shubiao_mode == 2) {
                shubiao_mode = 1;
                handle3.setEnabled(false);
                handle3.setTextColor(getResources().getColor(R.color.colorAccent1));
                handle3.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                handle4.setEnabled(true);
                handle4.setTextColor(getResources().getColor(R.color.white));
                handle4.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
            }
        });

        handle4.setOnClickListener(v -> {
            if (shubiao_mode == 1) {
                shubiao_mode = 2;
                handle4.setEnabled(false);
                handle4.setTextColor(getResources().getColor(R.color.colorAccent1));
                handle4.setBackgroundColor(getResources().getColor(R.color.handle1_gb));

                handle3.setEnabled(true);
                handle3.setTextColor(getResources().getColor(R.color.white));
                handle3.setBackgroundColor(getResources().getColor(R.color.handle2_gb));
            }
        });

        menu_set.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                seting.setVisibility(View.VISIBLE);
                selectSet(0);
                if (keyboardUtil != null) {
                    if (textInput) {
                        if (Config.languageToLoad.equals("zh")) {
                            imgTextInput.setImageResource(R.mipmap.kai);
                        } else {
                            imgTextInput.setImageResource(R.mipmap.kai_e);
                        }
                    } else {
                        if (Config.languageToLoad.equals("zh")) {
                            imgTextInput.setImageResource(R.mipmap.guan);
                        } else {
                            imgTextInput.setImageResource(R.mipmap.guan_e);
                        }
                    }
                }
            }

            @Override
            public void onActionMove(float mx, float my) {
            }
        });

        Move_show_hide.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                Config.keyEvent_time = 0;
                if (Config.is_immersion) {//不显示虚拟键
                    if (HandleCL != null) HandleCL.setVisibility(View.VISIBLE);
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText(Key_hide);
                    if (Config.languageToLoad.equals("zh")) {
                        imgVirtualShowHide.setImageResource(R.mipmap.kai);
                    } else {
                        imgVirtualShowHide.setImageResource(R.mipmap.kai_e);
                    }
                    if (menu_yincanganjian != null) {
                        if (!Config.languageToLoad.equals("zh")) {
                            menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
                        } else {
                            menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                        }
                    }
                } else {
                    if (HandleCL != null) HandleCL.setVisibility(View.GONE);
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText(Key_show);
                    if (Config.languageToLoad.equals("zh")) {
                        imgVirtualShowHide.setImageResource(R.mipmap.guan);
                    } else {
                        imgVirtualShowHide.setImageResource(R.mipmap.guan_e);
                    }
                    if (menu_yincanganjian != null) {
                        if (!Config.languageToLoad.equals("zh")) {
                            menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                        } else {
                            menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                        }
                    }
                }
                // Same rule as the settings toggle: the branch acts on the old value and the flip
                // comes last.
                Config.is_immersion = !Config.is_immersion;
            }

            @Override
            public void onActionMove(float mx, float my) {
            }
        });

        close_set.setOnClickListener(v -> {
            seting.setVisibility(View.GONE);
        });

        menu_exit.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            // Same exit path as tvCloseGame: unbind the active render view, then finish.
            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
                @Override
                public void onSubmitClick() {
                    if (WhaleCloud.getInstance().isLegcyView()) {
                        if (mVideoViewLegacy != null) {
                            WhaleCloud.getInstance().deInitVideoViewLegacy(mVideoViewLegacy);// 停止拉流,和SDK解绑
                        }
                    } else {
                        if (mVideoView != null) {
                            WhaleCloud.getInstance().deInitVideoView(mVideoView);// 停止拉流,和SDK解绑
                        }
                    }
                    finish();
                }

                @Override
                public void onCancelClick() {
                }
            });
        });

        menu_setting.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) menu.setVisibility(View.GONE);
            selectSet(0);
        });

        menu_huamianshezhi.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) menu.setVisibility(View.GONE);
            selectSet(3);
        });

        menu_yincanganjian.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            if (Config.is_immersion) {
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText(Key_hide);
                }
                // Which overlay is shown or hidden depends on Ismode. 1 is the HandleCL pad and 2
                // is NetworkKeyboard.
                if (Ismode == 1) {
                    if (HandleCL != null)
                        HandleCL.setVisibility(View.VISIBLE);
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.VISIBLE);
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
                    } else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                    }
                }
            } else {
                if (Ismode == 1) {
                    if (HandleCL != null && select != null) HandleCL.setVisibility(View.GONE);
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.GONE);
                }
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText(Key_show);
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                    } else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                    }
                }
            }
            // Flipped after the branch, like the other two toggles of Config.is_immersion.
            Config.is_immersion = !Config.is_immersion;
        });

        menu_keyboard.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            showKeyboard = true;
            keyboardUtil.showKeyboard();
        });

        menu_return.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            LogUtil.i("游戏挂起中0");
            returnMain();
        });

        // 渲染视图
        if (WhaleCloud.getInstance().isLegcyView()) {
            //使用传统渲染
            mVideoViewLegacy = (SurfaceView) findViewById(R.id.video_render_legacy);
            // The legacy SurfaceView is raised so it draws above sibling views in the layout.
            mVideoViewLegacy.bringToFront();
        } else {
            //使用高性能模式
            mVideoView = findViewById(R.id.video_render);
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);//全屏

        }

        // This is posted so it runs on the UI thread after this setup code. It sizes the chosen
        // render view and only then binds it to WhaleCloud. If the view lookup above returned
        // null, it retries here and hides the other render view.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {
                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 0.5625 is 9/16, so proHeight is the width a 16:9 picture would need at this
                // height. For example, a height of 1080 gives 1080 / 0.5625 = 1920.
                int proHeight = (int) (ZOOM_HEIGHT * 1.0 / 0.5625);
                // Screens wider than 16:9 get the video width clamped to 16:9. For example,
                // 2400x1080 becomes 1920x1080. Screens no wider than that keep their full width.
                // For example, 1600x1200 gives proHeight 2133, which is above 1600, so the aspect
                // choice is disabled.
                if (ZOOM_WIDTH > proHeight) {
                    ZOOM_WIDTH = proHeight;
                } else {
                    proportion1.setEnabled(false);
                    proportion2.setEnabled(false);
                    proportion2.setBackgroundResource(R.drawable.bg_border_performance2);
                }

                // The legacy SurfaceView and the JySurfaceView are exclusive. isLegcyView decides
                // which one is sized, bound and later deinitialized.
                if ((WhaleCloud.getInstance().isLegcyView())) {
                    if (mVideoViewLegacy == null) {
                        mVideoViewLegacy = findViewById(R.id.video_render_legacy);
                        mVideoViewLegacy.bringToFront();
                        if (mVideoView != null)
                            mVideoView.setVisibility(View.GONE);
                    }

                    FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    rl.width = ZOOM_WIDTH;
                    rl.height = ZOOM_HEIGHT;
                    mVideoViewLegacy.bringToFront();
                    mVideoViewLegacy.setLayoutParams(rl);
                    mVideoViewLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);//监听渲染布局的变化

                    // Binding comes after the layout params and the layout listener, so the first
                    // size the stream sees is the clamped one.
                    WhaleCloud.getInstance().initVideoViewLegacy(mVideoViewLegacy);

                } else {
                    if (mVideoView == null) {
                        mVideoView = findViewById(R.id.video_render);
                        mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);//全屏
                        if (mVideoViewLegacy != null)
                            mVideoViewLegacy.setVisibility(View.GONE);
                    }

                    FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    rl.width = ZOOM_WIDTH;
                    rl.height = ZOOM_HEIGHT;
                    // This overrides the scale type set during lookup with mScalingType.
                    // mScalingType defaults to ASPECT_FULL_SCREEN.
                    mVideoView.jySetScaleType(mScalingType);
                    mVideoView.setLayoutParams(rl);
                    mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);//监听渲染布局的变化

                    WhaleCloud.getInstance().initVideoView(mVideoView);
                }
            }
        });

        // NetworkCursor is sized from ZOOM_WIDTH/ZOOM_HEIGHT. The runnable posted on gameLayout is
        // what clamps these values. If this runs first, it sees the field defaults of 1920x1080.
        NetworkKeyboard.post(() -> {
            FrameLayout.LayoutParams ivCurosp = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            ivCurosp.width = ZOOM_WIDTH;
            ivCurosp.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(ivCurosp);
            NetworkCursor.setOnTouchListener(touchListener);
        });

        mImageCursor = (MyButton) findViewById(R.id.imageCursor);
        initHandle();//初始化手柄
        initSetView();//初始化设置界面
        if (!Config.languageToLoad.equals("zh")) {
            menu_setting.setImageResource(R.mipmap.btn_menu_setting_e);
            menu_exit.setImageResource(R.mipmap.btn_menu_exit_e);
            menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
            menu_huamianshezhi.setImageResource(R.mipmap.btn_huamianshezhi_e);
            menu_return.setImageResource(R.mipmap.btn_menu_return_e);
            menu_keyboard.setImageResource(R.mipmap.btn_menu_keyboard_e);
        }


        btOnlineStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help image is prepared before show(). An already showing dialog is left
                // alone.
                if (onlineHelpDialog != null && !onlineHelpDialog.isShowing()) {
                    onlineHelpDialog.showHelpImage();
                    onlineHelpDialog.show();
                }
            }
        });

        // This is created last in initUI. The text-input and keyboard listeners above call
        // keyboardUtil directly, which works because clicks only arrive after initUI returns.
        // menu_set still checks it for null.
        keyboardUtil = new KeyboardUtil(this, this);
        keyboardUtil.setKeyboardView(new KeyboardUtil.IsKeyboardShow() {
            @Override
            public void isShow(boolean isShow) {
                // This keeps textInput in step with the real keyboard state. The toggle on
                // imgTextInput then flips from what is actually shown, even when the keyboard was
                // closed another way.
                textInput = isShow;
                if (isShow) {
                    // Only the overlay of the current virtual_mode is hidden while the keyboard is
                    // up. 1 is the MNKeyboard pad and 3 is NetworkKeyboard.
                    if (virtual_mode == 1) {
                        if (MNKeyboard != null) {
                            MNKeyboard.setVisibility(View.GONE);
                        }
                    } else if (virtual_mode == 3) { // 隐藏虚拟按键
                        if (NetworkKeyboard != null) {
                            NetworkKeyboard.setVisibility(View.GONE);
                        }
                    }
                    Move_show_hide.setVisibility(View.GONE);
                    btSwitchKeyHandle.setVisibility(View.GONE);
                } else {
                    if (virtual_mode == 1) {
                        if (MNKeyboard != null) {
                            MNKeyboard.setVisibility(View.VISIBLE);
                        }
                        Move_show_hide.setVisibility(View.VISIBLE);
                    } else if (virtual_mode == 3) { // 显示虚拟按键
                        if (NetworkKeyboard != null) {
                            NetworkKeyboard.setVisibility(View.VISIBLE);
                        }
                    }
                    // On hide, the mode switch comes back only when switching is allowed. While
                    // the keyboard is shown it is always hidden.
                    if (IsToggleKeyboard) { // 显示允许模式切换的开关
                        btSwitchKeyHandle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
