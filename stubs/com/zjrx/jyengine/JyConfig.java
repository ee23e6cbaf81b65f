// Stand-in for the streaming SDK's JyConfig (com.zjrx, not served): the start mode and the local
// address the stream reports.
package com.zjrx.jyengine;

public class JyConfig {

    public enum START_GAME_MODE {
        GAME_MODE_NORMAL,
        GAME_MODE_RECONNECT
    }

    private static final JyConfig INSTANCE = new JyConfig();

    /** The device's address as the stream sees it; null until a run sets it (no stream here). */
    public String localIP;

    public static JyConfig getInstance() {
        return INSTANCE;
    }
}
