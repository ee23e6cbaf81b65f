package com.obrilor.flutter;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.obrilor.flutter.HttpUtils.GsonJsonUtil;
import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.JoystickView2;
import com.obrilor.flutter.Utils.MoveButton;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity holding the on-screen gamepad. Each touch or stick movement updates player1 and sends
 * the state through WhaleCloud. The overlay's controls can also be dragged and their positions
 * saved.
 */
public class PlayGameActivity extends Activity  {

    /**
     * Single controller state shared by every button and joystick listener in this activity.
     */
    tController player1 = new tController((byte) 0);
    private Button select;
    private ImageView menu_yincanganjian;
    View handleView;
    private ConstraintLayout HandleCL;
    private boolean isShock = false;
    private FrameLayout VisualAngle;
    /**
     * Raw map from control name to "x@y" position text. It is replaced wholesale when a saved
     * layout is loaded.
     */
    Map CustomButtonMap =new HashMap();
    public void initHandle() {
        // Inflating with a null parent means the root's layout_ attributes are not applied and the
        // view is not attached. The caller must add handleView to a container.
        handleView = LayoutInflater.from(this).inflate(R.layout.layout_handle, null);
        HandleCL = handleView.findViewById(R.id.HandleCL);
        VisualAngle = handleView.findViewById(R.id.visual_angle);
        VisualAngle.setOnTouchListener(new joystickTouchListener());
        // A saved layout under "CustomButton" replaces the map. If nothing is saved, or the value
        // is an empty string, initDefault runs instead and the map from the field initializer is
        // kept.
        String result = AppConfigFileImpl.getStringParams(getApplicationContext(), "CustomButton");
        if(TextUtils.isEmpty(result)){
            initDefault();
        }else {
            Log.d("PlayGameActivity","CustomButton   "+result);
            CustomButtonMap =  GsonJsonUtil.stringToMap(result);
        }
        //左摇杆
        yaogan_left =handleView.findViewById(R.id.yaogan_left);
        // Only movement is recorded; pressing a movable control does nothing.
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
        // Runs after the saved or default map has been set up and every movable control has been
        // looked up.
        initButtonPosition();

        button_a = (TextView) handleView.findViewById(R.id.button_a);
        // Button codes are single-bit masks: A 4096 (0x1000), B 8192 (0x2000), X 16384 (0x4000). Y
        // is 0x8000, which does not fit in a positive short, so it is written as -32768 to set the
        // top bit.
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));

        button_b = (TextView) handleView.findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));

        button_x = (TextView) handleView.findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));

        button_y = (TextView) handleView.findViewById(R.id.button_y);
        // Each mask must stay a distinct bit; other codes set here are dpad 1, 2, 4, 8, start 16,
        // back 32, ls 64, rs 128, lb 256, rb 512, lt 1024, rt 2048.
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));

        dpad_up = (ImageView) handleView.findViewById(R.id.dpad_up);
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));

        dpad_down = (ImageView) handleView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));

        dpad_left = (ImageView) handleView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));

        dpad_right = (ImageView) handleView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));

        // Diagonal pads also forward the touch to both neighbouring direction views
        dpad_up_left = (ImageView) handleView.findViewById(R.id.dpad_up_left);
        // Diagonal masks are the OR of their two neighbours: up-left 5 = up 1 | left 4, up-right 9
        // = 1 | 8, down-left 6 = 2 | 4, down-right 10 = 2 | 8. The diagonals are the only
        // listeners built with true as the second argument.
        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same event is handed to both neighbouring direction views before this
                // listener handles it, so those views react as if touched directly. Changing or
                // removing these calls changes how the neighbours respond to a diagonal press.
                dpad_up.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_up_right = (ImageView) handleView.findViewById(R.id.dpad_up_right);
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_up.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_down_left = (ImageView) handleView.findViewById(R.id.dpad_down_left);
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_left.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        dpad_down_right = (ImageView) handleView.findViewById(R.id.dpad_down_right);
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpad_down.onTouchEvent(event);
                dpad_right.onTouchEvent(event);
                return super.onTouch(v, event);
            }
        });

        JoystickView2 joystickLeft = (JoystickView2) handleView.findViewById(R.id.joystick_left);
        joystickLeft.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                // keyEvent_time is reset on every stick movement, as it is for the select button.
                Config.keyEvent_time = 0;
                // The third argument picks the stick: true for the left joystick, false for the
                // right. Both write into the one player1 state.
                player1.setXY(x, y, true);
                // The whole player1 state is sent each time, so buttons held in player1 are sent
                // along with the new stick position.
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                // Haptic feedback is given only while isShock is true. It starts false and is not
                // changed in this class.
                if (isShock) {
                    joystickLeft.performHapticFeedback(0, 2);
                }
            }
        });
        JoystickView2 joystickRight = (JoystickView2) handleView.findViewById(R.id.joystick_right);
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
                    joystickRight.performHapticFeedback(0, 2);
                }
            }
        });
        start = (TextView) handleView.findViewById(R.id.start);
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));
        select = (Button) handleView.findViewById(R.id.select);
        if (!Config.languageToLoad.equals("zh")) {
            select.setBackgroundResource(R.mipmap.conceal_e);
        }
        // Select does not send a button code. It only shows or hides the handle layout and swaps
        // the select and menu images to match.
        select.setOnClickListener(v -> {
            Config.keyEvent_time = 0;
            // The branch reads the flag before it is flipped at the end. When is_immersion is
            // true, the handle is shown and the flag becomes false; when it is false, the handle
            // is hidden and the flag becomes true.
            if (Config.is_immersion) {
                // HandleCL and menu_yincanganjian may be null, so each is checked before use.
                // menu_yincanganjian is never assigned in this class.
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.VISIBLE);
                }
                if (select != null) {
                    // Any language other than "zh" uses the "_e" variant of each image, matching
                    // the initial choice made before this listener was set.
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
            // The flip must stay after the branch, or the visibility and images would describe the
            // opposite state.
            Config.is_immersion = !Config.is_immersion;
        });
        back =(TextView)handleView.findViewById(R.id.back);
        back.setOnTouchListener(new CustomOnTouchListener((short) 32, false));
        lt = (TextView) handleView.findViewById(R.id.lt);
        lt.setOnTouchListener(new CustomOnTouchListener((short) 1024, false));

        lb = (TextView) handleView.findViewById(R.id.lb);
        lb.setOnTouchListener(new CustomOnTouchListener((short) 256, false));

        rt = (TextView) handleView.findViewById(R.id.rt);
        rt.setOnTouchListener(new CustomOnTouchListener((short) 2048, false));

        rb = (TextView) handleView.findViewById(R.id.rb);
        rb.setOnTouchListener(new CustomOnTouchListener((short) 512, false));

        ls = (TextView) handleView.findViewById(R.id.ls);
        ls.setOnTouchListener(new CustomOnTouchListener((short) 64, false));

        rs = (TextView) handleView.findViewById(R.id.rs);
        rs.setOnTouchListener(new CustomOnTouchListener((short) 128, false));
        // All sixteen controls start clickable. The four diagonal pads are not part of this list
        // and are never toggled by CustomButton.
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
     * Draggable copies of the controls, used only to record layout positions.
     */
    MoveButton Move_a;
    MoveButton Move_b;
    MoveButton Move_x;
    MoveButton Move_y;
    MoveButton Move_rs;
    MoveButton Move_rt;
    MoveButton Move_rb;
    MoveButton Move_lt;
    MoveButton Move_lb;
    MoveButton Move_ls;
    MoveButton Move_start;
    MoveButton Move_back;

    MoveButton yaogan_left;
    MoveButton yaogan_right;
    MoveButton fangxiang;

    /**
     * Live controls that send button masks through CustomOnTouchListener.
     */
    TextView button_a;
    TextView button_b;
    TextView button_x;
    TextView button_y;

    TextView start;
    TextView back;

    ImageView dpad_up;
    ImageView dpad_down;
    ImageView dpad_left;
    ImageView dpad_right;

    ImageView dpad_up_left;
    ImageView dpad_up_right;
    ImageView dpad_down_left;
    ImageView dpad_down_right;

    TextView ls;
    TextView rs;

    TextView lt;
    TextView rt;
    TextView lb;
    TextView rb;

    /**
     * Switches the handle into (true) or out of (false) layout-editing mode. It dereferences the
     * fields assigned in initHandle, so it must only be called after initHandle.
     */
    public void CustomButton(boolean is){
        if(is){
            // While editing, the controls stop being clickable and show static images. The four
            // dpad views lose their background entirely, because resource 0 clears it.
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
            // Leaving edit mode writes the current positions to "CustomButton" before restoring
            // the normal drawables and clickability. initHandle reads this value back next time.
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
}
