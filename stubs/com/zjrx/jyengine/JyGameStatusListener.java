// Stand-in for the streaming SDK's game status listener (com.zjrx, not served): what a stream
// reports to the game screen.
package com.zjrx.jyengine;

import java.util.Map;

public interface JyGameStatusListener {
    void onGameStarting();

    void onGameBegin();

    void onGameStop();

    void onGameQos(Map<String, String> qos);

    void onError(int code, String description);

    void onEvent(int code, String description);

    void onForwardMsgFromGs(String msg);

    void onGameFeedBack(JyFeedBackEvent event);
}
