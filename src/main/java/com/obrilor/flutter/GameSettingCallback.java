/*
 * Handles the game-settings response for PlayGameActivity by writing the server's flags into the
 * activity's fields and reconfiguring its input controls to match. A success with code and result
 * both 0 sets the four Is* flags, picks virtual_mode and Ismode, may post the first-run guide
 * dialog, and either requests the key layout through GameVirKeyboardCallback or dims the
 * key-related buttons. Any other code or result shows the server's description as a toast; a
 * transport failure is only logged.
 */
package com.obrilor.flutter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.Utils.AppConfigFileImpl;

import org.json.JSONException;
import org.json.JSONObject;

class GameSettingCallback extends DataResponseCallback<ResponseDao>{
    final PlayGameActivity activity;
    public GameSettingCallback(PlayGameActivity activity,String... params) {
        super(params);
        this.activity = activity;
    }

    @Override
    public void onResponseSuccess(ResponseDao response) {
        // Data must be non-null here, since toString is called on it before any code check.
        Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting" + response.getData().toString());
        try {
            if (response.getCode() == 0 && response.getResult() == 0) {
                JSONObject jsonObject = new JSONObject(response.getData().toString());
                // getBoolean throws JSONException when a key is missing or cannot be read as a
                // boolean, which skips every later step through the catch below.
                activity.IsGameMouse = jsonObject.getBoolean("IsGameMouse");
                activity.IsGameInput = jsonObject.getBoolean("IsGameInput");
                activity.IsKeyBoard = jsonObject.getBoolean("IsKeyBoard");
                activity.IsToggleKeyboard = jsonObject.getBoolean("IsToggleKeyboard");
                Log.d("PlayGameActivity", "onResponseSuccess: IsToggleKeyboard==" + activity.IsToggleKeyboard);
                // virtual_mode changes only when exactly one of IsGameInput and IsKeyBoard is
                // true; with both or neither it keeps its previous value.
                if (activity.IsGameInput && !activity.IsKeyBoard) {
                    activity.virtual_mode = 1; //显示虚拟键盘
                } else if (!activity.IsGameInput && activity.IsKeyBoard) {
                    activity.virtual_mode = 3; //显示按键设置
                }
                // The switch button is only ever made visible here, never hidden.
                if (activity.IsToggleKeyboard)
                    activity.btSwitchKeyHandle.setVisibility(View.VISIBLE);

                JSONObject object = new JSONObject();
                object.put("btn_right_close", activity.btn_right_close);
                object.put("virtual_mode", activity.virtual_mode);
                // The guide shows only while the stored "IsGuide" value is empty;
                // GuideDialogCallback.onSure stores "1", so confirming it once stops later
                // prompts.
                if (jsonObject.getBoolean("IsGuideShow") && AppConfigFileImpl.getStringParams(activity.getApplicationContext(), "IsGuide").isEmpty()) {
                    // Only this dialog is posted through runOnUiThread; the other view changes run
                    // on whichever thread delivers this callback.
                    activity.runOnUiThread(() -> activity.TipsDialog(new GuideDialogCallback(this)));
                }
                // The key layout arrives later through GameVirKeyboardCallback, which hands the
                // response data to VirtualKey.
                if (activity.IsKeyBoard) {
                    // 获取游戏键位
                    activity.netHander.getGameVirKeyboard(new GameVirKeyboardCallback(this));
                    activity.mImageCursor.setVisibility(View.VISIBLE);
                    activity.mImageCursor.setFocusableInTouchMode(false);
                    activity.handle3.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.handle3.setBackgroundColor(activity.getResources().getColor(R.color.handle2_gb));
                    //原始模式
                    activity.handle4.setTextColor(activity.getResources().getColor(R.color.colorAccent1));
                    activity.handle4.setBackgroundColor(activity.getResources().getColor(R.color.handle1_gb));
                    // 启用虚拟键盘二合一
                    if (activity.IsGameInput) {
                        // addView throws IllegalStateException if handleView already has a parent,
                        // so this expects it detached.
                        activity.MNKeyboard.addView(activity.handleView);//显示虚拟键盘
                        activity.NetworkKeyboard.setVisibility(View.GONE);

                        activity.Ismode = 1;
                        activity.handle1.setBackgroundColor(activity.getResources().getColor(R.color.handle1_gb));
                        activity.handle2.setBackgroundColor(activity.getResources().getColor(R.color.handle2_gb));
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.VISIBLE);
                    } else {
                        activity.handle1.setEnabled(false);
                        activity.handle1.setBackgroundColor(activity.getResources().getColor(R.color.handle2_gb));
                        activity.handle1.setTextColor(Color.parseColor("#33FFFFFF"));
                        activity.MNKeyboard.setVisibility(View.GONE);
                        activity.NetworkKeyboard.setVisibility(View.VISIBLE);//启用三合一

                        activity.Ismode = 2;
                        activity.handle2.setBackgroundColor(activity.getResources().getColor(R.color.handle1_gb));
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.custom_button_yg.setVisibility(View.GONE);
                    }
                } else {
                    // Without keyboard support handleView is attached, handle2 to handle4 are
                    // dimmed, and handle3 and handle4 are also disabled.
                    activity.MNKeyboard.addView(activity.handleView);
                    activity.NetworkKeyboard.setVisibility(View.GONE);
                    activity.Ismode = 1;
                    activity.handle1.setBackgroundColor(activity.getResources().getColor(R.color.handle1_gb));
                    activity.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle2.setTextColor(Color.parseColor("#33FFFFFF"));
                    activity.handle3.setEnabled(false);
                    activity.handle3.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle3.setTextColor(Color.parseColor("#33FFFFFF"));
                    activity.handle4.setEnabled(false);
                    activity.handle4.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle4.setTextColor(Color.parseColor("#33FFFFFF"));
                }
            }
            else{
                activity.showUItoast(response.getDescription().toString());
            }
        } catch (JSONException e) {
            // A parse failure is only printed; flags set before the failing key keep their new
            // values.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String msg) {
        Log.i("PlayGameActivity", "onResponseFail: getGameSetting" + msg);
    }
}
