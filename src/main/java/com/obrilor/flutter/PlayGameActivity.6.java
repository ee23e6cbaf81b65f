package com.obrilor.flutter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.Utils.MoveButton;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.adapter.ChatAdapter;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {
    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;

    MoveButton Move_a;

    MoveButton Move_b;

    MoveButton Move_x;

    MoveButton Move_y;

    MoveButton Move_rs;

    MoveButton Move_rt;

    MoveButton Move_rb;

    MoveButton Move_lt;

    MoveButton Move_lb;

    MoveButton Move_back;

    MoveButton Move_start;

    MoveButton fangxiang;

    MoveButton yaogan_left;

    MoveButton yaogan_right;

    MoveButton Move_ls;

    private TextView speed1;

    private TextView speed2;

    private TextView speed3;

    private TextView speed4;

    private TextView speed5;

    private TextView tvDiamondNum;

    private TextView vipType;


    /**
     * Shows the diamond count and a VIP label. A vipType outside 0 to 3 leaves the label text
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

    private ConstraintLayout custom_button;

    private TextView custom_button_close;

    private TextView custom_button_default;

    TextView custom_button_yg;

    private MyButton btChat;

    private LinearLayout llChat;


    private TextView set_control;

    private TextView set_frame;

    private TextView set_help;


    private String None;

    private String Right_rocker_on;

    private String Right_rocker_off;


    private ConstraintLayout seting;

    private Group seting_g1;

    private Group seting_g2;

    private Group seting_g3;

    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    /**
     * Raw map from button field name to an "x@y" position string, read back by initButtonPosition.
     */
    Map CustomButtonMap = new HashMap();
    /**
     * True while the right stick is hidden by the custom_button_yg toggle.
     */
    public boolean btn_right_close = false;
    Toast m_currentToast;

    /**
     * Recolours the five quality labels only when setCodeRate accepts the rate. All five are reset
     * first, then func is highlighted, so func should be one of speed1 to speed5.
     */
    private void setPictureQuality(int rate, TextView func) {
        if (setCodeRate(rate)) {
            speed1.setTextColor(getResources().getColor(R.color.picture_quality));
            speed2.setTextColor(getResources().getColor(R.color.picture_quality));
            speed3.setTextColor(getResources().getColor(R.color.picture_quality));
            speed4.setTextColor(getResources().getColor(R.color.picture_quality));
            speed5.setTextColor(getResources().getColor(R.color.picture_quality));
            func.setTextColor(getResources().getColor(R.color.picture_quality_r));
        }
    }


    private ChatAdapter chatAdapter;
    private String Name = "";
    private String onceEverySeconds;

    private boolean isShowChat = false;//是否显示聊天输入框
    private List<String> chatList = new ArrayList<>();

    private boolean isChatTime = false;//是否开始计时发送聊天框
    private int isClickChatTime = 0;//计时
    /*
     * 是否点击聊天框
     * */
    private boolean isClickChat = false;

    /**
     * Sends one chat line through EventBus under the "game" tag and echoes it into the local list.
     * While isClickChat is true, further sends only show the onceEverySeconds toast. Nothing in
     * this method clears that flag.
     */
    private void sendInformation(String contextText) {
        if (!isClickChat) {
            // Restarts the counter that isChatTime switches on below.
            isClickChatTime = 0;
            Map<String, Object> mapInitData = new HashMap<>();
            mapInitData.put("tag", "chat");
            mapInitData.put("contextText", contextText);
            EventBus.getDefault().post(mapInitData, "game");
            isClickChat = true;
            // The separator is a full-width colon, matching the other lines in chatList.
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
     * Cancels the toast still on screen, so repeated calls replace it instead of queueing behind
     * it.
     */
    void showToast(String text) {
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }

    private MyButton menu_set;

    private ImageView imgRightRocker;

    /**
     * Wires the settings tabs and the custom-button panel. custom_button_close,
     * custom_button_default, custom_button_yg, seting, menu_set, imgRightRocker and yaogan_right
     * must already be assigned before this runs, since their listeners use them directly.
     */
    private void initSetView() {
        seting_g1 = (Group) findViewById(R.id.seting_g1);
        seting_g2 = (Group) findViewById(R.id.seting_g2);
        seting_g3 = (Group) findViewById(R.id.seting_g3);

        set_control = (TextView) findViewById(R.id.set_control);
        set_frame = (TextView) findViewById(R.id.set_frame);
        set_help = (TextView) findViewById(R.id.set_help);

        custom_button = (ConstraintLayout) findViewById(R.id.custom_button);

        set_control.setOnClickListener(view -> selectSet(0));

        set_help.setOnClickListener(view -> selectSet(1));

        set_frame.setOnClickListener(view -> selectSet(2));

        custom_button_close.setOnClickListener(view -> {
            custom_button.setVisibility(View.GONE);
            seting.setVisibility(View.VISIBLE);
            menu_set.setVisibility(View.VISIBLE);
            // The flag is cleared before CustomButton is called, so that call always receives
            // false here.
            Config.s_keyboard = false;
            CustomButton(Config.s_keyboard);
        });

        custom_button_default.setOnClickListener(view -> {
            // The map has to be refilled before positions are applied, otherwise the buttons would
            // be placed from the old entries.
            initDefault();
            initButtonPosition();
        });

        custom_button_yg.setOnClickListener(view -> {
            // The toggle state is taken from the label text, so the label must hold exactly
            // Right_rocker_on or Right_rocker_off.
            if (custom_button_yg.getText().equals(Right_rocker_on)) {
                custom_button_yg.setText(Right_rocker_off);
                yaogan_right.setVisibility(View.GONE);
                // Only the exact code "zh" picks the first image set, and every other language
                // gets the "_e" variant.
                if (Config.languageToLoad.equals("zh"))
                    imgRightRocker.setImageResource(R.mipmap.kai);
                else
                    imgRightRocker.setImageResource(R.mipmap.kai_e);
                // Set when the right stick is hidden, and cleared again in the else branch when it
                // is shown.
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
     * Index 0 shows group 2 (control), index 1 shows group 3 (help), and any other value shows
     * group 1 (frame). The matching tab gets the set_item background and the other two are
     * cleared. The null checks let this run before initSetView has found the views.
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
     * Tells the engine the video area. Layout params width and height are negative for
     * MATCH_PARENT and WRAP_CONTENT, so only explicit positive sizes are used. Otherwise it falls
     * back to SCREEN_WIDTH by SCREEN_HEIGHT.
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
     * Fills CustomButtonMap with the default layout. Each key is a button field name, and each
     * value is the scaled x and y joined by "@". For example, with both Globe scales at 0.5,
     * Move_a becomes x 760 and y 408.5. This only writes the map, so initButtonPosition must run
     * afterwards to move the views.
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
     * Applies each "x@y" entry in CustomButtonMap to the button of the same name. Missing or empty
     * entries are skipped, so those buttons keep their current position. A value that is not a
     * number stops the whole pass, and the buttons after it are left unmoved. Every value must
     * contain "@" so that both indexes exist.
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

}
