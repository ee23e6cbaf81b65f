/*
 * Builds a two-button dialog from the dialog_base_alert layout. Builder.show stores the texts and
 * the listener, and create() inflates and fills the layout and hands it to setUp, which wires the
 * buttons and cancelling to IDialogTwoView. show() must come before create(), or the listener is
 * null when a button is clicked.
 */
package com.obrilor.flutter.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrilor.flutter.R;

/**
 * 标题、内容和两个按钮的提示框。
 * gotoText button: dismiss, then onSure() and onSubmitClick();
 * giveUpText button: dismiss, then returnApp() and onCancelClick();
 * cancelled by back or a touch outside: cancel().
 */
public class BaseAlertDialog extends Dialog {

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String gotoText;
        private String giveUpText;
        private IDialogTwoView listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only records the values and returns this builder so create() can be chained; nothing
         * appears on screen here.
         */
        public Builder show(String title, String message, String gotoText, String giveUpText, IDialogTwoView listener) {
            this.title = title;
            this.message = message;
            this.gotoText = gotoText;
            this.giveUpText = giveUpText;
            this.listener = listener;
            return this;
        }

        /**
         * The dialog is returned without being shown, so the caller must call show() on it.
         */
        public BaseAlertDialog create() {
            BaseAlertDialog dialog = new BaseAlertDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
            ((TextView) view.findViewById(R.id.base_alert_title)).setText(title);
            ((TextView) view.findViewById(R.id.base_alert_message)).setText(message);
            TextView gotoButton = view.findViewById(R.id.base_alert_goto);
            TextView giveUpButton = view.findViewById(R.id.base_alert_give_up);
            gotoButton.setText(gotoText);
            giveUpButton.setText(giveUpText);
            setUp(dialog, view, gotoButton, giveUpButton, listener);
            return dialog;
        }
    }

    /**
     * Shows view in the dialog and joins its two buttons and cancelling to listener as described
     * above (TipsDialog uses it too).
     */
    static void setUp(Dialog dialog, View view, View sureButton, View otherButton, IDialogTwoView listener) {
        // requestWindowFeature only works before setContentView, so it has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sureButton.setOnClickListener(v -> {
            // The dialog is dismissed first, so both callbacks, onSure then onSubmitClick, run
            // with it already closed.
            dialog.dismiss();
            listener.onSure();
            listener.onSubmitClick();
        });
        otherButton.setOnClickListener(v -> {
            dialog.dismiss();
            listener.returnApp();
            listener.onCancelClick();
        });
        // Back or an outside touch calls only cancel(), not returnApp or onCancelClick. A
        // dismiss() from a button does not fire this listener.
        dialog.setOnCancelListener(d -> listener.cancel());
        dialog.setContentView(view);
        // Clears the window's default background so that only the inflated layout's own background
        // is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
