package com.obrilor.flutter;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.CountDownTimerUtil;
import com.obrilor.flutter.Utils.GameBuyDialog;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.obrilor.flutter.Utils.MoveButton;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.Utils.OnlineHelpDialog;
import com.obrilor.flutter.Utils.PeterTimeCountRefresh;
import com.obrilor.flutter.Utils.time.SubscribeTimeManage;
import com.obrilor.flutter.adapter.ChatAdapter;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";

    private ConstraintLayout loadingCL;
    private ConstraintLayout content;
    private GameFrameLayOut gameLayout;
    //自定义按键布局
    private ConstraintLayout custom_button;
    private LinearLayout llChat;
    private RecyclerView reChatList;
    private ChatAdapter chatAdapter;
    private MyButton btChat;
    TextView back;

    // 虚拟鼠标布局
    FrameLayout NetworkCursor;
    // 虚拟键盘布局
    FrameLayout NetworkKeyboard;
    FrameLayout MNKeyboard;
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
    private MyButton Move_show_hide;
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
    TextView handle1;
    TextView handle2;
    TextView handle3;
    TextView handle4;
    View handleView;
    MyButton btSwitchKeyHandle;
    //左摇杆、右摇杆
    MoveButton yaogan_right;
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
    TextView custom_button_yg;
    MoveButton fangxiang;
    MyButton mImageCursor;
    Toast m_currentToast;
    private TextView tvGg;
    private TextView tvPleaseWait;
    private TextView tvPleaseStart;
    private TextView tvSorry;
    private TextView tvReturnApp;
    private TextView tvCountDown;

    private TextView tvLeavingBye;
    private ImageView loading;
    private ProgressBar progressbar1;
    /**
     * Because this is static, one value is shared by every instance of this activity and survives
     * a recreated activity in the same process.
     */
    public  static  int longPress;
    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;
    boolean IsGameInput;
    boolean IsGameMouse;
    boolean IsKeyBoard;
    private double multiple=1.0;
    //屏幕宽度的缩放比例
    private float multiple2=0.8f;
    public boolean bGameStart =  false;
    // 视频帧分辨率宽
    int mFrameWidth = 1920;
    // 视频帧分辨率高
    int mFrameHeight = 1080;
    private  int SCREEN_WIDTH = 1920;
    private  int SCREEN_HEIGHT = 1080;
    int ZOOM_WIDTH=1920;
    int ZOOM_HEIGHT=1080;
    int ZOOM_W= 1920;
    int ZOOM_H= 1080;
    int orientation_now=2;
    int orientation_last=1;
    /**
     * Scaling starts as aspect full screen.
     */
    JySurfaceView.ScaleType mScalingType =  JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;

    private String gameData = "";
    public boolean btn_right_close = false;

    public int virtual_mode = 1;

    public int shubiao_mode = 2;
    tController player1=new tController((byte) 0);
    // 鼠标事件
    MouseEvent mouseEvent = new MouseEvent();
    Timer keyEventTimer = null;
    // 定时器任务
    TimerTask keyEventTimerTask = null;

    boolean IsToggleKeyboard=false;

    public int Ismode=1;
    private boolean showKeyboard = false;
    int mDstx = 0;
    int mDsty = 0;
    private float mouseEventX;
    private float mouseEventY;
    private float downX = 0.0f;//按下时的x坐标
    private float downY = 0.0f;//按下时的y坐标
    private float downX2 = 0.0f;
    private float downY2 = 0.0f;
    private float lastMoveX = 0.0f;//滑动过程中的x坐标
    private float lastMoveY = 0.0f;//滑动过程中的y坐标
    private  float lastMoveX2 = 0.0f;
    private  float lastMoveY2 = 0.0f;
    private float moveX;//滑动时的x坐标
    private float moveY;//滑动时的y坐标
    private float moveJoystickX;
    private float moveJoystickY;
    float moveJoystickX1;
    float moveJoystickY1;
    private float downJoystickX = 0.0f;
    private float downJoystickY = 0.0f;
    private float lastMouseX;
    private float lastMouseY;

    NetHander netHander=new NetHander();

    /**
     * This boxed Boolean starts as false, so unboxing it does not throw before it is first set.
     */
    private Boolean isShow = false;

    private int sX;
    private int sY;


    private RelativeLayout qosLayout;
    private Button select;
    int popupPraise;
    private TextView qosTextView;
    private CountDownTimerUtil countDownTimerUtil;
    private PeterTimeCountRefresh refresh;
    private ValueAnimator valueAnimator;
    private TextView tvUnstableNetwork;
    private TextView tvOnlineTip;
    private TextView tvCloseGame;
    private TextView tvDiamondNum;
    private ConstraintLayout conDiamond;
    private TextView xingYao;
    private TextView vipType;
    private Button btOnlineStatus;
    private Button btRecharge;
    private RelativeLayout reBuy;
    private OnlineHelpDialog onlineHelpDialog;

    private String OnlineMode,newUsersJoin,theOtherPlayer;
    private String leavingBye;
    private String Sorry,because,game_tip,GG,return_app;
    private String UnstableNetwork,disconnected,None, PleaseWait,PleaseStart,time,onceEverySeconds;
    private String  Subscription,online,beVIP;
    private boolean isSub;
    private String ImageUrl;
    private String QuickPaymentId;
    private String orderId;
    private String payChannel;
    private String payMoney;
    private String productId;
    private String productId1;
    private String rechargeId;
    private int nounTime = 0;
    private int onlineTime = 0;
    private  boolean isOnlineExit = false;
    private  boolean isOnlineJoin = false;
    private  boolean startTimer = false;
    private boolean isShock = false;
    private String tUserId = "";
    private String isHost = "";
    private String TName = "";
    private String Name = "";
    private String contentText = "";
    private boolean isFirstIn = true;
    private boolean isAu = true;
    private boolean isKeyHandle = true;
    private boolean isShowChat = false;
    private List<String> chatList = new ArrayList<>();
    private int chatTime = 0;
    private boolean isChatTime = false;
    private int isClickChatTime = 0;
    private boolean isClickChat = false;

    //菜单
    private ConstraintLayout menu;
    private ImageView menu_exit;
    private ImageView menu_huamianshezhi;
    private ImageView menu_keyboard;
    private ImageView menu_return;
    private ImageView menu_setting;
    private ImageView menu_yincanganjian;

    //自定义按键时，设置参数的控件
    private ConstraintLayout seting;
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
    private ImageView close_set;
    private Group seting_g1;
    private Group seting_g2;
    private Group seting_g3;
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
    private TextView custom_button_default;
    //手柄开关
    private ConstraintLayout HandleCL;
    private GameBuyDialog dialog;
    private KeyboardUtil keyboardUtil;

    private TextView wifi;
    private TextView fadenum;
    private boolean isInsufficientDialog = false;

    private boolean textInput;

    // 每秒回调：在线提示5秒后隐藏，聊天消息每3秒移除一条，聊天点击3秒后解除
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            // nounTime advances on every tick, whatever the flags below are.
            nounTime++;
            // Once startTimer is set, the online-tip countdown is skipped on every later tick
            // until something clears startTimer.
            if (!startTimer) {
                if (isOnlineExit) {
                    // onlineTime is shared by the exit and join branches, so with both flags set
                    // it advances by two per tick and the tip hides on the third tick instead of
                    // the fifth.
                    onlineTime++;
                    // The check is for exactly 5, and the count goes back to 0 when the tip is
                    // hidden.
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
            if (isChatTime) {
                chatTime++;
                if (chatTime == 3) {
                    // This removes the oldest message every third tick. With three messages they
                    // go at seconds 3, 6 and 9, and counting stops at second 12 when the list is
                    // found empty.
                    if (chatList.size() > 0) {
                        chatList.remove(0);
                        // The adapter may not exist yet. The list still shrinks, but nothing is
                        // redrawn.
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isChatTime = false;
                    }
                    // This is reset in both branches, so the next removal or stop check is another
                    // three ticks away.
                    chatTime = 0;
                }
            }
            if (isClickChat) {
                isClickChatTime++;
                // This clears the click flag only when the counter equals 3; the counter is not
                // reset here.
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
            // This runs on each layout callback of the video view, so the game area is recomputed
            // after size or rotation changes.
            setGameRect();
        }
    };

    Map CustomButtonMap = new HashMap<>();
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    public boolean doubleSameTime = true;
    private long lastClickTime = 0L;
    private int point_num = 0;

    private String Archive_acquisition_failed;
    private String quit_the_game;
    private String Exit_the_game ;
    private String OK_to_exit;
    private String Right_rocker_on;
    private String Right_rocker_off;
    private String Key_show;
    private String Key_hide;
    private String Modified_successfully;
}
