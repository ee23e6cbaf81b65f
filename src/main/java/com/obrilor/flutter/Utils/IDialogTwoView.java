package com.obrilor.flutter.Utils;

/**
 * 两个按钮的对话框回调。
 * Callers implement one of two method sets, so every method is a default no-op:
 * cancel/onSure/returnApp (back-key dialog, guide, back/quit callbacks) and
 * onSubmitClick/onCancelClick (close and menu-exit dialogs).
 * BaseAlertDialog and TipsDialog call: confirm button -> onSure() and onSubmitClick();
 * the other button -> returnApp() and onCancelClick(); dialog cancelled (back/outside) -> cancel().
 */
public interface IDialogTwoView {

    default void cancel() {
    }

    default void onSure() {
    }

    default void returnApp() {
    }

    default void onSubmitClick() {
    }

    default void onCancelClick() {
    }
}
