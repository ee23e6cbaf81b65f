// Stand-in for the streaming SDK's mouse state (com.zjrx, not served): position, movement,
// buttons and wheel as sent to the game.
package com.zjrx.jyengine.eventbus;

public class MouseEvent {

    public float x;
    public float y;
    public float x_rel;
    public float y_rel;

    private boolean leftButton;
    private boolean rightButton;
    private byte scroll;

    public MouseEvent() {
    }

    /** A snapshot of {@code other} (the caller reuses and changes its own instance). */
    public MouseEvent(MouseEvent other) {
        x = other.x;
        y = other.y;
        x_rel = other.x_rel;
        y_rel = other.y_rel;
        leftButton = other.leftButton;
        rightButton = other.rightButton;
        scroll = other.scroll;
    }

    public void set_leftButton(boolean down) {
        leftButton = down;
    }

    public void set_RightButton(boolean down) {
        rightButton = down;
    }

    /** The wheel button is not kept: no run reads it. */
    public void set_ScrollButton(boolean down) {
    }

    public void set_scroll(byte scroll) {
        this.scroll = scroll;
    }

    public boolean isLeftButton() {
        return leftButton;
    }

    public boolean isRightButton() {
        return rightButton;
    }

    public byte getScroll() {
        return scroll;
    }
}
