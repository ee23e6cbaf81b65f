package com.obrilor.flutter.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilor.flutter.Config;

/**
 * 自定义按键布局中可拖动的手柄控件容器（layout_handle 里的 yaogan_left、Move_a 等，包着真正的按键）。
 * While the custom-layout edit mode is on (Config.s_keyboard) it takes every touch from its
 * children and follows the finger, reporting its new x/y (in its parent) through onActionMove.
 * Outside edit mode the children get the touches as usual.
 * setPosition places it at x/y in its parent; the position is kept across later layouts.
 */
public class MoveButton extends FrameLayout {

    public interface OnClickCallBackListener {
        void onActionDown(MotionEvent event);

        void onActionMove(float x, float y);
    }

    private OnClickCallBackListener listener;
    private boolean hasPosition;
    private float posX;
    private float posY;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;

    public MoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        hasPosition = true;
        setX(x);
        setY(y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setX/setY 是相对 left/top 的平移，布局变化后按保存的位置重新放置
        if (hasPosition) {
            setX(posX);
            setY(posY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 编辑模式下按键本身不响应，整个控件被拖动
        return Config.s_keyboard;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Config.s_keyboard) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                if (listener != null) {
                    listener.onActionDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float x = Math.max(0, Math.min(startX + event.getRawX() - downRawX, parent.getWidth() - getWidth()));
                float y = Math.max(0, Math.min(startY + event.getRawY() - downRawY, parent.getHeight() - getHeight()));
                setPosition(x, y);
                if (listener != null) {
                    listener.onActionMove(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
