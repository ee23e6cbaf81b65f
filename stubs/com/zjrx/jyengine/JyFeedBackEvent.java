// Stand-in for the streaming SDK's feedback event (com.zjrx, not served): a game-side request
// such as a new cursor icon (eventID 6) or the keyboard (eventID 8).
package com.zjrx.jyengine;

public class JyFeedBackEvent {

    public int eventID;
    public byte[] cursorIcon;
    public byte x_offset;
    public byte y_offset;

    public JyFeedBackEvent(int eventID, byte[] cursorIcon, byte x_offset, byte y_offset) {
        this.eventID = eventID;
        this.cursorIcon = cursorIcon;
        this.x_offset = x_offset;
        this.y_offset = y_offset;
    }
}
