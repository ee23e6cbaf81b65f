/*
 * Shows a help image with a close button. showHelpImage loads the image from NetHander.helpImage
 * through GlideImageLoader but does not show the dialog itself.
 */
package com.obrilor.flutter.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.R;
import com.obrilor.flutter.glide.GlideImageLoader;

/**
 * 在线模式帮助图（地址由 Dart 经 "HelpImg" 给出，存于 NetHander.helpImage）。
 * Closing it (close button or back) calls the OnCloseHelp callback.
 */
public class OnlineHelpDialog extends Dialog {

    public interface OnCloseHelp {
        void closeHelp();
    }

    private final ImageView helpImage;
    private OnCloseHelp onCloseHelp;

    public OnlineHelpDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_online_help);
        helpImage = findViewById(R.id.online_help_image);
        findViewById(R.id.online_help_close).setOnClickListener(v -> dismiss());
        // This is a dismiss listener, and Dialog.cancel() ends in dismiss, so closeHelp runs for
        // the close button, for back and for any other dismiss call.
        setOnDismissListener(d -> {
            if (onCloseHelp != null) {
                onCloseHelp.closeHelp();
            }
        });
    }

    /**
     * This only stores the callback, which is read when the dialog is dismissed; if it is null,
     * nothing is called.
     */
    public void getCloseHelp(OnCloseHelp onCloseHelp) {
        this.onCloseHelp = onCloseHelp;
    }

    public void showHelpImage() {
        // The static value is read on each call, so the latest image address is used.
        GlideImageLoader.display(getContext(), helpImage, NetHander.helpImage);
    }
}
