/*
 * Routes a two-button dialog's actions to PlayGameActivity: cancel hides the navigation bar again,
 * confirm calls closeGame, and return calls returnMain.
 */
package com.obrilor.flutter;

import com.obrilor.flutter.Utils.IDialogTwoView;

class PlayGameBackDialogCallback implements IDialogTwoView
{
    final PlayGameActivity activity;

    PlayGameBackDialogCallback(PlayGameActivity activity){
        this.activity=activity;
    }

    @Override
    public void cancel() {
        // 隐藏底部导航栏
        activity.hideBottomUIMenu();
    }

    @Override
    public void onSure() {
        activity.closeGame();
    }

    @Override
    public void returnApp() {
        activity.returnMain();
    }
}
