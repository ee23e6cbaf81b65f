// Stand-in for the streaming SDK's WhaleCloud (com.zjrx; renderer, devices and game server are
// not served). It keeps what the app sends and set, reports a game start/stop to the status
// listener (posted to the main looper), and keeps that listener so a run can deliver what a
// stream would (QoS samples, events, feedback, errors).
package com.zjrx.jyengine;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhaleCloud {

    public interface OnSdkListener {
        void onSdkFail(int code, String msg);

        void onSdkSucc();
    }

    /** Device id of a slot with no pad. */
    private static final int NO_DEVICE = -999;

    private static final WhaleCloud INSTANCE = new WhaleCloud();

    private final GameHandle[] handleList = new GameHandle[4];
    private final List<tController> sentGamepadStatus = new CopyOnWriteArrayList<>();
    private final List<KeyEvent> sentKeyBoardStatus = new CopyOnWriteArrayList<>();
    private final List<MouseEvent> sentMouseStatus = new CopyOnWriteArrayList<>();

    private volatile JyGameStatusListener gameStatusListener;
    private volatile String serviceLevel;
    private volatile View videoView;
    private volatile int decodeType;
    private volatile boolean muted;
    private volatile boolean cursorShow;
    private volatile boolean cursorControlMode;

    private WhaleCloud() {
        for (int i = 0; i < handleList.length; i++) {
            handleList[i] = new GameHandle(NO_DEVICE, "", 0);
        }
    }

    public static WhaleCloud getInstance() {
        return INSTANCE;
    }

    public void isShowLog(boolean show) {
        // the stand-in logs nothing of its own
    }

    public void setDecodeType(int type) {
        decodeType = type;
    }

    /** Succeeds for a non-empty token, else fails; the answer is posted to the main looper. */
    public void sdkLoading(Application app, String scId, String url, String token, String devId,
                           final OnSdkListener listener) {
        if (TextUtils.isEmpty(token)) {
            post(() -> listener.onSdkFail(-1, "empty token"));
        } else {
            post(listener::onSdkSucc);
        }
    }

    public boolean isLegcyView() {
        return false;
    }

    public void initVideoView(JySurfaceView view) {
        videoView = view;
    }

    public void initVideoViewLegacy(SurfaceView view) {
        videoView = view;
    }

    public void deInitVideoView(JySurfaceView view) {
        if (videoView == view) {
            videoView = null;
        }
    }

    public void deInitVideoViewLegacy(SurfaceView view) {
        if (videoView == view) {
            videoView = null;
        }
    }

    /** Nothing is consumed: no pad or mouse is attached to the stand-in. */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    /** Consumes the key for the game, except BACK, which is left to the app. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean down) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /** Four slots; entries with device id -999 have no pad. A run may put a GameHandle in a slot. */
    public GameHandle[] getHandleList() {
        return handleList;
    }

    public String getVersionName() {
        return "stand-in";
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    /** Reports onGameStarting, onGameBegin and event 54000 (posted, in that order); keeps the listener. */
    public void start(String gameData, JyGameStatusListener listener) {
        begin(listener);
    }

    public void reconPlayGame(String gameData, JyGameStatusListener listener) {
        begin(listener);
    }

    private void begin(final JyGameStatusListener listener) {
        gameStatusListener = listener;
        post(listener::onGameStarting);
        post(listener::onGameBegin);
        post(() -> listener.onEvent(54000, "first frame"));
    }

    /** Reports onGameStop to the kept listener (posted) and drops it. */
    public void stopGame() {
        final JyGameStatusListener listener = gameStatusListener;
        gameStatusListener = null;
        if (listener != null) {
            post(listener::onGameStop);
        }
    }

    public void sendGamepadStatus(tController controller) {
        sentGamepadStatus.add(new tController(controller));
    }

    public void sendKeyBoardStatus(KeyEvent event) {
        sentKeyBoardStatus.add(event);
    }

    public void sendMouseStatus(MouseEvent event) {
        sentMouseStatus.add(new MouseEvent(event));
    }

    public void setCursorShow(boolean show) {
        cursorShow = show;
    }

    public void setCursorControlMode(boolean mode) {
        cursorControlMode = mode;
    }

    public void setGameRect(int x, int y, int width, int height) {
        // no renderer: the game area is not used
    }

    /** Keeps the level; true for a non-empty one. */
    public boolean setServiceLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return false;
        }
        serviceLevel = level;
        return true;
    }

    // What a run reads: the kept listener and what the app sent or set.

    public JyGameStatusListener getGameStatusListener() {
        return gameStatusListener;
    }

    public List<tController> getSentGamepadStatus() {
        return sentGamepadStatus;
    }

    public List<KeyEvent> getSentKeyBoardStatus() {
        return sentKeyBoardStatus;
    }

    public List<MouseEvent> getSentMouseStatus() {
        return sentMouseStatus;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public View getVideoView() {
        return videoView;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isCursorShow() {
        return cursorShow;
    }

    public boolean isCursorControlMode() {
        return cursorControlMode;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
