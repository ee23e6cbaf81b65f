package com.obrilor.flutter.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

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
            final TipsDialog dialog = new TipsDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
            view.findViewById(R.id.tips_confirm).setOnClickListener(v -> {
                dialog.dismiss();
                listener.onSure();
                listener.onSubmitClick();
            });
            view.findViewById(R.id.tips_return_app).setOnClickListener(v -> {
                dialog.dismiss();
                listener.returnApp();
                listener.onCancelClick();
            });
            dialog.setOnCancelListener(d -> listener.cancel());
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
