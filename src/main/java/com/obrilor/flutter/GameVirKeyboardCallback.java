/*
 * Passes the virtual-key layout from a successful response to PlayGameActivity.VirtualKey,
 * reaching the activity through the GameSettingCallback that made the request.
 */
package com.obrilor.flutter;

import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.ResponseDao;

class GameVirKeyboardCallback extends DataResponseCallback<ResponseDao>{
    final GameSettingCallback callback;
    public GameVirKeyboardCallback(GameSettingCallback callback,String... params) {
        super(params);
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(ResponseDao response) {
        if (response.getCode() == 0 && response.getResult() == 0) {
            callback.activity.VirtualKey(response.getData().toString());
        }
    }

    /**
     * Failures are ignored, as are responses with a non-zero code or result.
     */
    @Override
    public void onResponseFail(String msg) {

    }
}
