/*
 * Runs one cloud-game session full screen: onCreate reads the GameData extra, builds the views,
 * starts or reconnects the game through WhaleCloud and begins a once-a-second tick for the online
 * tip and chat expiry. Finger touches on the NetworkCursor overlay become MouseEvent reports,
 * either as a relative touchpad (shubiao_mode 2) or as an absolute pointer (mode 1), while the
 * on-screen gamepad updates the single tController player1 and sends it after each change. Virtual
 * keys built from a JSON key list send keyboard and mouse events, and each press resets the idle
 * counter that startKeyEventSchedule watches. Engine callbacks drive the loading bar, the ping
 * indicator, a play-time report at most once a minute and the exit. closeGame and onGameStop both
 * report the exit to the server, stop the session and post an "ExitGame" map on the "game"
 * EventBus tag.
 */
package com.obrilor.flutter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.RomUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.GsonJsonUtil;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.ActivityCollector;
import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.AppFileUtil;
import com.obrilor.flutter.Utils.AppUtil;
import com.obrilor.flutter.Utils.BaseAlertDialog;
import com.obrilor.flutter.Utils.CountDownTimerUtil;
import com.obrilor.flutter.Utils.GameBuyDialog;
import com.obrilor.flutter.Utils.IDialogTwoView;
import com.obrilor.flutter.Utils.JoystickView2;
import com.obrilor.flutter.Utils.KeyButton;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.obrilor.flutter.Utils.MoveButton;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.Utils.OnlineHelpDialog;
import com.obrilor.flutter.Utils.PeterTimeCountRefresh;
import com.obrilor.flutter.Utils.RoundCalculator;
import com.obrilor.flutter.Utils.TipsDialog;
import com.obrilor.flutter.Utils.time.SubscribeTimeManage;
import com.obrilor.flutter.adapter.ChatAdapter;
import com.obrilor.flutter.entity.ExitGameBean;
import com.obrilor.flutter.entity.VirtualKeyListBean;
import com.obrilor.flutter.glide.GlideImageLoader;
import com.obrilor.flutter.threadPool.ThreadPoolProxyFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";

    /**
     * Loading overlay with the background image, progress bar and percentage. It is hidden either
     * when the progress animation reaches 100 or one second after engine event 54000, whichever
     * comes first.
     */
    private ConstraintLayout loadingCL;
    /******************组件成员********************/
    private ConstraintLayout content;
    /**
     * Container of the video view; its post() queue is used to size the video and to apply the
     * aspect buttons once the view has been laid out.
     */
    private GameFrameLayOut gameLayout;
    //自定义按键布局
    private ConstraintLayout custom_button;
    /**
     * Quick-chat panel. btChat toggles it, and sending a message, pressing a virtual key or
     * touching a gamepad button collapses it and resets isShowChat.
     */
    private LinearLayout llChat;
    /**
     * Shows chatList through chatAdapter, which listAdapter creates at the end of onCreate. The
     * adapter is built on chatList itself, so messages are added and removed in that list and the
     * adapter is then notified.
     */
    private RecyclerView reChatList;
    private ChatAdapter chatAdapter;
    //游戏页面
    private MyButton btChat;
    /**
     * Gamepad view that initHandle binds to button code 32.
     */
    TextView back;

    // 虚拟鼠标布局
    FrameLayout NetworkCursor;
    // 虚拟键盘布局
    FrameLayout NetworkKeyboard;
    /**
     * Gamepad overlay, visible while virtual_mode is 1 and hidden in keyboard-mouse mode or while
     * the soft keyboard is open.
     */
    FrameLayout MNKeyboard;
    /**
     * Touch area inside the inflated gamepad layout; its touches go to joystickTouchListener,
     * which turns small finger moves into right-stick values.
     */
    private FrameLayout VisualAngle;

    // 可移动的虚拟按键
    MoveButton Move_a;
    MoveButton Move_b;
    MoveButton Move_x;
    MoveButton Move_y;
    MoveButton Move_lb;
    MoveButton Move_lt;
    MoveButton Move_ls;
    MoveButton Move_rt;
    MoveButton Move_rb;
    MoveButton Move_rs;
    MoveButton Move_start;
    MoveButton Move_back;
    /**
     * Toggles Config.is_immersion together with HandleCL visibility and the matching icons
     * elsewhere. It is hidden in keyboard-mouse mode and while the soft keyboard is open.
     */
    private MyButton Move_show_hide;
    /**
     * Each of these gamepad views gets a CustomOnTouchListener in initHandle carrying its button
     * code. CustomButton switches them between the playable look and the flat edit-mode look.
     */
    TextView button_x;
    TextView button_y;
    TextView lb;
    TextView ls;
    TextView lt;
    TextView rt;
    TextView rs;
    TextView rb;
    TextView start;
    TextView button_a;
    TextView button_b;
    /**
     * handle1 and handle2 choose gamepad or keyboard-mouse input; handle3 and handle4 choose
     * shubiao_mode 1 or 2. In each pair the active choice is disabled and drawn in colorAccent1,
     * so only the other one can be tapped.
     */
    TextView handle1;
    TextView handle2;
    TextView handle3;
    TextView handle4;
    /**
     * Root inflated from layout_handle in initHandle with no parent. Every gamepad field is looked
     * up inside this view rather than in the activity layout.
     */
    View handleView;
    /**
     * Switches isKeyHandle between gamepad and keyboard-mouse. The soft-keyboard callback hides it
     * while the keyboard is open and shows it again only when IsToggleKeyboard is true.
     */
    MyButton btSwitchKeyHandle;
    //左摇杆、右摇杆
    //摇杆
    MoveButton yaogan_right;
    /**
     * Movable wrappers for the sticks. While edit mode is on, their drag positions are written
     * into CustomButtonMap under these field names.
     */
    MoveButton yaogan_left;
    //十字键
    ImageView dpad_up;      //十字键-上键
    ImageView dpad_down;    //十字键-下键
    ImageView dpad_left;    //十字键-左键
    ImageView dpad_right;   //十字键-右键
    ImageView dpad_up_right;     //斜键位
    ImageView dpad_down_left;    //斜键位
    ImageView dpad_up_left;      //斜键位
    ImageView dpad_down_right;   //斜键位
    /**
     * Its text, Right_rocker_on or Right_rocker_off, is the state its own click listener compares
     * against, so the text must change together with btn_right_close and yaogan_right's
     * visibility.
     */
    TextView custom_button_yg;
    /**
     * Movable wrapper for the direction pad, stored in CustomButtonMap under fangxiang.
     */
    MoveButton fangxiang;
    /**
     * On-screen cursor, moved by translation in updateCursorPosition. Its getX and getY are the
     * coordinates sent when a virtual key stands for a mouse button or the wheel.
     */
    MyButton mImageCursor;
    /**
     * Kept so showToast can cancel the previous toast before showing the next one.
     */
    Toast m_currentToast;
    /**
     * Quick-chat phrases. initUI gives each its localized text, and tapping one sends that
     * displayed text through sendInformation.
     */
    private TextView tvGg;
    private TextView tvPleaseWait;
    private TextView tvPleaseStart;
    private TextView tvSorry;
    private TextView tvReturnApp;
    private TextView tvCountDown;

    private TextView tvLeavingBye;
    /******************组件成员********************/
    private ImageView loading;
    private ProgressBar progressbar1;
    /**
     * Because this is static, one value is shared by every instance of this activity and survives
     * a recreated activity in the same process.
     *
     * Drag state of the current touch: 0 none, 1 moved shortly after touch down,
     * 2 moved after a long press with the left button held.
     */
    public  static  int longPress;
    /**
     * initUI picks one of these two render views from WhaleCloud.isLegcyView() and hides the other
     * if it was found. mVideoView is released and cleared in onDestroy.
     */
    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;
    /**
     * IsGameInput enables handle1 and the gamepad side of the mode switch; IsKeyBoard does the
     * same for handle2 and keyboard-mouse. IsGameMouse comes from the IsMouse game setting and,
     * when true, makes updateCursorIcon clear the cursor instead of showing the default arrow.
     */
    boolean IsGameInput;
    boolean IsGameMouse;
    /************键鼠游戏**********/
    boolean IsKeyBoard;
    /**
     * Scale applied to raw touch coordinates in shubiao_mode 2 before any offset or threshold is
     * computed.
     *
     * This is replaced by the sensitivity seek bar as 0.7 + progress * 0.1.
     */
    private double multiple=1.0;
    //屏幕宽度的缩放比例
    private float multiple2=0.8f;
    /**
     * Set to true in onCreate just before startGame.
     */
    public boolean bGameStart =  false;
    // 视频帧分辨率宽
    int mFrameWidth = 1920;
    // 视频帧分辨率高
    int mFrameHeight = 1080;
    /**
     * Clamp bounds for the cursor in shubiao_mode 2. The cursor stays within [0, SCREEN_WIDTH] x
     * [0, SCREEN_HEIGHT], both ends inclusive.
     *
     * These are defaults until initUI reads the real display, which puts the long side in
     * SCREEN_WIDTH.
     */
    private  int SCREEN_WIDTH = 1920;
    private  int SCREEN_HEIGHT = 1080;
    /**
     * Size first given to the video view and the cursor overlay: the screen size, with the width
     * cut down to 16:9 by the sizing runnable in initUI.
     */
    int ZOOM_WIDTH=1920;
    int ZOOM_HEIGHT=1080;
    /**
     * Set to the screen size by the two aspect buttons.
     */
    int ZOOM_W= 1920;
    int ZOOM_H= 1080;
    /**
     * orientation_now is ORIENTATION_PORTRAIT for portrait and ORIENTATION_LANDSCAPE for every other
     * orientation, and it starts at ORIENTATION_LANDSCAPE.
     */
    int orientation_now=Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Starts different from orientation_now, so the updateLayoutSize call made from onCreate sees
     * a change and logs the sizes once.
     */
    int orientation_last=Configuration.ORIENTATION_PORTRAIT;
    /**
     * Scale type passed to the high-performance view when the sizing runnable lays it out.
     */
    JySurfaceView.ScaleType mScalingType =  JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;

    /**
     * Launch payload from the GameData extra, passed as is to WhaleCloud start or reconPlayGame. A
     * null or empty value finishes the activity in onCreate.
     */
    private String gameData = "";
    /**
     * This flips together with the yaogan_right visibility and the custom_button_yg text.
     *
     * True while the right stick is hidden by the custom_button_yg toggle.
     */
    public boolean btn_right_close = false;

    /**
     * 1 while the gamepad overlay is active and 3 in keyboard-mouse mode. The soft-keyboard
     * callback reads it to decide which overlay to hide when the keyboard opens and restore when
     * it closes.
     */
    public int virtual_mode = 1;

    /**
     * 2 turns the cursor overlay into a relative touchpad scaled by multiple; 1 makes the cursor
     * jump to the finger. handle3 and handle4 switch between them.
     */
    public int shubiao_mode = 2;
    /**
     * Single controller state shared by every button and joystick listener in this activity.
     *
     * 控制小手柄
     */
    tController player1=new tController((byte) 0);
    // 鼠标事件
    MouseEvent mouseEvent = new MouseEvent();
    /**
     * 无操作计时，超时后关闭游戏
     */
    Timer keyEventTimer = null;
    // 定时器任务
    TimerTask keyEventTimerTask = null;

    /**
     * When true, the mode switch button reappears after the soft keyboard closes.
     */
    boolean IsToggleKeyboard=false;

    /**
     * 1 for gamepad and 2 for keyboard. menu_yincanganjian uses it to decide whether HandleCL or
     * NetworkKeyboard is shown or hidden.
     */
    public int Ismode=1;
    /**
     * While true, shubiao_mode 2 ignores moves, and the next lift only hides the keyboard and
     * sends no click.
     *
     * 是否显示输入法
     */
    private boolean showKeyboard = false;
    /**
     * Copy of showKeyboard taken at each first-finger down in shubiao_mode 2 and read again when
     * that touch lifts.
     */
    private boolean keyboardShownAtDown = false;
    /**
     * Last cursor position cut to whole pixels by updateCursorPosition.
     */
    int mDstx = 0;
    int mDsty = 0;
    /**
     * Cursor position computed during a drag and clamped to the screen bounds. On lift it is
     * copied to lastMouseX and lastMouseY so the next drag continues from here.
     */
    private float mouseEventX;
    private float mouseEventY;
    /**
     * Scaled touch-down point of the current touch in shubiao_mode 2. Drag distance is measured
     * from here.
     *
     * 上次点击的x坐标
     */
    private float downX = 0.0f;//按下时的x坐标
    private float downY = 0.0f;//按下时的y坐标
    /**
     * Previous finger position in shubiao_mode 1. Each new down or move reports its difference
     * from this point as relative motion and then replaces it.
     */
    private float downX2 = 0.0f;
    private float downY2 = 0.0f;
    /**
     * Previous scaled move point in shubiao_mode 2. Zero means no move has happened since the last
     * lift.
     *
     * 上次触屏事件的x坐标
     */
    private float lastMoveX = 0.0f;//滑动过程中的x坐标
    private float lastMoveY = 0.0f;//滑动过程中的y坐标
    /**
     * Difference between the current and previous point in shubiao_mode 1.
     */
    private  float lastMoveX2 = 0.0f;
    private  float lastMoveY2 = 0.0f;
    /**
     * 移动的x坐标
     */
    private float moveX;//滑动时的x坐标
    private float moveY;//滑动时的y坐标
    //用于记录玩家一手柄上小摇杆的坐标
    private float moveJoystickX;
    private float moveJoystickY;
    float moveJoystickX1;
    float moveJoystickY1;
    /**
     * Reference point for the right stick. It is moved to the current touch after each step, so
     * every report gives the direction of the latest movement, not the offset from the first
     * touch.
     */
    private float downJoystickX = 0.0f;
    private float downJoystickY = 0.0f;
    /**
     * Cursor position at the end of the previous drag; a new drag adds its finger offset to it.
     */
    private float lastMouseX;
    private float lastMouseY;

    /**
     * Server calls made from this screen: exit report, play-time report, settings, loading image,
     * quality level and session stop.
     */
    NetHander netHander=new NetHander();

    /**
     * This boxed Boolean starts as false, so unboxing it does not throw before it is first set.
     *
     * true means the bar is hidden.
     */
    private Boolean isShow = false;

    private int sX;
    private int sY;


    /**
     * Debug overlay, made visible only when NetHander.isDebug; onGameQos then writes the QoS text
     * into qosTextView.
     */
    private RelativeLayout qosLayout;
    private Button select;
    /**
     * Read from the popupPraise field of the exit reply. A parse failure leaves the earlier value.
     */
    int popupPraise;
    private TextView qosTextView;
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * Play-time countdown, started once when the remaining time drops to the warning threshold. It
     * is cancelled by the closeDialog event and in onDestroy.
     */
    private PeterTimeCountRefresh refresh;
    /**
     * Loading progress animation created by GameLoading. It is cancelled when event 54000 arrives
     * and in onDestroy.
     */
    private ValueAnimator valueAnimator;
    private TextView tvUnstableNetwork;
    private TextView tvOnlineTip;
    private TextView tvCloseGame;
    private TextView tvDiamondNum;
    //游戏币不足弹窗
    private ConstraintLayout conDiamond;
    private TextView xingYao;
    private TextView vipType;
    private Button btOnlineStatus;
    private Button btRecharge;
    private RelativeLayout reBuy;
    private OnlineHelpDialog onlineHelpDialog;

    /**
     * Localized strings filled by internationalization, which onCreate calls before initUI. initUI
     * copies several of them into views, so initUI must not run first.
     */
    private String OnlineMode,newUsersJoin,theOtherPlayer;
    // 消息
    private String leavingBye;
    private String Sorry,because,game_tip,GG,return_app;
    private String UnstableNetwork,disconnected,None, PleaseWait,PleaseStart,time,onceEverySeconds;
    private String  Subscription,online,beVIP;
    private boolean isSub;
    private String ImageUrl;
    /**
     * Purchase details handed back by the buy dialog and forwarded in the googlePay_start event
     * and in the analytics record.
     */
    private String QuickPaymentId;
    private String orderId;
    private String payChannel;
    private String payMoney;
    private String productId;
    private String productId1;
    private String rechargeId;
    private int nounTime = 0;
    /**
     * Seconds the online-partner tip has been visible. The tick hides the tip at 5 and resets the
     * count.
     */
    private int onlineTime = 0;
    /**
     * Partner state set by the GameFigheart event. After that event at most one of isOnlineExit
     * and isOnlineJoin is true, so the tick adds to onlineTime at most once per second.
     */
    private  boolean isOnlineExit = false;
    private  boolean isOnlineJoin = false;
    /**
     * True stops the online-tip countdown; showing a new tip sets it back to false.
     */
    private  boolean startTimer = false;
    /**
     * Vibration toggle for gamepad buttons and sticks. Changes are saved under isShock as "1" for
     * on and an empty string for off.
     */
    private boolean isShock = false;
    /**
     * Partner user id from GameFigheart, null or empty when no partner is connected. It is sent as
     * ToUserId in the end-of-game event.
     */
    private String tUserId = "";
    /**
     * Non-empty while playing online, which makes returnMain show OnlineMode instead of leaving.
     */
    private String isHost = "";
    private String TName = "";
    private String Name = "";
    private String contentText = "";
    /**
     * Suppresses the new-player tip for the first GameFigheart event that has a partner, so a
     * partner already present on entry is not announced.
     */
    private boolean isFirstIn = true;
    private boolean isAu = true;
    /**
     * True in gamepad mode and false in keyboard-mouse mode. btSwitchKeyHandle flips it and
     * handle1 and handle2 set it.
     */
    private boolean isKeyHandle = true;
    private boolean isShowChat = false;
    /**
     * Messages shown in the chat list. While isChatTime is set, the tick removes the oldest one
     * every third second.
     */
    private List<String> chatList = new ArrayList<>();
    private int chatTime = 0;
    private boolean isChatTime = false;
    /**
     * Ticks since the last sent message; it counts only while isClickChat is set.
     */
    private int isClickChatTime = 0;
    /*
     * 是否点击聊天框
     * */
    private boolean isClickChat = false;

    //菜单
    private ConstraintLayout menu;
    /**
     * Side-menu entries. Each one hides the menu before acting.
     */
    private ImageView menu_exit;
    private ImageView menu_huamianshezhi;
    private ImageView menu_keyboard;
    private ImageView menu_return;
    private ImageView menu_setting;
    private ImageView menu_yincanganjian;

    //自定义按键时，设置参数的控件
    private ConstraintLayout seting;
    /**
     * Opens the settings panel on its controls tab.
     */
    private MyButton menu_set;
    private ImageView imgShowHide;
    private ImageView imgRightRocker;
    private ImageView imgKeyVibration;
    private ImageView imgKeySetting;
    private ImageView imgTextInput;
    private ImageView imgVirtualShowHide;
    private TextView set_help;
    private TextView set_control;
    private TextView set_frame;
    // 自定义按键相关
    private ImageView close_set;
    /**
     * selectSet shows one of these groups: index 0 shows g2, 1 shows g3 and any other value shows
     * g1.
     */
    private Group seting_g1;
    private Group seting_g2;
    private Group seting_g3;
    /**
     * skDpi sets multiple for the touchpad and skDpi2 sets multiple2 for the right stick. tvDpi
     * and tvDpi2 show the raw progress value.
     */
    private SeekBar skDpi;
    private SeekBar skDpi2;
    private TextView tvDpi;
    private TextView tvDpi2;
    private TextView proportion1;
    private TextView proportion2;
    private TextView speed1;
    private TextView speed2;
    private TextView speed3;
    private TextView speed4;
    private TextView speed5;
    //自定义按钮，编辑与取消
    private TextView custom_button_close;
    /**
     * custom_button_close ends edit mode and saves the layout. custom_button_default restores the
     * default positions without saving them.
     */
    private TextView custom_button_default;
    //手柄开关
    private ConstraintLayout HandleCL;
    /**
     * Purchase dialog created in initUI for the current game id.
     */
    private GameBuyDialog dialog;
    /**
     * Created near the end of initUI. Its callback mirrors keyboard visibility into textInput and
     * swaps the overlays.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * Ping indicator whose icon, colour and text onGameQos updates only while it is visible.
     */
    private TextView wifi;
    /**
     * Percentage text beside progressbar1.
     */
    private TextView fadenum;
    /**
     * True once the play-time countdown has started, so later minute checks do not start another.
     * The closeDialog event clears it.
     */
    private boolean isInsufficientDialog = false;

    /**
     * Mirrors whether the soft keyboard is showing; set by imgTextInput and by the keyboard
     * callback.
     */
    private boolean textInput;

    // 每秒回调：在线提示5秒后隐藏，聊天消息每3秒移除一条，聊天点击3秒后解除
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            nounTime++;
            // The partner tip counts only while startTimer is false. After five ticks it is hidden
            // and startTimer blocks further counting until GameFigheart shows another tip.
            if (!startTimer) {
                if (isOnlineExit) {
                    onlineTime++;
                    if (onlineTime == 5) {
                        startTimer = true;
                        onlineTime = 0;
                        tvOnlineTip.setVisibility(View.GONE);
                    }
                }
                if (isOnlineJoin) {
                    onlineTime++;
                    if (onlineTime == 5) {
                        startTimer = true;
                        onlineTime = 0;
                        tvOnlineTip.setVisibility(View.GONE);
                    }
                }
            }
            // While messages are waiting, every third tick drops the oldest one; if the list is
            // already empty, the flag is cleared instead. With two messages they go on ticks 3 and
            // 6, and the flag is cleared on tick 9.
            if (isChatTime) {
                chatTime++;
                if (chatTime == 3) {
                    if (chatList.size() > 0) {
                        chatList.remove(0);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isChatTime = false;
                    }
                    chatTime = 0;
                }
            }
            // Ends the send cooldown on the third tick after sendInformation reset the counter.
            if (isClickChat) {
                isClickChatTime++;
                if (isClickChatTime == 3) {
                    isClickChat = false;
                }
            }
        }
    };

    // 视频区域布局变化时重新计算游戏区域
    private View.OnLayoutChangeListener OnVideoViewLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtil.i("onLayoutChange \u6e38\u620f\u533a\u57df videoView " + left + "," + top + "," + right + "," + bottom);
            // Each layout change of the video view reports its layout size to the engine as the
            // game area.
            setGameRect();
        }
    };

    /**
     * Raw map from button field name to an "x@y" position string, read back by initButtonPosition.
     *
     * Raw map from control name to "x@y" position text. It is replaced wholesale when a saved
     * layout is loaded.
     */
    Map CustomButtonMap = new HashMap<>();
    /**
     * Gesture timer shared by both touch modes and the right stick. It is scheduled 20 ms ahead
     * with a 100 ms period, but each task cancels its own timer on its first run, so it fires only
     * once.
     */
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    /**
     * Window for extra fingers, true from a first-finger down until the pending timer fires. A
     * further finger only starts a gesture timer while it is still true, and each such finger
     * restarts the 20 ms delay, so fingers must land within about 20 ms of each other.
     */
    public boolean doubleSameTime = true;
    /**
     * Time of the latest first-finger down in shubiao_mode 2. A drag that starts less than 500 ms
     * later only moves the cursor; a later one holds the left button.
     */
    private long lastClickTime = 0L;
    /**
     * Fingers currently down on the cursor overlay, counted from down and pointer events. The
     * gesture timer reads it when it fires.
     */
    private int point_num = 0;

    private String Archive_acquisition_failed;
    private String quit_the_game;
    private String Exit_the_game ;
    private String OK_to_exit;
    private String Right_rocker_on;
    private String Right_rocker_off;
    //自定义按键
    private String Key_show;
    private String Key_hide;
    private String Modified_successfully;

    /**
     * Cursor-overlay touch handler, attached in initUI. In shubiao_mode 2 the finger drags a
     * relative cursor and a tap clicks; in mode 1 the cursor follows the finger. In both modes two
     * fingers landing together press the right button and three toggle the soft keyboard.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Any exception is printed and the event is reported as not consumed.
            try {
                Log.w("onTouch", "2" + v);
                // Every touch here counts as activity for the idle watchdog.
                Config.keyEvent_time = 0;
                // Only finger input is handled. Other tool types pass through without any report
                // but are still returned as consumed.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (shubiao_mode == 2) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                point_num = 1;
                                // Remembered so the matching lift can tell whether this touch
                                // started with the keyboard already open.
                                keyboardShownAtDown = showKeyboard;
                                // With the keyboard open, a down records nothing and arms no
                                // timer, and moves are ignored.
                                if (!showKeyboard) {
                                    // The down point is scaled by multiple; with multiple 1.2 a
                                    // touch at x = 500 gives downX = 600.
                                    downX = (event.getX(0) * (float) multiple);
                                    downY = (event.getY(0) * (float) multiple);
                                    // Zeroed so a touch that never moves counts as a tap on lift.
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;
                                    lastClickTime = System.currentTimeMillis();
                                    doubleSameTime = true;
                                    // Only armed when no gesture timer is pending.
                                    if (sameTimer == null) {
                                        sameTimer = new Timer();
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        // Runs once on the Timer thread: closes the window for
                                        // extra fingers and sends the mouse state as it stands.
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
                                                        .println("LQQQQQ event.getAction() = mouseEvent");
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            }
                                        };
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // A further finger cancels the pending single-finger report. If it
                                // arrived inside the window, a fresh timer decides the gesture 20
                                // ms later from point_num.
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
                                                // point_num is read when the timer fires, not when
                                                // it was armed. Two fingers down 10 ms apart leave
                                                // point_num at 2 and press the right button; a third
                                                // finger inside the window makes it 3 and toggles
                                                // the keyboard instead.
                                                if (point_num == 2) {
                                                    // a held button: the lift releases it instead of clicking
                                                    longPress = 2;
                                                    mouseEvent.set_leftButton(false);
                                                    mouseEvent.set_RightButton(true);
                                                    mouseEvent.set_ScrollButton(false);
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                    System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                                } else if (point_num == 3) {
                                                    // The keyboard change is posted to the UI thread
                                                    // because this runs on the Timer thread.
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
                                // Lifting one of several fingers only lowers the count and sends
                                // nothing.
                                point_num -= 1;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (!showKeyboard) {
                                    // Only the first pointer drives the cursor, scaled the same
                                    // way as the down point.
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float mouseMoveX = moveX - downX;
                                    float mouseMoveY = moveY - downY;
                                    // The first move beyond 10 scaled pixels on either axis fixes
                                    // the drag kind for this touch. Down at 0 ms and 15 px away at
                                    // 300 ms gives longPress 1, a plain move; the same move at 700
                                    // ms gives longPress 2 and presses the left button.
                                    if (Math.abs(mouseMoveX) > 10 || Math.abs(mouseMoveY) > 10) {
                                        long currentTime = System.currentTimeMillis();
                                        long timeDiff = currentTime - lastClickTime;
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
                                    // Absolute cursor is the end position of the last drag plus
                                    // this drag's offset, clamped to the screen. lastMouseX 400
                                    // with an offset of 120 gives 520; an offset of -500 gives 0.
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
                                    // Relative motion is the change since the previous move. The
                                    // first move after a lift sends zero because the lift cleared
                                    // lastMoveX.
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
                                    // The local cursor image and the remote cursor are both
                                    // updated on every move.
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                point_num = 0;
                                // A lift while the keyboard is open sends nothing to the game.
                                if (showKeyboard) {
                                    // The three-finger gesture that opened the keyboard leaves it
                                    // open; a later tap closes it.
                                    if (keyboardShownAtDown) {
                                        showKeyboard = false;
                                        runOnUiThread(() -> keyboardUtil.hideKeyboard());
                                    }
                                } else {
                                    // Cancels a pending first-finger report so a quick tap does
                                    // not send it after the click.
                                    if (sameTimer != null) {
                                        sameTimer.cancel();
                                        sameTimer = null;
                                    }
                                    if (sameTimerTask != null) {
                                        sameTimerTask.cancel();
                                        sameTimerTask = null;
                                    }
                                    float x = event.getX(0) * (float) multiple;
                                    float y = event.getY(0) * (float) multiple;
                                    // A tap is a touch that never moved, or lifted within 10
                                    // scaled pixels of its down point, and never became a drag. It
                                    // presses the left button now.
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
                                    // The release is sent 10 ms later on the UI thread. After a
                                    // plain move (longPress 1) no release is sent; otherwise it
                                    // ends the tap, the held left-button drag or the two-finger
                                    // right press. The drag state resets either way.
                                    Handler handler = new Handler();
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
                                    // Saves the cursor for the next drag and clears the move
                                    // history, so the first move of the next drag reports zero
                                    // relative motion.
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
                        // Mode 1 uses unscaled positions: the cursor jumps to the finger, and any
                        // open keyboard is closed first.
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
                            // Relative motion is the jump from the previous point. After a touch
                            // that ended at (100, 100), a new down at (300, 150) reports (200,
                            // 50).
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
                            // Arms the same one-shot timer as mode 2, which sends this position 20
                            // ms later unless another finger arrives first.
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
                            // Each move sends the new position together with the step from the
                            // previous point.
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
                            // downX2 holds the last reported point, so this tap test compares the
                            // lift with the previous move or down position.
                            if ((Math.abs(x - downX2) < 10 && Math.abs(y - downY2) < 10)
                                    && longPress == 0) {
                                mouseEvent.set_leftButton(true);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }
                            // In mode 1 the release is always sent 10 ms later and the drag state
                            // cleared.
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                longPress = 0;
                            }, 10);
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                            // Same two- and three-finger handling as in mode 2.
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
                                                longPress = 2;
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
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };
    private String gameConfig = "";
    /**
     * Background image URL read by GameLoading.
     */
    String loadingImageUrl = "";
    /**
     * Loading animation length in seconds: the server's GameLoadTime plus 2.
     */
    int loadingTime = 0;

    /**
     * Registers the once-a-second tick. onDestroy calls stopTime to remove it.
     */
    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime(){
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }
    /**
     * Order matters here: the locale is set before setContentView so the layout and strings use
     * Config.languageToLoad; strings are read before initUI; and initUI runs before startGame,
     * whose callbacks use the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //国际化
        Locale myLocale = new Locale(Config.languageToLoad);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Must come before setContentView; Android throws if a window feature is requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        // Keeps the screen on and lays the window out full screen, under the system bars.
        if (window != null) {
            //设置屏幕长亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        hideBottomUIMenu();

        setContentView(R.layout.activity_game);
        // Receives @Subscriber events tagged main; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        gameData = getIntent().getStringExtra("GameData");
        Log.i("PlayGameActivity", "onCreate: gameData==" + gameData);
        // finish still leads to onDestroy, which cancels timers and unregisters from EventBus.
        if (gameData == null || gameData.equals("")) {
            // 参数错误
            finish();
            return;
        }
        // The collector list is what onGameStop checks before reporting the exit.
        ActivityCollector.addActivity(this);
        internationalization();
        initUI();

        // The start mode extra picks a normal start or a reconnect; a missing extra means a normal
        // start.
        JyConfig.START_GAME_MODE gameMode =
                (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        if (gameMode == null) {
            gameMode = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        bGameStart = true;

        startGame(gameMode);
        updateLayoutSize();

        // Begins the one-second tick that drives the online tip and chat expiry.
        startTime();

        listAdapter();
    }

    /**
     * Binds chatList to the chat RecyclerView as a vertical list.
     */
    private void listAdapter() {
        chatAdapter = new ChatAdapter(PlayGameActivity.this, chatList);
        reChatList.setAdapter(chatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reChatList.setLayoutManager(layoutManager);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every message string with the locale set at the top of onCreate.
     */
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

    /**
     * New intents are not read; gameData keeps the value from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle watchdog only if it existed before onPause, which means event 54000
        // already arrived. startKeyEventSchedule builds a new Timer, since a cancelled
        // java.util.Timer cannot take new tasks.
        if (keyEventTimerTask != null && keyEventTimer != null) {
            startKeyEventSchedule();
        }
        // Calls mute(true) on every resume; returnMain calls mute(false) before leaving.
        WhaleCloud.getInstance().mute(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels but keeps the references, which onResume uses as the sign that the watchdog was
        // running.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops every timer, the loading animation, the video view and the countdown, so none of
        // them schedules further work after the activity is gone.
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
        ActivityCollector.removeActivity(this);
        // Pauses requests of the application-level Glide manager.
        Glide.with(getApplicationContext()).pauseRequests();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Called instead of recreation for configuration changes this activity handles itself; it
        // records the orientation and lets updateLayoutSize log the sizes.
        super.onConfigurationChanged(newConfig);
        LogUtil.i("onLayoutChange SCREEN_WIDTH: " + SCREEN_WIDTH + " SCREEN_HEIGHT:" + SCREEN_HEIGHT);
        // Undefined or square configurations are counted as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation_now = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation_now = Configuration.ORIENTATION_LANDSCAPE;
        }
        updateLayoutSize();
        return;
    }

    /**
     * Engine callbacks for the session. View changes made from them are posted with runOnUiThread.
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
            // The exit is reported only while some activity is registered in ActivityCollector;
            // the activity finishes either way.
            if (ActivityCollector.activities != null && ActivityCollector.activities.size() > 0) {

                ActivityCollector.removeActivity(PlayGameActivity.this);

                // Records, as "true" or "false", whether a controller with a valid device id is
                // connected.
                Config.is_SolidHandle = String.valueOf(isHandelEnter());

                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao dao) {
                        // The data is cast to String. A missing or bad popupPraise is printed and
                        // GameEndSen still runs.
                        String data = (String) dao.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + dao.getData());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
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

                // Stops the session and tells listeners on the game tag that the game exited.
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
                // Each QoS report also drives the play-time check, which contacts the server at
                // most once a minute.
                controlGameFromTime();
                if (NetHander.isDebug) {
                    // Debug builds gather a diagnostic text from the QoS map and show it in the
                    // overlay together with the ping indicator.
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
                    // Rtt is read as outside debug: "23.5" becomes 23. A missing Rtt throws, and
                    // the outer catch then skips the indicator, the overlay text and
                    // updateGameInfo for that sample.
                    Config.gamePing = (int) Double.parseDouble(qos.get("Rtt"));
                    final String tempPing = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        // Ping bands: up to 61 ms is green wifi_1, 62 to 130 orange wifi_2, above
                        // 130 red wifi_3. A ping of 100 ms gives orange.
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
                        qosTextView.setText(sb);
                    });


                } else {
                    // Rtt is truncated to whole milliseconds. A missing Rtt throws into the catch,
                    // which skips the indicator and updateGameInfo for that report.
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

                // Statistics are updated after the indicator for every report that parsed.
                updateGameInfo(qos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code, final String description) {
            Log.i("PlayGameActivity", "startGame onError: " + code + "| " + description);
            // Every error code ends the game through onGameError.
            onGameError(code, description);
        }

        @Override
        public void onEvent(int code, final String description) {
            switch (code) {
                case 30002:
                    // Save-load failures are shown unless the description mentions NoSuchKey.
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
                    // The idle watchdog starts only at this point, so loading time never counts as
                    // inactivity. The animation is cancelled so it cannot reach 100 later and hide
                    // the overlay and toast a second time; here the overlay goes one second after
                    // showing 100.
                    runOnUiThread(() -> {
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        fadenum.setText("100");
                        if (progressbar1 != null) {
                            progressbar1.setProgress(100);
                        }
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

    /**
     * Time of the last play-time report. Starting at 0 makes the first QoS report send one at
     * once.
     */
    long cur_Time = 0;
    long last_Time = 0;
    /**
     * Null replies allowed in a row before the play-time check closes the game.
     */
    int UpdatePlayTimeOverTimeCount = 2;
    private int[] diamondNum = new int[0];
    /**
     * QoS reports received so far; updateGameInfo ignores the first 10.
     */
    public long count = 0L;
    /**
     * keyIndex values of press-lock keys currently latched down.
     */
    List<String> VirtualkeyList = new ArrayList<>();

    /**
     * In an online session (isHost non-empty) leaving is refused with a toast. Otherwise the main
     * screen is brought to the front with REORDER_TO_FRONT while this activity and the game stay
     * alive, and returnApp is posted on the game tag.
     */
    final void returnMain() {
        if (!"".equals(isHost)) {
            Toast.makeText(PlayGameActivity.this, OnlineMode, Toast.LENGTH_SHORT).show();
        } else {
            WhaleCloud.getInstance().mute(false);
            Intent intent = new Intent(PlayGameActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            HashMap<String, Object> map = new HashMap<>();
            map.put("tag", "returnApp");
            EventBus.getDefault().post(map, "game");
        }

    }

    //显示子线程提示信息
    final void showUItoast(String showStr) {
        // Posts the toast to the UI thread, so timer and network callbacks can call this directly.
        try {
            runOnUiThread(() -> Toast.makeText(PlayGameActivity.this, showStr, Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every key press resets the idle counter. Back is consumed and opens the exit dialog, where
     * cancel restores immersive mode, onSure closes the game and returnApp goes to the main
     * screen; other keys go to the engine.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按键事件
        onKeyEvent(keyCode, true);

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 退出游戏
            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
                @Override
                public void cancel() {
                    hideBottomUIMenu();
                }

                @Override
                public void onSure() {
                    closeGame();
                }

                @Override
                public void returnApp() {
                    returnMain();
                }


            });
            return true;
        }
        return WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
    }



    /**
     * The engine sees each key-up first. Back is consumed only if the engine did not take it, and
     * then restores immersive mode.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideBottomUIMenu();
            return true;
        }

        return false;
    }

    /**
     * All generic motion events go straight to the engine, whose answer decides whether they count
     * as handled.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        LogUtil.d("...dispatchGenericMotionEvent:" + event);
        return WhaleCloud.getInstance().dispatchGenericMotionEvent(event);
    }

    /**
     * Non-finger touches, such as mouse or stylus, go to the engine first; only when it declines
     * do they reach the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            if (WhaleCloud.getInstance().dispatchGenericMotionEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Idle watchdog: a Timer ticks every second starting now, adding one to Config.keyEvent_time,
     * which any input resets to 0. With a warning at 5 and a limit of 8, the warning toast appears
     * on the fifth idle tick and the game closes on the eighth. Any previous watchdog is cancelled
     * first.
     */
    public void startKeyEventSchedule() {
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
                Config.keyEvent_time++;
                // Once Config.is_Playing is false the watchdog cancels itself, but this last tick
                // still runs the threshold checks.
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

        keyEventTimer.schedule(keyEventTimerTask, 0, 1000);
    }

    /**
     * Resets the idle counter only when is_touch is true.
     */
    public void onKeyEvent(int keyCode, boolean is_touch) {
        //is_touch 为 true 时重置计时
        if (is_touch == true) {
            Config.keyEvent_time = 0;
        }
    }

    /**
     * Looks up every view, wires the listeners, reads the real screen size and queues the video
     * and cursor sizing. initHandle, initSetView and KeyboardUtil are set up near the end.
     */
    private void initUI() {
        // 网络信息
        qosLayout = findViewById(R.id.qosLayout);
        if (NetHander.isDebug) {
            qosLayout.setVisibility(View.VISIBLE);
        }
        qosTextView = findViewById(R.id.qosTextView);

        content = findViewById(R.id.content);
        gameLayout = findViewById(R.id.video_renderer_layout);
        NetworkKeyboard = findViewById(R.id.NetworkKeyboard);
        MNKeyboard = findViewById(R.id.MNKeyboard);
        NetworkCursor = findViewById(R.id.NetworkCursor);//手机屏触摸

        menu_set = findViewById(R.id.menu_set);
        Move_show_hide = findViewById(R.id.Move_show_hide);//隐藏
        wifi = findViewById(R.id.wifi);//网络情况显示栏

        seting = findViewById(R.id.seting);
        close_set = findViewById(R.id.close_set);//返回游戏按钮
        custom_button_close = findViewById(R.id.custom_button_close);
        custom_button_yg = findViewById(R.id.custom_button_yg);//右摇杆开关
        custom_button_default = findViewById(R.id.custom_button_default);//采用默认按键

        custom_button = findViewById(R.id.custom_button);
        //菜单侧边栏
        menu = findViewById(R.id.menu);
        menu_setting = findViewById(R.id.menu_setting);//按键设置
        menu_exit = findViewById(R.id.menu_exit);//退出游戏
        menu_yincanganjian = findViewById(R.id.menu_yincanganjian);//隐藏按键
        menu_huamianshezhi = findViewById(R.id.menu_huamianshezhi);//画面设置
        menu_keyboard = findViewById(R.id.menu_keyboard);//虚拟键盘
        menu_return = findViewById(R.id.menu_return);//返回APP
        loadingCL = findViewById(R.id.loadingCL);
        loading = findViewById(R.id.loading); // 加载图片
        progressbar1 = findViewById(R.id.progressbar1); // 加载进度条
        fadenum = findViewById(R.id.fadenum); // 加载进度

        speed1 = findViewById(R.id.speed1);// 清晰度
        speed2 = findViewById(R.id.speed2);// 清晰度
        speed3 = findViewById(R.id.speed3);// 清晰度
        speed4 = findViewById(R.id.speed4);// 清晰度
        speed5 = findViewById(R.id.speed5);// 清晰度
        handle1 = findViewById(R.id.handle1);
        handle2 = findViewById(R.id.handle2);

        proportion1 = findViewById(R.id.proportion1);// 比例
        proportion2 = findViewById(R.id.proportion2);// 比例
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
        xingYao.setText(Subscription);
        // Shows the diamond count and VIP label from the current user data.
        setVip();
        // dialog is created further down in initUI, hence the null check.
        reBuy.setOnClickListener(v -> {
            if (dialog != null)
                dialog.show();
        });
        tvReturnApp.setOnClickListener(v -> returnMain());

        // 多语言
        if (!Config.languageToLoad.equals("zh")) {
            // Languages other than Chinese use the English variants of the toggle images.
            imgVirtualShowHide.setImageResource(R.mipmap.kai_e);
            imgRightRocker.setImageResource(R.mipmap.guan_e);
            imgKeyVibration.setImageResource(R.mipmap.guan_e);
            imgTextInput.setImageResource(R.mipmap.guan_e);
        }

        // Flips textInput and shows or hides the keyboard, choosing the on or off image for the
        // language.
        imgTextInput.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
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

        // The vibration choice is saved as "1" for on and an empty string for off.
        imgKeyVibration.setOnClickListener(v -> {
            isShock = !isShock;
            if (isShock) {
                if (Config.languageToLoad.equals("zh")) {
                    imgKeyVibration.setImageResource(R.mipmap.kai);
                } else {
                    imgKeyVibration.setImageResource(R.mipmap.kai_e);
                }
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

        // Confirming here unbinds the render view from the engine and finishes, without the exit
        // reporting done by closeGame.
        tvCloseGame.setOnClickListener(v -> { // 退出游戏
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

        // 按键设置
        imgKeySetting.setOnClickListener(v -> {
            // Hides settings and enters edit mode. CustomButton(true) makes the gamepad views
            // unclickable, and CustomOnTouchListener sends nothing while Config.s_keyboard is set.
            seting.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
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
            // Config.is_immersion is true while the controls are hidden. It flips after the views
            // are updated, the same order the other hide/show toggles use.
            Config.is_immersion = !Config.is_immersion;
        });
        // Same toggle as custom_button_yg: btn_right_close, the right stick's visibility and the
        // label text change together.
        imgRightRocker.setOnClickListener(v -> { // 右摇杆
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

        // Arabic gets its own images, replacing the English ones set just above.
        if (Config.languageToLoad.equals("ar")) {
            btRecharge.setBackgroundResource(R.mipmap.btn_lijichongzhi_ar);
            btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_ar);
        }

        tvPleaseStart.setText(PleaseStart);
        // Each quick-chat label sends its own displayed text.
        tvPleaseStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Toggles the chat panel and switches the button between its close and chat images.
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
                // Flips between gamepad (MNKeyboard, virtual_mode 1) and keyboard-mouse
                // (NetworkKeyboard, virtual_mode 3). handle1, handle2 and Ismode follow only when
                // IsGameInput or IsKeyBoard allow it.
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

        // Created after the listeners above; reBuy and btRecharge show it.
        dialog = new GameBuyDialog(this, Config.gamePara.my_GameId);
        dialog.setPay(new GameBuyDialog.QuickPay() {
            @Override
            public void getPay(String ordId, String proId, String QuickPayId, String payMon, String rechrgeId) {
                // Forwards the purchase on the game tag as googlePay_start and then records an
                // analytics event. A JSON error only skips the analytics record.
                orderId = ordId;
                QuickPaymentId = QuickPayId;
                payMoney = payMon;
                rechargeId = rechrgeId;
                productId = proId;
                Log.d("PlayGameActivity", "getPay: 1");
                HashMap hashMap = new HashMap();
                hashMap.put("tag", "googlePay_start");
                hashMap.put("orderId", orderId);
                hashMap.put("productId", productId);
                hashMap.put("QuickPaymentId", QuickPaymentId);

                hashMap.put("type", "1");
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
                hideBottomUIMenu();
            }
        });
        // 在线帮助
        onlineHelpDialog = new OnlineHelpDialog(this, R.style.MyDialog);
        // Closing the help dialog restores immersive mode.
        onlineHelpDialog.getCloseHelp(() -> {
            hideBottomUIMenu();
        });

        imgShowHide.setImageResource(R.mipmap.btn_shang);
        imgShowHide.setOnClickListener(v -> {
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
            // Shows the purchase dialog unless it is already open.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The long side always goes into SCREEN_WIDTH, so a portrait 1080 x 2400 display gives
        // 2400 x 1080.
        if (metrics.widthPixels > metrics.heightPixels) {
            // 横向
            SCREEN_WIDTH = metrics.widthPixels;
            SCREEN_HEIGHT = metrics.heightPixels;
        } else {
            // 竖向
            SCREEN_WIDTH = metrics.heightPixels;
            SCREEN_HEIGHT = metrics.widthPixels;
        }

        // Scale from the design layout size to this screen; with a design width of 1920 and a 2400
        // px screen the factor is 1.25. initDefault and VirtualKey multiply their positions by
        // these factors.
        Globe.landscapeScaleWidht = (float) SCREEN_WIDTH / Globe.landscapeSW;
        Globe.landscapeScaleHeight = (float) SCREEN_HEIGHT / Globe.landscapeSH;

        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDpi.setText(progress + "");
                // Progress 3 gives 1.0, so touches are unscaled; progress 8 gives 1.5.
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
                // multiple2 scales the right-stick output. Progress 0 matches no case, so
                // multiple2 keeps its previous value.
                tvDpi2.setText(progress + "");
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
            // Runs on the UI thread after pending layout work and sets the render view and cursor
            // overlay to the full screen size. The inner size check holds after initUI, which puts
            // the long side in SCREEN_WIDTH.
            gameLayout.post((new Runnable() {
                @Override
                public void run() {
                    ZOOM_H = SCREEN_HEIGHT;
                    ZOOM_W = SCREEN_WIDTH;
                    ZOOM_WIDTH = SCREEN_WIDTH;
                    ZOOM_HEIGHT = SCREEN_HEIGHT;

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
        // Same full-screen sizing as the fill button but without the size check; ZOOM_W is zeroed
        // first and set again at the end.
        proportion2.setOnClickListener(v -> { // 全屏
            proportion1.setTextColor(getResources().getColor(R.color.picture_quality));
            proportion2.setTextColor(getResources().getColor(R.color.picture_quality_r));
            gameLayout.post((new Runnable() {
                @Override
                public void run() {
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

        // Quality levels 6 to 10. setCodeRate refuses 8 and above for VIP level 1 or lower.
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

        // Switches to gamepad mode when IsGameInput: re-enables key setting, shows MNKeyboard and
        // sets virtual_mode 1 and isKeyHandle.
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
                virtual_mode = 1;
                isKeyHandle = true;
            }
        });

        // Switches to keyboard-mouse mode when IsKeyBoard; key setting is disabled in this mode.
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
                isKeyHandle = false;
            }
        });

        // handle3 picks shubiao_mode 1 and handle4 picks 2; each does nothing if its mode is
        // already active.
        handle3.setOnClickListener(v -> {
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

        // Opens settings on the controls tab and redraws the text-input icon from textInput, which
        // the keyboard callback may have changed.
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

        // Same hide/show toggle as imgVirtualShowHide, also updating the side-menu icon.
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
                Config.is_immersion = !Config.is_immersion;
            }

            @Override
            public void onActionMove(float mx, float my) {
            }
        });

        close_set.setOnClickListener(v -> {
            seting.setVisibility(View.GONE);
        });

        // Exit from the side menu: confirming unbinds the render view and finishes, like the close
        // button.
        menu_exit.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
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

        // selectSet(3) falls into the default case and shows the picture-settings group g1.
        menu_huamianshezhi.setOnClickListener(v -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) menu.setVisibility(View.GONE);
            selectSet(3);
        });

        // Shows or hides the controls of the current Ismode: HandleCL for 1, NetworkKeyboard for
        // 2.
        menu_yincanganjian.setOnClickListener(v -> {
            if (menu != null) menu.setVisibility(View.GONE);
            if (Config.is_immersion) {
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText(Key_hide);
                }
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
            Config.is_immersion = !Config.is_immersion;
        });

        // Opens the soft keyboard; showKeyboard makes shubiao_mode 2 ignore drags until a tap
        // closes it.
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
            mVideoViewLegacy = findViewById(R.id.video_render_legacy);
            mVideoViewLegacy.bringToFront();
        } else {
            //使用高性能模式
            mVideoView = findViewById(R.id.video_render);
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);//全屏

        }

        // Runs on the UI thread once the view is laid out: sizes the chosen render view, listens
        // for its layout changes and hands it to the engine with initVideoView or
        // initVideoViewLegacy.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {
                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 0.5625 is 9/16, so proWidth is the width a 16:9 picture would need at this
                // height. For example, a height of 1080 gives 1080 / 0.5625 = 1920.
                int proWidth = (int) (ZOOM_HEIGHT * 1.0 / 0.5625);
                // Screens wider than 16:9 get the video width clamped to 16:9. For example,
                // 2400x1080 becomes 1920x1080. Screens no wider than that keep their full width.
                // For example, 1600x1200 gives proWidth 2133, which is above 1600, so the aspect
                // choice is disabled.
                if (ZOOM_WIDTH > proWidth) {
                    ZOOM_WIDTH = proWidth;
                } else {
                    proportion1.setEnabled(false);
                    proportion2.setEnabled(false);
                    proportion2.setBackgroundResource(R.drawable.bg_border_performance2);
                }

                if ((WhaleCloud.getInstance().isLegcyView())) {
                    // Looks the view up again if the earlier branch did not, and hides the other
                    // render view.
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
                    mVideoView.jySetScaleType(mScalingType);
                    mVideoView.setLayoutParams(rl);
                    mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);//监听渲染布局的变化

                    WhaleCloud.getInstance().initVideoView(mVideoView);
                }
            }
        });

        // Sizes the cursor overlay to ZOOM_WIDTH x ZOOM_HEIGHT as they stand when this runs, and
        // only then attaches the touch handler.
        NetworkKeyboard.post(() -> {
            FrameLayout.LayoutParams ivCurosp = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            ivCurosp.width = ZOOM_WIDTH;
            ivCurosp.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(ivCurosp);
            NetworkCursor.setOnTouchListener(touchListener);
        });

        mImageCursor = findViewById(R.id.imageCursor);
        // initHandle reads the saved layout and binds the gamepad; initSetView wires the settings
        // tabs and edit buttons.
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


        // Opens the help dialog unless it is already showing.
        btOnlineStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onlineHelpDialog != null && !onlineHelpDialog.isShowing()) {
                    onlineHelpDialog.showHelpImage();
                    onlineHelpDialog.show();
                }
            }
        });

        keyboardUtil = new KeyboardUtil(this, this);
        // Keeps textInput in step with the keyboard. While it is open, the active overlay,
        // Move_show_hide and the mode switch are hidden; on close they return for the current
        // virtual_mode.
        keyboardUtil.setKeyboardView(new KeyboardUtil.IsKeyboardShow() {
            @Override
            public void isShow(boolean isShow) {
                textInput = isShow;
                if (isShow) {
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
                    if (IsToggleKeyboard) { // 显示允许模式切换的开关
                        btSwitchKeyHandle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * vipType 0 shows None and 1 to 3 show VIP1 to VIP3; any other value leaves the label
     * unchanged.
     */
    private void setVip() {
        tvDiamondNum.setText(String.valueOf(NetHander.userDiamondsNum));
        if (Config.vipType == 0) {
            vipType.setText(None);
        } else if (Config.vipType == 1) {
            vipType.setText("VIP1");
        } else if (Config.vipType == 2) {
            vipType.setText("VIP2");
        } else if (Config.vipType == 3) {
            vipType.setText("VIP3");
        }
    }

    /**
     * Recolours the five quality labels only when setCodeRate accepts the rate. All five are reset
     * first, then selectedLabel is highlighted, so selectedLabel should be one of speed1 to speed5.
     */
    private void setPictureQuality(int rate, TextView selectedLabel) {
        if (setCodeRate(rate)) {
            speed1.setTextColor(getResources().getColor(R.color.picture_quality));
            speed2.setTextColor(getResources().getColor(R.color.picture_quality));
            speed3.setTextColor(getResources().getColor(R.color.picture_quality));
            speed4.setTextColor(getResources().getColor(R.color.picture_quality));
            speed5.setTextColor(getResources().getColor(R.color.picture_quality));
            selectedLabel.setTextColor(getResources().getColor(R.color.picture_quality_r));
        }
    }

    /**
     * One message per cooldown; during it the tap only shows onceEverySeconds. A sent message goes
     * out on the game tag, is added locally under Name, starts the expiry countdown and collapses
     * the panel.
     */
    private void sendInformation(String contextText) {
        if (!isClickChat) {
            isClickChatTime = 0;
            Map<String, Object> mapInitData = new HashMap<>();
            mapInitData.put("tag", "chat");
            mapInitData.put("contextText", contextText);
            EventBus.getDefault().post(mapInitData, "game");
            isClickChat = true;
            chatList.add(Name + "：" + contextText);
            chatAdapter.notifyDataSetChanged();
            isChatTime = true;
            isShowChat = false;
            btChat.setBackgroundResource(R.mipmap.ic_liaotian);
            llChat.setVisibility(View.GONE);
        } else {
            showToast(onceEverySeconds);
        }

    }

    /**
     * Cancels the previous toast so quick calls replace rather than queue. Unlike showUItoast it
     * does not post to the UI thread.
     */
    void showToast(String text) {
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }

    /**
     * Finds the settings tab views and wires tabs 0, 1 and 2 plus the edit, default and
     * right-stick buttons.
     */
    private void initSetView() {
        seting_g1 = findViewById(R.id.seting_g1);
        seting_g2 = findViewById(R.id.seting_g2);
        seting_g3 = findViewById(R.id.seting_g3);

        set_control = findViewById(R.id.set_control);
        set_frame = findViewById(R.id.set_frame);
        set_help = findViewById(R.id.set_help);

        custom_button = findViewById(R.id.custom_button);

        set_control.setOnClickListener(view -> selectSet(0));

        set_help.setOnClickListener(view -> selectSet(1));

        set_frame.setOnClickListener(view -> selectSet(2));

        // Leaves edit mode; CustomButton(false) saves CustomButtonMap as JSON and restores the
        // gamepad views.
        custom_button_close.setOnClickListener(view -> {
            custom_button.setVisibility(View.GONE);
            seting.setVisibility(View.VISIBLE);
            menu_set.setVisibility(View.VISIBLE);
            Config.s_keyboard = false;
            CustomButton(Config.s_keyboard);
        });

        custom_button_default.setOnClickListener(view -> {
            // Resets the map to the default positions and moves the controls there; the result is
            // saved only when edit mode is closed.
            initDefault();
            initButtonPosition();
        });

        custom_button_yg.setOnClickListener(view -> {
            // The label text is the state: the on text turns the right stick off and hides it, and
            // the off text does the reverse.
            if (custom_button_yg.getText().equals(Right_rocker_on)) {
                custom_button_yg.setText(Right_rocker_off);
                yaogan_right.setVisibility(View.GONE);
                if (Config.languageToLoad.equals("zh"))
                    imgRightRocker.setImageResource(R.mipmap.kai);
                else
                    imgRightRocker.setImageResource(R.mipmap.kai_e);
                btn_right_close = true;
            } else {
                custom_button_yg.setText(Right_rocker_on);
                yaogan_right.setVisibility(View.VISIBLE);
                if (Config.languageToLoad.equals("zh"))
                    imgRightRocker.setImageResource(R.mipmap.guan);
                else
                    imgRightRocker.setImageResource(R.mipmap.guan_e);
                btn_right_close = false;
            }
        });
    }

    /**
     * Shows one settings group and highlights its tab: index 0 is controls, 1 is help and any
     * other value is picture settings.
     */
    private void selectSet(int index) {
        if (index == 0) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.VISIBLE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);
            if (set_control != null) set_control.setBackgroundResource(R.mipmap.set_item);
            if (set_frame != null) set_frame.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
        } else if (index == 1) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.VISIBLE);
            if (set_help != null) set_help.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_frame != null) set_frame.setBackgroundResource(0);
        } else {
            if (seting_g1 != null) seting_g1.setVisibility(View.VISIBLE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);
            if (set_frame != null) set_frame.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
        }
    }

    /**
     * Reports the render view's layout size as the game area. A non-positive size, such as
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2), falls back to SCREEN_WIDTH x SCREEN_HEIGHT.
     */
    private void setGameRect() {
        if (WhaleCloud.getInstance().isLegcyView()) {
            if (mVideoViewLegacy.getLayoutParams().width > 0 && mVideoViewLegacy.getLayoutParams().height > 0) {
                WhaleCloud.getInstance().setGameRect(0, 0, mVideoViewLegacy.getLayoutParams().width, mVideoViewLegacy.getLayoutParams().height);
            } else {
                WhaleCloud.getInstance().setGameRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
        } else {
            if (mVideoView.getLayoutParams().width > 0 && mVideoView.getLayoutParams().height > 0) {
                WhaleCloud.getInstance().setGameRect(0, 0, mVideoView.getLayoutParams().width, mVideoView.getLayoutParams().height);
            } else {
                WhaleCloud.getInstance().setGameRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
        }
    }

    /**
     * Fills CustomButtonMap with default positions in design coordinates scaled to this screen;
     * with a factor of 1.25, Move_a's 1520 becomes 1900. Each value is stored as "x@y".
     */
    public void initDefault() {//默认
        try {
            CustomButtonMap.put("yaogan_left", (106 * Globe.landscapeScaleWidht) + "@" + (653.5 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("fangxiang", (565 * Globe.landscapeScaleWidht) + "@" + (730.0 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("yaogan_right", (1088.0 * Globe.landscapeScaleWidht) + "@" + (742 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_a", (1520 * Globe.landscapeScaleWidht) + "@" + (817 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_b", (1688 * Globe.landscapeScaleWidht) + "@" + (690 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_x", (1360 * Globe.landscapeScaleWidht) + "@" + (699 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_y", (1520 * Globe.landscapeScaleWidht) + "@" + (572 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_rs", (1712 * Globe.landscapeScaleWidht) + "@" + (493 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_rt", (1496 * Globe.landscapeScaleWidht) + "@" + (352 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_rb", (1307 * Globe.landscapeScaleWidht) + "@" + (462 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_ls", (134 * Globe.landscapeScaleWidht) + "@" + (303 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_lt", (44 * Globe.landscapeScaleWidht) + "@" + (480 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_lb", (261 * Globe.landscapeScaleWidht) + "@" + (404 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_back", (580 * Globe.landscapeScaleWidht) + "@" + (149 * Globe.landscapeScaleHeight));
            CustomButtonMap.put("Move_start", (1180 * Globe.landscapeScaleWidht) + "@" + (149 * Globe.landscapeScaleHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves each control to its "x@y" entry; missing or empty entries keep the current position. A
     * NumberFormatException stops processing of the remaining entries.
     */
    public void initButtonPosition() {
        try {
            if (CustomButtonMap.get("yaogan_left") != null && !TextUtils.isEmpty(CustomButtonMap.get("yaogan_left").toString())) {
                String[] sArray = CustomButtonMap.get("yaogan_left").toString().split("@");
                yaogan_left.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("fangxiang") != null && !TextUtils.isEmpty(CustomButtonMap.get("fangxiang").toString())) {
                String[] sArray = CustomButtonMap.get("fangxiang").toString().split("@");
                fangxiang.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("yaogan_right") != null && !TextUtils.isEmpty(CustomButtonMap.get("yaogan_right").toString())) {
                String[] sArray = CustomButtonMap.get("yaogan_right").toString().split("@");
                yaogan_right.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_a") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_a").toString())) {
                String[] sArray = CustomButtonMap.get("Move_a").toString().split("@");
                Move_a.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_b") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_b").toString())) {
                String[] sArray = CustomButtonMap.get("Move_b").toString().split("@");
                Move_b.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_x") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_x").toString())) {
                String[] sArray = CustomButtonMap.get("Move_x").toString().split("@");
                Move_x.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_y") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_y").toString())) {
                String[] sArray = CustomButtonMap.get("Move_y").toString().split("@");
                Move_y.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_rs") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rs").toString())) {
                String[] sArray = CustomButtonMap.get("Move_rs").toString().split("@");
                Move_rs.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_rt") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rt").toString())) {
                String[] sArray = CustomButtonMap.get("Move_rt").toString().split("@");
                Move_rt.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_rb") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rb").toString())) {
                String[] sArray = CustomButtonMap.get("Move_rb").toString().split("@");
                Move_rb.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_lt") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_lt").toString())) {
                String[] sArray = CustomButtonMap.get("Move_lt").toString().split("@");
                Move_lt.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_lb") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_lb").toString())) {
                String[] sArray = CustomButtonMap.get("Move_lb").toString().split("@");
                Move_lb.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_ls") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_ls").toString())) {
                String[] sArray = CustomButtonMap.get("Move_ls").toString().split("@");
                Move_ls.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_start") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_start").toString())) {
                String[] sArray = CustomButtonMap.get("Move_start").toString().split("@");
                Move_start.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
            if (CustomButtonMap.get("Move_back") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_back").toString())) {
                String[] sArray = CustomButtonMap.get("Move_back").toString().split("@");
                Move_back.setPosition(Float.parseFloat(sArray[0]), Float.parseFloat(sArray[1]));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inflates the gamepad, loads the saved layout or the defaults, makes each movable control
     * record its drag position, applies the positions and binds each button code.
     */
    public void initHandle() {
        handleView = LayoutInflater.from(this).inflate(R.layout.layout_handle, null);
        HandleCL = handleView.findViewById(R.id.HandleCL);
        VisualAngle = handleView.findViewById(R.id.visual_angle);
        VisualAngle.setOnTouchListener(new joystickTouchListener());
        // The layout is stored as JSON under the CustomButton key; CustomButton(false) writes it.
        String result = AppConfigFileImpl.getStringParams(getApplicationContext(), "CustomButton");
        if(TextUtils.isEmpty(result)){
            initDefault();
        }else {
            Log.d("PlayGameActivity","CustomButton   "+result);
            CustomButtonMap =  GsonJsonUtil.stringToMap(result);
        }
        //左摇杆
        yaogan_left =handleView.findViewById(R.id.yaogan_left);
        yaogan_left.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","yaogan_left   "+x+"@"+y);
                CustomButtonMap.put("yaogan_left",x+"@"+y);
            }
        });
        //右摇杆
        yaogan_right =handleView.findViewById(R.id.yaogan_right);
        yaogan_right.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","yaogan_right   "+x+"@"+y);
                CustomButtonMap.put("yaogan_right",x+"@"+y);

            }
        });
        //方向键
        fangxiang =handleView.findViewById(R.id.fangxiang);
        fangxiang.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","fangxiang   "+x+"@"+y);
                CustomButtonMap.put("fangxiang",x+"@"+y);

            }
        });
        //ABXY按键
        Move_a =handleView.findViewById(R.id.Move_a);
        Move_a.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_a   "+x+"@"+y);
                CustomButtonMap.put("Move_a",x+"@"+y);

            }
        });
        Move_b =handleView.findViewById(R.id.Move_b);
        Move_b.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_b   "+x+"@"+y);
                CustomButtonMap.put("Move_b",x+"@"+y);

            }
        });
        Move_x =handleView.findViewById(R.id.Move_x);
        Move_x.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_x   "+x+"@"+y);
                CustomButtonMap.put("Move_x",x+"@"+y);

            }
        });
        Move_y =handleView.findViewById(R.id.Move_y);
        Move_y.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_y   "+x+"@"+y);
                CustomButtonMap.put("Move_y",x+"@"+y);

            }
        });

        //右帽
        Move_rs =handleView.findViewById(R.id.Move_rs);
        Move_rs.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_rs   "+x+"@"+y);
                CustomButtonMap.put("Move_rs",x+"@"+y);

            }
        });
        Move_rt =handleView.findViewById(R.id.Move_rt);
        Move_rt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_rt   "+x+"@"+y);
                CustomButtonMap.put("Move_rt",x+"@"+y);

            }
        });
        Move_rb =handleView.findViewById(R.id.Move_rb);
        Move_rb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_rb   "+x+"@"+y);
                CustomButtonMap.put("Move_rb",x+"@"+y);

            }
        });

        //左帽
        Move_lt =handleView.findViewById(R.id.Move_lt);
        Move_lt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_lt   "+x+"@"+y);
                CustomButtonMap.put("Move_lt",x+"@"+y);

            }
        });
        Move_lb =handleView.findViewById(R.id.Move_lb);
        Move_lb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_lb   "+x+"@"+y);
                CustomButtonMap.put("Move_lb",x+"@"+y);

            }
        });
        Move_ls =handleView.findViewById(R.id.Move_ls);
        Move_ls.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_ls   "+x+"@"+y);
                CustomButtonMap.put("Move_ls",x+"@"+y);

            }
        });
        //start
        Move_start =handleView.findViewById(R.id.Move_start);
        Move_start.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_start   "+x+"@"+y);
                CustomButtonMap.put("Move_start",x+"@"+y);

            }
        });
        //back
        Move_back =handleView.findViewById(R.id.Move_back);
        Move_back.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener(){
            @Override
            public void onActionDown(MotionEvent event) {

            }
            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity","Move_back   "+x+"@"+y);
                CustomButtonMap.put("Move_back",x+"@"+y);

            }
        });
        // Positions are applied after all the movable controls are found, since initButtonPosition
        // moves every one of them.
        initButtonPosition();

        button_a = handleView.findViewById(R.id.button_a);
        // Button codes are single bits: A 4096, B 8192, X 16384 and Y -32768, which is the top bit
        // of a short.
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));

        button_b = handleView.findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));

        button_x = handleView.findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));

        button_y = handleView.findViewById(R.id.button_y);
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));

        dpad_up = handleView.findViewById(R.id.dpad_up);
        // Direction pad bits: up 1, down 2, left 4, right 8.
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));

        dpad_down = handleView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));

        dpad_left = handleView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));

        dpad_right = handleView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));

        // Diagonal pads also forward the touch to both neighbouring direction views
        dpad_up_left = handleView.findViewById(R.id.dpad_up_left);
        // Diagonals send the two bits combined: 5 is up 1 plus left 4. Calling onTouchEvent on the
        // neighbours only updates their pressed look, because a view's OnTouchListener is not
        // invoked from onTouchEvent; isConsume true keeps the gesture on the diagonal view.
        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_up_right = handleView.findViewById(R.id.dpad_up_right);
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_down_left = handleView.findViewById(R.id.dpad_down_left);
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_down_right = handleView.findViewById(R.id.dpad_down_right);
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        // The left stick sends player1 on every position change, with true as the third setXY
        // argument; the right stick passes false.
        JoystickView2 joystickLeft = handleView.findViewById(R.id.joystick_left);
        joystickLeft.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;
                player1.setXY(x, y, true);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock) {
                    joystickLeft.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });
        JoystickView2 joystickRight = handleView.findViewById(R.id.joystick_right);
        joystickRight.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;
                player1.setXY(x, y, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }
            @Override
            public void onVibrator() {
                if (isShock) {
                    joystickRight.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });
        start = handleView.findViewById(R.id.start);
        // start uses bit 16.
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));
        select = handleView.findViewById(R.id.select);
        if (!Config.languageToLoad.equals("zh")) {
            select.setBackgroundResource(R.mipmap.conceal_e);
        }
        // select is not a gamepad button here: it hides or shows HandleCL and flips
        // Config.is_immersion, with matching images.
        select.setOnClickListener(v -> {
            Config.keyEvent_time = 0;
            if (Config.is_immersion) {
                // HandleCL and menu_yincanganjian may be null, so each is checked before use.
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.VISIBLE);
                }
                if (select != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        select.setBackgroundResource(R.mipmap.conceal_e);
                    } else {
                        select.setBackgroundResource(R.mipmap.conceal);
                    }
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
                    } else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                    }
                }
            } else {
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.GONE);
                }
                if (select != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        select.setBackgroundResource(R.mipmap.display_e);
                    } else {
                        select.setBackgroundResource(R.mipmap.display);
                    }
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")) {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                    } else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                    }
                }
            }
            Config.is_immersion = !Config.is_immersion;
        });
        back = handleView.findViewById(R.id.back);
        // back 32, ls 64, rs 128, lb 256, rb 512; lt 1024 and rt 2048 are handled as trigger
        // values in CustomOnTouchListener.
        back.setOnTouchListener(new CustomOnTouchListener((short) 32, false));
        lt = handleView.findViewById(R.id.lt);
        lt.setOnTouchListener(new CustomOnTouchListener((short) 1024, false));

        lb = handleView.findViewById(R.id.lb);
        lb.setOnTouchListener(new CustomOnTouchListener((short) 256, false));

        rt = handleView.findViewById(R.id.rt);
        rt.setOnTouchListener(new CustomOnTouchListener((short) 2048, false));

        rb = handleView.findViewById(R.id.rb);
        rb.setOnTouchListener(new CustomOnTouchListener((short) 512, false));

        ls = handleView.findViewById(R.id.ls);
        ls.setOnTouchListener(new CustomOnTouchListener((short) 64, false));

        rs = handleView.findViewById(R.id.rs);
        rs.setOnTouchListener(new CustomOnTouchListener((short) 128, false));
        // Clickable views show a pressed state; CustomButton(true) clears clickability during edit
        // mode.
        button_a.setClickable(true);
        button_b.setClickable(true);
        button_x.setClickable(true);
        button_y.setClickable(true);
        start.setClickable(true);
        back.setClickable(true);
        dpad_up.setClickable(true);
        dpad_left.setClickable(true);
        dpad_right.setClickable(true);
        dpad_down.setClickable(true);
        rs.setClickable(true);
        rt.setClickable(true);
        rb.setClickable(true);
        lt.setClickable(true);
        lb.setClickable(true);
        ls.setClickable(true);
    }

    /**
     * editing true makes the buttons unclickable and shows flat images. editing false saves the
     * map as JSON under CustomButton and brings back the pressed-state drawables and clickability;
     * closeGame also calls it with false.
     */
    public void CustomButton(boolean editing){
        if(editing){
            button_a.setClickable(false);
            button_b.setClickable(false);
            button_x.setClickable(false);
            button_y.setClickable(false);
            start.setClickable(false);
            back.setClickable(false);
            dpad_up.setClickable(false);
            dpad_left.setClickable(false);
            dpad_right.setClickable(false);
            dpad_down.setClickable(false);
            rs.setClickable(false);
            rt.setClickable(false);
            rb.setClickable(false);
            lt.setClickable(false);
            lb.setClickable(false);
            ls.setClickable(false);
            button_a.setBackgroundResource(R.mipmap.play_a);
            button_b.setBackgroundResource(R.mipmap.play_b);
            button_x.setBackgroundResource(R.mipmap.play_x);
            button_y.setBackgroundResource(R.mipmap.play_y);
            start.setBackgroundResource(R.mipmap.start);
            back.setBackgroundResource(R.mipmap.back);
            dpad_up.setBackgroundResource(0);
            dpad_left.setBackgroundResource(0);
            dpad_right.setBackgroundResource(0);
            dpad_down.setBackgroundResource(0);
            rs.setBackgroundResource(R.mipmap.play_rs);
            rt.setBackgroundResource(R.mipmap.play_rt);
            rb.setBackgroundResource(R.mipmap.play_rb);
            lt.setBackgroundResource(R.mipmap.play_lt);
            lb.setBackgroundResource(R.mipmap.play_lb);
            ls.setBackgroundResource(R.mipmap.play_ls);
        }else {
            String json = GsonJsonUtil.stringToJsonString(CustomButtonMap);
            Log.d("PlayGameActivity","yaogan_left   "+json);
            AppConfigFileImpl.saveParams(getApplicationContext(),"CustomButton",json);
            button_a.setBackgroundResource(R.drawable.handle_button_a);
            button_b.setBackgroundResource(R.drawable.handle_button_b);
            button_x.setBackgroundResource(R.drawable.handle_button_x);
            button_y.setBackgroundResource(R.drawable.handle_button_y);
            start.setBackgroundResource(R.drawable.button_play_start);
            back.setBackgroundResource(R.drawable.button_back);
            dpad_up.setBackgroundResource(R.drawable.button_up);
            dpad_left.setBackgroundResource(R.drawable.button_left);
            dpad_right.setBackgroundResource(R.drawable.button_right);
            dpad_down.setBackgroundResource(R.drawable.button_down);
            rs.setBackgroundResource(R.drawable.handle_button_rs);
            rt.setBackgroundResource(R.drawable.handle_button_rt);
            rb.setBackgroundResource(R.drawable.handle_button_rb);
            lt.setBackgroundResource(R.drawable.handle_button_lt);
            lb.setBackgroundResource(R.drawable.handle_button_lb);
            ls.setBackgroundResource(R.drawable.handle_button_ls);
            button_a.setClickable(true);
            button_b.setClickable(true);
            button_x.setClickable(true);
            button_y.setClickable(true);
            start.setClickable(true);
            back.setClickable(true);
            dpad_up.setClickable(true);
            dpad_left.setClickable(true);
            dpad_right.setClickable(true);
            dpad_down.setClickable(true);
            rs.setClickable(true);
            rt.setClickable(true);
            rb.setClickable(true);
            lt.setClickable(true);
            lb.setClickable(true);
            ls.setClickable(true);
        }
    }

    //鼠标事件处理
    public void updateCursorPosition(float x, float y) {
        // Truncates to int and posts the move of the cursor image to the UI thread; nothing moves
        // while NetworkKeyboard is null.
        mDstx = (int) x;
        mDsty = (int) y;
        final int dstX = mDstx;
        final int dstY = mDsty;
        if (NetworkKeyboard != null) {
            runOnUiThread(() -> {
                mImageCursor.setTranslationX(dstX);
                mImageCursor.setTranslationY(dstY);
            });
        }
    }

    /**
     * Decodes the game's cursor image. An undecodable image falls back to the default cursor, or
     * to none when IsGameMouse is set; a null array throws and is printed.
     */
    public void updateCursorIcon(byte[] cursorIcon, byte hox, byte hoy) {
        try {
            final Bitmap cursor = BitmapFactory.decodeByteArray(cursorIcon, 0, cursorIcon.length);
            runOnUiThread(() -> {
                if (NetworkKeyboard != null) {
                    if (cursor != null) {
                        mImageCursor.setBackground(new BitmapDrawable(getResources(), cursor));
                    } else {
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
        // Only logs the layout sizes, and only when the orientation changed since the last call.
        if (WhaleCloud.getInstance().isLegcyView()) {
            // orientation_now is ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. The size is
            // logged once per change because orientation_last is updated right away.
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);

                } else {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x " + mVideoViewLegacy.getLayoutParams().height);
                }
            }
        } else {
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize orientation: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {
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


    /**
     * Fetches the loading image, game settings and input settings, then starts or reconnects. An
     * exception from the start finishes the activity.
     */
    private void startGame(JyConfig.START_GAME_MODE mode) {
        GameLoading();
        getGameSetting();
        // 游戏的输入设置：手柄/键鼠、虚拟键盘、新手引导
        netHander.getGameInputSetting(new GameSettingCallback(this));
        try {
            switch (mode) {
                case GAME_MODE_NORMAL:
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

    /**
     * The loading image and time come from the server, and the bar then runs 0 to 100 over
     * GameLoadTime + 2 seconds, so a GameLoadTime of 8 takes 10 s. Reaching 100 shows Tip_If and
     * hides the overlay; nothing happens if the activity is finishing.
     */
    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    if (!isFinishing()) {
                        // LoadBgImage and IconImage are JSON strings inside the JSON reply, so
                        // each is parsed again.
                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        String loadBgImage = jsonObject.getString("LoadBgImage");
                        JSONObject jsonObject1 = new JSONObject(loadBgImage);
                        String loadImage = jsonObject.getString("IconImage");
                        JSONObject jsonObject2 = new JSONObject(loadImage);

                        loadingImageUrl = jsonObject1.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, loading, loadingImageUrl);
                        //按加载时长播放进度动画
                        loadingTime = jsonObject.getInt("GameLoadTime") + 2;
                        valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(loadingTime * 1000);
                        valueAnimator.addUpdateListener(animation -> {
                            int value = (int) animation.getAnimatedValue();
                            fadenum.setText(value + "");
                            progressbar1.setProgress(value);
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

    /**
     * code 1 sends the user to login and finishes; code 0 applies the key layout, stick handlers
     * and mouse mode; any other code shows the description.
     */
    public void getGameSetting() {
        netHander.getGameSetting(new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    String description = result.getDescription().toString();
                    int code = result.getCode();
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
                            int joyKeyCount = joyKeysJson.length();
                            JSONArray jsonArraySingle;
                            JSONObject keySetting;
                            boolean isVisible;//是否显示
                            int with, height;//宽高
                            int lp_x, lp_y;//位置
                            int scale = 1;//缩放比例
                            int alpha = 1;//透明度
                            ConstraintLayout mExternalCL = findViewById(R.id.constraintLayout);
                            for (int i = 0; i < joyKeyCount; i++) {
                                // Each configurable key view is found by its layout tag, the
                                // string of its index in JoyKeysJson ("0", "1", ...).
                                View view = mExternalCL.getViewById(R.id.constraintLayout).findViewWithTag(String.valueOf(i));
                                if (view != null) {
                                    jsonArraySingle = new JSONArray(joyKeysJson.getString(i));
                                    keySetting = jsonArraySingle.getJSONObject(0);
                                    isVisible = keySetting.getBoolean("IsVisible");
                                    if (isVisible) {
                                        with = keySetting.getInt("With");//宽高
                                        height = keySetting.getInt("Height");//宽高
                                        lp_x = keySetting.getInt("Lp_x");//位置
                                        lp_y = keySetting.getInt("Lp_y");//位置
                                        scale = keySetting.getInt("Scale");//缩放比例
                                        alpha = keySetting.getInt("Alpha");//透明度

                                        ConstraintSet constraintSet = new ConstraintSet();
                                        constraintSet.clone(mExternalCL);
                                        constraintSet.constrainWidth(view.getId(), with);
                                        constraintSet.constrainHeight(view.getId(), height);
                                        // Lp_x and Lp_y are in thousandths of the free space: 250
                                        // gives a bias of 0.25.
                                        constraintSet.setHorizontalBias(view.getId(), (float) lp_x / 1000);
                                        constraintSet.setVerticalBias(view.getId(), (float) lp_y / 1000);
                                        constraintSet.applyTo(mExternalCL);
                                    }
                                    // Scale and alpha are applied as whole numbers, even for
                                    // hidden keys.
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

                            // The two on-screen sticks get JoyStick handlers with the server's
                            // stick settings.
                            findViewById(R.id.cvLeftJoyStick).setOnTouchListener(new JoyStick(left_joyStick));
                            findViewById(R.id.cvRightJoyStick).setOnTouchListener(new JoyStick(right_joyStick));


                            // IsMouse switches to system-mouse mode: no local cursor image, and
                            // the engine's cursor display and cursor control mode turned off.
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

    /**
     * Reports play time at most once a minute; a QoS report 40 s after the last send returns at
     * once. The reply can show stop-server and tip messages, start the countdown or close the
     * game.
     */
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
                    // request, so only two null replies in a row drop it to 0 and close the game
                    // (the null reply ends in the catch below).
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
                        // Both values are treated as minutes: the countdown runs PlayableTime *
                        // 60000 ms, so PlayableTime 5 gives 300000 ms.
                        int PlayableTime = jsonObject.getInt("PlayableTime");
                        int CountDownTime = jsonObject.getInt("CountDownTime");

                        saveNetLog2("Um_Event_OnGameACT");
                        // The countdown starts once when the remaining time is at or below
                        // CountDownTime, and its end closes the game.
                        if (PlayableTime <= CountDownTime) {
                            if (!isInsufficientDialog) {
                                //显示倒计时
                                conDiamond.setVisibility(View.VISIBLE);
                                imgShowHide.setVisibility(View.VISIBLE);
                                refresh = new PeterTimeCountRefresh(PlayableTime * 60 * 1000L, 1000L);
                                refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {

                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // Shown as minutes:seconds without padding and without
                                        // hours; 125000 ms gives 2:5.
                                        tvCountDown.setText((timeLong % (3600000) / 60000) + ":" + timeLong % 60000 / 1000);
                                    }
                                });
                                refresh.setOnTimerFinishListener(new PeterTimeCountRefresh.OnTimerFinishListener() {
                                    @Override
                                    public void onTimerFinish() {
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
                    // Both codes 0 is the normal case; result_code 1 and any other failure both
                    // show the description and close the game.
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
                } catch (JSONException | NullPointerException e) {
                    // Null replies and JSON errors in the final branch land here. Only when the
                    // counter is 0 or less is the error logged and the game closed.
                    if (UpdatePlayTimeOverTimeCount <= 0) {
                        netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                        closeGame();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {
                // A failed request resets the counter rather than counting against it.
                UpdatePlayTimeOverTimeCount = 2;
            }
        });
    }

    /**
     * The code and message are not used; it only closes the game.
     */
    private void closeGameNoTime(String code, String mes) {
        closeGame();
    }

    /**
     * Ends the session: resets edit mode on the UI thread, unregisters, records the controller
     * state, reports the exit, stops the session and the engine, sets the heartbeat stop flag and
     * posts ExitGame. Timer threads call it too; it does not call finish.
     */
    public void closeGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Config.s_keyboard = false;
                CustomButton(Config.s_keyboard);
            }
        });
        ActivityCollector.removeActivity(PlayGameActivity.this);

        Config.is_SolidHandle = String.valueOf(isHandelEnter());

        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                // An empty reply has no result, and then there is no dialog to post.
                if (result == null) {
                    return;
                }
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + result.getData());
                String parms = (String) result.getData();
                try {
                    JSONObject jsonObject = new JSONObject(parms);
                    popupPraise = jsonObject.getInt("popupPraise");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameEndSen(parms);
            }

            @Override
            public void onResponseFail(String errorMsg) {
            }
        });
        netHander.stopSession(Config.gamePara.sc_id);
        WhaleCloud.getInstance().stopGame();
        Config.is_CloseGameHeartbeat = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "ExitGame");
        EventBus.getDefault().post(map, "game");
    }

    /**
     * Records the code as the abnormal exit reason, closes the game and marks the exit abnormal.
     */
    private void onGameError(int code, String errStr) {
        Config.AbnormalGameExitReason = "" + code;
        if (code == 43001) {
            closeGame();
        } else {
            closeGame();
        }
        Config.is_abnomal = true;
    }

    /**
     * The first 10 reports are only counted. From the 11th on, session ids are copied and the
     * averages updated with count - 10 samples, so the 11th report starts each average at its own
     * value.
     */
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
            Config.PictureResolution = "Width: " + map.get("FrameWidthReceived") + ",Height: " + map.get("FrameHeightReceived");//接收到的帧宽度（不是要输出的）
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
            // The receive speed is averaged only when the report contains it.
            if (!TextUtils.isEmpty(speed)) {
                Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average, Float.parseFloat(speed), count - 10);
            }
            //丢包数与收包数
            Config.packetsLost = Long.parseLong(Objects.requireNonNull(map.get("packetsLost")));
            // Both packet counters take the latest totals rather than an average.
            Config.packetsReceived = Long.parseLong(Objects.requireNonNull(map.get("packetsReceived")));

        }


    }

    /**
     * Checks the first four controller slots; any slot whose device id is not -999 counts as
     * connected.
     */
    public boolean isHandelEnter() {
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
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

    /**
     * Builds the alert dialog; any exception from show is swallowed.
     */
    public void showDialog(String title, String message, String gotoText, String giveUpText, IDialogTwoView listener) {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);
        final BaseAlertDialog dialog = builder.show(title, message, gotoText, giveUpText, listener).create();
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Builds the tips dialog; any exception from show is swallowed.
     */
    public void TipsDialog(IDialogTwoView listener) {
        TipsDialog.Builder builder = new TipsDialog.Builder(this);
        final TipsDialog dialog = builder.show(listener).create();
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }


    /**
     * For level 8 and up with vipType 1 or less, for example level 9 at VIP1, it toasts and
     * returns false without a request. Otherwise it returns true before the server answers; the
     * caller recolours the labels on that value, and a later failure only toasts Failed to switch.
     */
    public boolean setCodeRate(int position) {

        if (position >= 8 && Config.vipType <= 1) {
            showUItoast(beVIP);
            return false;
        }

        // 设置画质
        netHander.displayGrade(Config.sc_id, position, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao result) {
                try {
                    // The level config is nested JSON: JyData holds a string that contains
                    // level_config.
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

    /**
     * Returns the navigation bar height from the system dimen, or 0 when the device reports a
     * permanent menu key or the resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasNavigationBar = ViewConfiguration.get(context).hasPermanentMenuKey();// 是否有物理菜单键

        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resourceId > 0 && !hasNavigationBar ? context.getResources().getDimensionPixelSize(resourceId) : 0;

        return height;
    }

    /**
     * Starts from the system config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * property override it through reflection on the hidden SystemProperties class: "1" means no
     * bar and "0" means a bar. Reflection errors are printed and the flag is kept.
     */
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
                // For the two device families RomUtils checks, a system setting decides; every
                // other device that has a bar counts as showing it.
                if (RomUtils.isXiaomi()) {
                    // 判断小米手机是否开启全面屏
                    return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
                } else if (RomUtils.isVivo()) {
                    // 判断VIVO手机是否开启全面屏
                    return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
                }
            }
            return true;
        }
    }

    /**
     * Turns the exit reply into one ExitGameOnlineDialog map on the game tag, adding pay-guide,
     * achievement and website fields only when present.
     */
    private void GameEndSen(String parms) {
        Gson gson = new Gson();
        ExitGameBean exitGameBean = gson.fromJson(parms, ExitGameBean.class);
        // A failed exit answer carries no data, and then there is no dialog to post.
        if (exitGameBean == null) {
            return;
        }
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

    // Builds the virtual keys and the joystick from the key layout JSON
    final void VirtualKey(String json) {

        // Entries with a game identification are direction keys for one virtual joystick; the rest
        // become KeyButtons on NetworkKeyboard. Any exception stops the build, keeping the keys
        // already added.
        try {
            VirtualKeyListBean dataBean = GsonJsonUtil.stringToObject(json, VirtualKeyListBean.class);
            if (dataBean != null && dataBean.getList() != null) {
                //默认按键大小60   默认字体大小12
                if (dataBean.getList().size() > 0) {
                    List<VirtualKeyListBean.ListBean> list = new ArrayList<>();
                    int KeySize = AppUtil.dip2px(this, 60);
                    for (int j = 0; j < dataBean.getList().size(); j++) {
                        VirtualKeyListBean.ListBean listBean = dataBean.getList().get(j);
                        String gameIdentification = listBean.getGameIdentification();
                        String keyName = listBean.getKeyName();
                        String keyIndex = listBean.getKeyIndex();
                        int x = listBean.getX();
                        int y = listBean.getY();
                        boolean isDrag = listBean.isKeyDrag();
                        boolean isPressLock = listBean.isPressLock();
                        // A scale of 0 means 1; the key side is 60 dp times the scale and the text
                        // size is 12 times the scale.
                        final float scale = listBean.getScale() == 0 ? 1f : listBean.getScale();
                        int size = (int) (KeySize * scale);

                        if (!TextUtils.isEmpty(gameIdentification)) {       //摇杆有自己单独的结构体，要另外创建一个摇杆
                            //创建摇杆  后面再创建
                            list.add(listBean);
                        } else {
                            //创建按钮
                            KeyButton virKey;

                            // The pressed image is used only when there is a normal image. Keys
                            // without an image entry are passed 0 for width and height.
                            if (listBean.getImage() != null) {
                                String image = listBean.getImage().getUrl();
                                if (!TextUtils.isEmpty(image)) {
                                    if (listBean.getSelectedImage() != null) {
                                        String selectedImage = listBean.getSelectedImage().getUrl();
                                        if (!TextUtils.isEmpty(selectedImage)) {
                                            virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), selectedImage, image, scale);
                                        } else
                                            virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", image, scale);
                                    } else
                                        virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", image, scale);

                                } else
                                    virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", "", scale);

                            } else {
                                virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, 0, 0, "", "", scale);

                            }

                            // Server positions are in design coordinates and are scaled to this
                            // screen.
                            virKey.setX((int) (x * Globe.landscapeScaleWidht));
                            virKey.setY((int) (y * Globe.landscapeScaleHeight));

                            virKey.setTextSize((int) (12 * scale));
                            virKey.setText(keyName);
                            virKey.setTextColor(Color.parseColor("#FFFFFF"));
                            virKey.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams dragViewlayoutParams = new FrameLayout.LayoutParams(size, size);
                            NetworkKeyboard.addView(virKey, dragViewlayoutParams);

                            // The literal string "null" counts as no image; then press-lock keys
                            // get the lock background and others the plain one.
                            if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage())) {
                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getKeyImage(), new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        virKey.setBackground(resource);
                                    }
                                }, size, size);
                                // Loads the pressed image once with an empty target, before the
                                // first press uses it.
                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getSelectedImage(), new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    }
                                }, size, size);
                            } else {
                                if (isPressLock) {
                                    virKey.setBackgroundResource(R.mipmap.btn_suoding);
                                    virKey.setPadding(0, 0, 0, 20);
                                } else
                                    virKey.setBackgroundResource(R.mipmap.vkeyboard_bg);
                            }

                            virKey.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                                @Override
                                public void onActionDown(MotionEvent event) {
                                    // A press counts as activity and closes the chat panel.
                                    Config.keyEvent_time = 0;
                                    if (isShowChat) {
                                        isShowChat = false;
                                        btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                                        llChat.setVisibility(View.GONE);
                                    }
                                    //用来记住我们手指第一次点击屏幕的手势
                                    try {
                                        // Drag keys start a touchpad drag like shubiao_mode 2,
                                        // measured from this press.
                                        if (isDrag) {
                                            downX = event.getX(0) * (float) multiple;
                                            downY = event.getY(0) * (float) multiple;
                                            moveX = 0.0f;
                                            moveY = 0.0f;
                                        }

                                        if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage())) {
                                            GlideImageLoader.display1(PlayGameActivity.this, virKey.getSelectedImage(), new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    virKey.setBackground(resource);
                                                }
                                            }, size, size);
                                        } else {
                                            if (isPressLock) {
                                                virKey.setBackgroundResource(R.mipmap.btn_suoding_w);
                                            } else
                                                virKey.setBackgroundResource(R.mipmap.play_ls2);
                                        }
                                        // keyIndex holds one code or up to three joined by +. A
                                        // code starting with 0xA is the number after those three
                                        // characters plus 160: "0xA5" gives 165, and "17+0xA1"
                                        // gives 17 and 161.
                                        if (keyIndex.indexOf("+") == -1) {
                                            int keyIndexs;
                                            if (keyIndex.indexOf("0xA") != -1) {
                                                keyIndexs = Integer.valueOf(keyIndex.substring(3)) + 160;
                                                System.out.println("keyIndex = " + keyIndexs);
                                            } else
                                                keyIndexs = Integer.valueOf(keyIndex);

                                            // -1 and -2 set scroll to 1 and -1, 1 and 2 press the
                                            // left and right button, all at the cursor's position;
                                            // any other code is a keyboard key.
                                            if (keyIndexs == -1 | keyIndexs == -2 | keyIndexs == 1 | keyIndexs == 2) {

                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {    //键盘
                                                // 3333 opens the soft keyboard and sends no key.
                                                if (keyIndexs == 3333) {
                                                    showKeyboard = true;
                                                    runOnUiThread(() -> keyboardUtil.showKeyboard());
                                                } else {
                                                    long timeStamp = SystemClock.uptimeMillis();
                                                    KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, keyIndexs, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                }
                                            }
                                        } else {    //组合键

                                            String modifiedStr = keyIndex.substring(0, keyIndex.indexOf("+"));
                                            int keyIndexs1;
                                            if (modifiedStr.indexOf("0xA") != -1)
                                                keyIndexs1 = Integer.valueOf(modifiedStr.substring(3)) + 160;
                                            else
                                                keyIndexs1 = Integer.valueOf(modifiedStr);

                                            String modifiedStr2 = keyIndex.substring((keyIndex.indexOf("+") + 1));
                                            String modifiedStr3;

                                            if (modifiedStr2.indexOf("+") == -1) {
                                                modifiedStr3 = modifiedStr2;
                                            } else {
                                                modifiedStr3 = modifiedStr2.substring(0, modifiedStr2.indexOf("+"));
                                            }

                                            int keyIndexs2;
                                            if (modifiedStr3.indexOf("0xA") != -1)
                                                keyIndexs2 = Integer.valueOf(modifiedStr3.substring(3)) + 160;
                                            else
                                                keyIndexs2 = Integer.valueOf(modifiedStr3);

                                            // 0 means the combination has no third code.
                                            int keyIndexs3 = 0;
                                            if (modifiedStr2.indexOf("+") != -1) {
                                                String modifiedStr4 = modifiedStr2.substring((modifiedStr2.indexOf("+") + 1));
                                                if (modifiedStr4.indexOf("0xA") != -1)
                                                    keyIndexs3 = Integer.valueOf(modifiedStr4.substring(3)) + 160;
                                                else
                                                    keyIndexs3 = Integer.valueOf(modifiedStr4);
                                            }

                                            if (keyIndexs1 == -1 | keyIndexs1 == -2 | keyIndexs1 == 1 | keyIndexs1 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs1 == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs1 == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs1 == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs1 == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long timeStamp = SystemClock.uptimeMillis();
                                                KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, keyIndexs1, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                            }

                                            if (keyIndexs2 == -1 | keyIndexs2 == -2 | keyIndexs2 == 1 | keyIndexs2 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs2 == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs2 == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs2 == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs2 == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long timeStamp2 = SystemClock.uptimeMillis();
                                                KeyEvent Event2 = new KeyEvent(timeStamp2, timeStamp2, KeyEvent.ACTION_DOWN, keyIndexs2, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(Event2);
                                            }

                                            if (keyIndexs3 != 0) {
                                                if (keyIndexs3 == -1 | keyIndexs3 == -2 | keyIndexs3 == 1 | keyIndexs3 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs3 == -1) {
                                                        mouseEvent.set_scroll((byte) (1));
                                                    } else if (keyIndexs3 == -2) {
                                                        mouseEvent.set_scroll((byte) (-1));
                                                    } else {
                                                        if (keyIndexs3 == 1) {
                                                            mouseEvent.set_leftButton(true);
                                                        } else if (keyIndexs3 == 2) {
                                                            mouseEvent.set_RightButton(true);
                                                        }
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp3 = SystemClock.uptimeMillis();
                                                    KeyEvent Event3 = new KeyEvent(timeStamp3, timeStamp3, KeyEvent.ACTION_DOWN, keyIndexs3, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event3);
                                                }
                                            }
                                        }
                                        // Press-lock keys toggle membership: the first press
                                        // latches, so its release sends nothing, and the next
                                        // press unlatches, so its release sends the key-up.
                                        if (isPressLock) {
                                            if (!VirtualkeyList.contains(keyIndex)) {
                                                VirtualkeyList.add(keyIndex);
                                            } else {
                                                VirtualkeyList.remove(keyIndex);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onActionUp() {
                                    try {
                                        if (isDrag) {
                                            lastMouseX = mouseEventX;
                                            lastMouseY = mouseEventY;
                                            lastMoveX = 0.0f;
                                            lastMoveY = 0.0f;
                                            mouseEvent.x_rel = 0;
                                            mouseEvent.y_rel = 0;
                                        }
                                        // A latched key keeps its pressed image and sends no
                                        // release.
                                        if (!VirtualkeyList.contains(keyIndex)) {
                                            if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage()))
                                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getKeyImage(), new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        virKey.setBackground(resource);
                                                    }
                                                }, size, size);
                                            else {
                                                if (isPressLock) {
                                                    virKey.setBackgroundResource(R.mipmap.btn_suoding);
                                                } else
                                                    virKey.setBackgroundResource(R.mipmap.vkeyboard_bg);
                                            }
                                            if (keyIndex.indexOf("+") == -1) {
                                                int keyIndexs;
                                                if (keyIndex.indexOf("0xA") != -1) {
                                                    keyIndexs = Integer.valueOf(keyIndex.substring(3)) + 160;
                                                    System.out.println("keyIndex = " + keyIndexs);
                                                } else
                                                    keyIndexs = Integer.valueOf(keyIndex);

                                                if (keyIndexs == -1 | keyIndexs == -2 | keyIndexs == 1 | keyIndexs == 2) {

                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        // Releasing a wheel code sets scroll back to 0.
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

                                                } else {    //键盘
                                                    // 3333 has no key-up.
                                                    if (keyIndexs != 3333) {
                                                        long timeStamp = SystemClock.uptimeMillis();
                                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, keyIndexs, 0);
                                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                    }
                                                }

                                            } else {

                                                String modifiedStr = keyIndex.substring(0, keyIndex.indexOf("+"));
                                                int keyIndexs1;
                                                if (modifiedStr.indexOf("0xA") != -1)
                                                    keyIndexs1 = Integer.valueOf(modifiedStr.substring(3)) + 160;
                                                else
                                                    keyIndexs1 = Integer.valueOf(modifiedStr);

                                                String modifiedStr2 = keyIndex.substring((keyIndex.indexOf("+") + 1));
                                                String modifiedStr3;

                                                if (modifiedStr2.indexOf("+") == -1) {
                                                    modifiedStr3 = modifiedStr2;
                                                } else {
                                                    modifiedStr3 = modifiedStr2.substring(0, modifiedStr2.indexOf("+"));
                                                }

                                                int keyIndexs2;
                                                if (modifiedStr3.indexOf("0xA") != -1)
                                                    keyIndexs2 = Integer.valueOf(modifiedStr3.substring(3)) + 160;
                                                else
                                                    keyIndexs2 = Integer.valueOf(modifiedStr3);

                                                int keyIndexs3 = 0;
                                                if (modifiedStr2.indexOf("+") != -1) {
                                                    String modifiedStr4 = modifiedStr2.substring((modifiedStr2.indexOf("+") + 1));
                                                    if (modifiedStr4.indexOf("0xA") != -1)
                                                        keyIndexs3 = Integer.valueOf(modifiedStr4.substring(3)) + 160;
                                                    else
                                                        keyIndexs3 = Integer.valueOf(modifiedStr4);
                                                }

                                                if (keyIndexs1 == -1 | keyIndexs1 == -2 | keyIndexs1 == 1 | keyIndexs1 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs1 == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs1 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp = SystemClock.uptimeMillis();
                                                    KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, keyIndexs1, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                }

                                                if (keyIndexs2 == -1 | keyIndexs2 == -2 | keyIndexs2 == 1 | keyIndexs2 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs2 == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs2 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp2 = SystemClock.uptimeMillis();
                                                    KeyEvent Event2 = new KeyEvent(timeStamp2, timeStamp2, KeyEvent.ACTION_UP, keyIndexs2, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event2);
                                                }

                                                if (keyIndexs3 != 0) {
                                                    if (keyIndexs3 == -1 | keyIndexs3 == -2 | keyIndexs3 == 1 | keyIndexs3 == 2) {
                                                        mouseEvent.x = mImageCursor.getX();
                                                        mouseEvent.y = mImageCursor.getY();
                                                        //滚轮
                                                        if (keyIndexs3 == 1) {
                                                            mouseEvent.set_leftButton(false);
                                                        } else if (keyIndexs3 == 2) {
                                                            mouseEvent.set_RightButton(false);
                                                        } else {
                                                            mouseEvent.set_scroll((byte) (0));
                                                        }
                                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                    } else {
                                                        long timeStamp3 = SystemClock.uptimeMillis();
                                                        KeyEvent Event3 = new KeyEvent(timeStamp3, timeStamp3, KeyEvent.ACTION_UP, keyIndexs3, 0);
                                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event3);
                                                    }
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onActionMove(MotionEvent event) {
                                    // Drag keys move the cursor like the touchpad, offset from the
                                    // press and clamped to the screen; the key's own release saves
                                    // the position.
                                    if (isDrag) {
                                        Config.keyEvent_time = 0;
                                        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                                                //move事件需要在this.moveX和this.moveY中获取点击的位置
                                                moveX = event.getX(0) * (float) multiple;
                                                moveY = event.getY(0) * (float) multiple;
                                                //因为moveX和downX永远差不太多，所以这里计算的变化是针对差值而不是绝对位置
                                                float xDis = moveX - downX;
                                                float yDis = moveY - downY;
                                                //根据差值与上次的鼠标位置位移的多少来设定当前的鼠标位置位移
                                                float setXDis = xDis + lastMouseX;
                                                float setYDis = yDis + lastMouseY;

                                                mouseEventX = setXDis <= 0 ? 0 : (setXDis >= SCREEN_WIDTH ? SCREEN_WIDTH : setXDis);
                                                mouseEventY = setYDis <= 0 ? 0 : (setYDis >= SCREEN_HEIGHT ? SCREEN_HEIGHT : setYDis);
                                                //发送坐标移动（而不是发送差位移）
                                                //区分出surfaceView得位移差
                                                if (lastMoveX != 0) {
                                                    mouseEvent.x_rel = moveX - lastMoveX;
                                                    mouseEvent.y_rel = moveY - lastMoveY;
                                                } else {
                                                    mouseEvent.x_rel = 0;
                                                    mouseEvent.y_rel = 0;
                                                }

                                                //区分出指针的位移差
                                                mouseEvent.x = mouseEventX;
                                                mouseEvent.y = mouseEventY;

                                                lastMoveX = moveX;
                                                lastMoveY = moveY;
                                                updateCursorPosition(mouseEventX, mouseEventY);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Direction entries build one joystick. Its x comes from the left key and its
                    // y from the up key, otherwise from the first entry; their key codes are
                    // parsed as plain integers.
                    if (list.size() > 0) {
                        // Tracks which direction keys are down so each is sent once per press and
                        // once per release.
                        Map<String, Integer> isPressed = new HashMap<>();
                        isPressed.put("DirectionUp", 0);
                        isPressed.put("DirectionLeft", 0);
                        isPressed.put("DirectionRight", 0);
                        isPressed.put("DirectionDown", 0);

                        int SWX = list.get(0).getX();
                        int SWY = list.get(0).getY();
                        int KUp = 0;
                        int KDown = 0;
                        int KLeft = 0;
                        int KRight = 0;
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getGameIdentification().equals("DirectionUp")) {
                                KUp = Integer.parseInt(list.get(j).getKeyIndex());
                                SWY = list.get(j).getY();
                            } else if (list.get(j).getGameIdentification().equals("DirectionDown"))
                                KDown = Integer.parseInt(list.get(j).getKeyIndex());
                            else if (list.get(j).getGameIdentification().equals("DirectionLeft")) {
                                SWX = list.get(j).getX();
                                KLeft = Integer.parseInt(list.get(j).getKeyIndex());
                            } else if (list.get(j).getGameIdentification().equals("DirectionRight"))
                                KRight = Integer.parseInt(list.get(j).getKeyIndex());

                        }
                        int size = AppUtil.dip2px(this, 135);
                        JoystickView2 virKey = new JoystickView2(this);
                        final int finalKUp = KUp;
                        final int finalKDown = KDown;
                        final int finalKLeft = KLeft;
                        final int finalKRight = KRight;
                        virKey.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                            @Override
                            public void onPosition(float x, float y) {
                                //摇杆的移动
                                Log.w("PlayGameActivity", "stick x=" + x + "  y=" + y);
                                // Half deflection is the threshold: y = -0.7 presses up once, and
                                // going back to -0.3 or exactly 0 releases it. The other three
                                // directions work the same way.
                                if (y <= -0.5 && y < 0) {//上
                                    if (isPressed.get("DirectionUp") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 1);
                                    }
                                }
                                if (y > -0.5 && y < 0) {//上
                                    if (isPressed.get("DirectionUp") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 0);
                                    }
                                }
                                if (y >= 0.5 && y > 0) {//下
                                    if (isPressed.get("DirectionDown") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 1);
                                    }
                                }
                                if (y < 0.5 && y > 0) {//下
                                    if (isPressed.get("DirectionDown") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 0);
                                    }
                                }
                                if (x <= -0.5 && x < 0) {//左
                                    if (isPressed.get("DirectionLeft") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 1);
                                    }
                                }
                                if (x > -0.5 && x < 0) {//左
                                    if (isPressed.get("DirectionLeft") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 0);
                                    }
                                }
                                if (x >= 0.5 && x > 0) {//右
                                    if (isPressed.get("DirectionRight") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 1);
                                    }
                                }
                                if (x < 0.5 && x > 0) {//右
                                    if (isPressed.get("DirectionRight") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 0);
                                    }
                                }
                                if (y == 0) {
                                    if (isPressed.get("DirectionUp") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 0);
                                    }
                                    if (isPressed.get("DirectionDown") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 0);
                                    }
                                }
                                if (x == 0) {
                                    if (isPressed.get("DirectionRight") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 0);
                                    }
                                    if (isPressed.get("DirectionLeft") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 0);
                                    }
                                }

                            }

                            @Override
                            public void onVibrator() {
                                if (isShock) {
                                    // 震动：
                                    virKey.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                                }
                            }


                        });
                        virKey.setX((int) (SWX * Globe.landscapeScaleWidht));
                        // Placed 60 px below the scaled position.
                        virKey.setY((int) (SWY * Globe.landscapeScaleHeight) + 60);
                        FrameLayout.LayoutParams dragViewlayoutParams = new FrameLayout.LayoutParams(size, size);
                        NetworkKeyboard.addView(virKey, dragViewlayoutParams);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In debug builds the message is appended with a timestamp to txt/obrilorLog.txt under the app's
     * external files directory, on a pool thread so the caller never waits on file I/O. Otherwise
     * it only goes to logcat. Any exception is printed and swallowed.
     */
    public void saveNetLog2(String msg) {
        try {
            if (NetHander.isDebug) {
                Runnable runnable = () -> {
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

    /**
     * Handles events on the main tag: closeGame, closeDialog, GameFigheart with partner and chat
     * data, and userDataRefresh.
     */
    @Subscriber(tag = "main")
    public void Ev(HashMap<String, String> map) {
        String tag = map.get("tag");
        if (!TextUtils.isEmpty(tag)) {
            if ("closeGame".equals(tag)) {
                //返回操作
                closeGame();

            } else if ("closeDialog".equals(tag)) {
                // Hides the countdown bar and purchase dialog and clears isInsufficientDialog, so
                // the next minute check can start a new countdown.
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setVisibility(View.GONE);
                if (dialog != null)
                    dialog.dismiss();
                isInsufficientDialog = false;
                if (refresh != null)
                    refresh.cancel();

            } else if ("GameFigheart".equals(tag)) {
                // Partner update: the status and chat buttons appear, and tUserId decides whether
                // the partner left or joined.
                String msUserId = map.get("UserId");
                tUserId = map.get("TUserId");
                isHost = map.get("IsHost");
                TName = map.get("TName");
                Name = map.get("Name");
                contentText = map.get("contentText");
                btOnlineStatus.setVisibility(View.VISIBLE);
                btChat.setVisibility(View.VISIBLE);
                // No partner: the tip is shown once per departure, since isOnlineExit stays true
                // until someone joins.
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
                    // Partner present: the join tip is skipped on the first such event and while
                    // the partner is already marked joined.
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

                // A non-empty message is added under the partner's name and starts the expiry
                // countdown.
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
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // API 12 to 18 hide the navigation and status bars; the first touch brings them back.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // API 19 and later add IMMERSIVE_STICKY, so a swipe shows the bars only briefly.
            // Dialog cancel and close callbacks call this again to restore the state.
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
        // Running mean: old 20, new 30 and number 5 give (20 * 4 + 30) / 5 = 22. number 1 returns
        // data alone, and updateGameInfo never passes less than 1.
        return (oldAverage * ((float) (number - 1)) + data) / ((float) number);
    }

    /**
     * Gamepad button handler: a press sets the bit or trigger and sends player1, and a release
     * clears it and sends again. isConsume decides what onTouch returns, and so whether the view's
     * own onTouchEvent still runs.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {

        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isShowChat) {
                //点击聊天之外的地方关闭弹窗
                isShowChat = false;
                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                llChat.setVisibility(View.GONE);
            }

            // In edit mode nothing is sent, and false lets the view handle the touch.
            if (Config.s_keyboard) return false;
            int action = event.getAction();
            // getAction is not masked, so only plain down and up change the state.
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

                // Vibrates on press only, when vibration is on.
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

            // Normal buttons return false so the clickable view still shows its pressed state.
            return isConsume;
        }
    }

    /**
     * 游戏大厅游戏 小摇杆滑动的监听事件
     */
    private class joystickTouchListener implements View.OnTouchListener {

        public joystickTouchListener() {
        }

        /**
         * Turns each move of more than 1 px into a right-stick value: the point RoundCalculator
         * returns, minus the reference point, clamped to -1..1 and scaled by multiple2. Exact axis
         * values (0 and ±1) are not sent, and a smaller move or a lift centres the stick.
         */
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
                        // The lift also cancels any pending cursor gesture timer.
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
                        if (moveLength > 1) {
                            float[] point =
                                    RoundCalculator.calPointLocationByAngle(downJoystickX, downJoystickY,
                                            event.getX(0), event.getY(0), 1);
                            moveJoystickX = point[0];
                            moveJoystickY = point[1];

                            float float_contrlX = (moveJoystickX - downJoystickX) / 1;
                            float float_contrlY = (moveJoystickY - downJoystickY) / 1;
                            // Clamping keeps each axis in -1..1; a value of 1.3 becomes 1.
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
                                // With multiple2 at 0.8, a value of (0.6, 0.8) is sent as (0.48,
                                // 0.64).
                                player1.setXY(float_contrlX*multiple2, float_contrlY*multiple2,false);

                                WhaleCloud.getInstance().sendGamepadStatus(player1);
                            }

                            // The reference moves to the current touch, so the next step is
                            // measured from here.
                            downJoystickX = event.getX(0);
                            downJoystickY = event.getY((0));
                        }else{
                            // Moves of 1 px or less centre the stick.
                            player1.setXY(0, 0, false);
                            WhaleCloud.getInstance().sendGamepadStatus(player1);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }
}
