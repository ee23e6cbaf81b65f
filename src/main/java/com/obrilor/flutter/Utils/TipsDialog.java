package com.obrilor.flutter.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obrilor.flutter.R;

/**
 * 首次进入游戏的操作引导。
 * Confirm button: dismiss, then onSure() and onSubmitClick();
 * return-to-app button: dismiss, then returnApp() and onCancelClick();
 * cancelled by back or a touch outside: cancel().
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private IDialogTwoView listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder show(IDialogTwoView listener) {
            this.listener = listener;
            return this;
        }

        public TipsDialog create() {
            TipsDialog dialog = new TipsDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
            BaseAlertDialog.setUp(dialog, view, view.findViewById(R.id.tips_confirm), view.findViewById(R.id.tips_return_app), listener);
            return dialog;
        }
    }
}
