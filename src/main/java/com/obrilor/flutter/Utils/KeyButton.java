package com.obrilor.flutter.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 虚拟键盘的一个按键（PlayGameActivity.VirtualKey 按服务器键位创建）。
 * The caller places it (setX/setY with the Globe scale), sets its text, text size and
 * backgrounds and handles the key index in its listener; this view keeps the key's images and
 * its size. w and h are in dp, the unit of the default 60dp key: when both are given the key
 * measures itself at w*scale x h*scale dp, otherwise it takes the size of its layout params.
 * Touches are handed to the listener: down, move, and up (also on cancel).
 */
@SuppressLint("ViewConstructor")
public class KeyButton extends TextView {

    public interface OnClickCallBackListener {
        void onActionDown(MotionEvent event);

        void onActionUp();

        void onActionMove(MotionEvent event);
    }

    private final int w;
    private final int h;
    private final float scale;
    private final String selectedImage;
    private final String keyImage;
    private OnClickCallBackListener listener;

    public KeyButton(Context context, String keyIndex, String keyName, int x, int y, int w, int h,
                     String selectedImage, String keyImage, float scale) {
        super(context);
        this.w = w;
        this.h = h;
        this.scale = scale;
        this.selectedImage = selectedImage;
        this.keyImage = keyImage;
    }

    public String getKeyImage() {
        return keyImage;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (w > 0 && h > 0) {
            float density = getResources().getDisplayMetrics().density;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w * scale * density), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h * scale * density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onActionUp();
                break;
            default:
                break;
        }
        return true;
    }
}
