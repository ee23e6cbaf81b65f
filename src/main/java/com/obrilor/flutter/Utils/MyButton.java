/*
 * Tells taps from drags by the system touch slop. On down it records the raw finger position and
 * its own x/y. Moves beyond the slop switch it to dragging, and every later move places it at the
 * start plus the finger offset, clamped to the parent. An up without a drag counts as a tap.
 */
package com.obrilor.flutter.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 可拖动的悬浮按钮（菜单、隐藏按键、键鼠切换、聊天）。
 * With a listener set, a tap calls onActionDown() and a drag moves the button inside its parent,
 * reporting the new x/y through onActionMove. Without a listener (the cursor image) touches are
 * not taken, so they reach the views below.
 */
public class MyButton extends TextView {

    public interface OnClickCallBackListener {
        void onActionDown();

        void onActionMove(float mx, float my);
    }

    private OnClickCallBackListener listener;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is the distance in pixels a finger may travel before the touch counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during a drag,
                // which would shift view-relative coordinates.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With an 8px slop, a move of (5,5) is 7.07 and stays a tap, while (6,6) is 8.49
                // and starts a drag. Once started, the drag lasts until up or cancel, even if the
                // finger returns near the start.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // 跟随手指移动，不超出父布局
                    View parent = (View) getParent();
                    // Clamping example: with a parent 1080 wide, a button 120 wide, startX 1000
                    // and dx 100, x = min(1100, 960) = 960.
                    float x = Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                    listener.onActionMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 没有拖动才算点击
                if (!dragging) {
                    listener.onActionDown();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the drag state without producing a tap.
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
