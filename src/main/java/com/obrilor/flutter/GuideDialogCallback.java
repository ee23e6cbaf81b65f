/*
 * Handles the guide dialog's buttons: dismissing hides the navigation bar again, confirming stores
 * "IsGuide" as "1" so GameSettingCallback skips the guide afterwards, and return calls returnMain.
 */
package com.obrilor.flutter;

import com.obrilor.flutter.Utils.AppConfigFileImpl;
import com.obrilor.flutter.Utils.IDialogTwoView;

class GuideDialogCallback implements IDialogTwoView
{
    final GameSettingCallback callback;
    GuideDialogCallback(GameSettingCallback callback){
        this.callback = callback;
    }
    @Override
    public void cancel() {
        // 隐藏底部导航栏
        callback.activity.hideBottomUIMenu();
    }
    @Override
    public void onSure() {
        AppConfigFileImpl.saveParams(callback.activity.getApplicationContext(), "IsGuide", "1");
    }

    @Override
    public void returnApp() {
        callback.activity.returnMain();
    }
}
