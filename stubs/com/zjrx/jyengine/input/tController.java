// Stand-in for the streaming SDK's gamepad state (com.zjrx, not served): button mask, triggers
// and both sticks of one player, as sent to the game.
package com.zjrx.jyengine.input;

public class tController {

    public byte bLeftTrigger;
    public byte bRightTrigger;
    /** Bits of the buttons held down (setButton masks). */
    public short buttons;
    public float leftX;
    public float leftY;
    public float rightX;
    public float rightY;

    /** The player is not kept: no run reads it. */
    public tController(byte player) {
    }

    /** A snapshot of {@code other} (the caller reuses and changes its own instance). */
    public tController(tController other) {
        bLeftTrigger = other.bLeftTrigger;
        bRightTrigger = other.bRightTrigger;
        buttons = other.buttons;
        leftX = other.leftX;
        leftY = other.leftY;
        rightX = other.rightX;
        rightY = other.rightY;
    }

    public void setButton(short mask, boolean down) {
        if (down) {
            buttons = (short) (buttons | mask);
        } else {
            buttons = (short) (buttons & ~mask);
        }
    }

    public void setXY(float x, float y, boolean left) {
        if (left) {
            leftX = x;
            leftY = y;
        } else {
            rightX = x;
            rightY = y;
        }
    }
}
