/*
 * Keeps the one Application instance reachable through a static getter and prepares the HTTP layer
 * when the process starts. Analytics start later, in a separate call, once the server list has set
 * the flag.
 */
package com.obrilor.flutter;

import android.app.Application;

import com.obrilor.flutter.HttpUtils.OkGoUtil;
import com.obrilor.flutter.NetHander.NetHander;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // OkGo 必须先初始化，NetHander 的请求才能发出
        OkGoUtil.init(this);
    }

    /**
     * 神策初始化：Dart 的 ServerList 把 IsShenCe 设为 "true" 时启动，事件发往日志服务器。
     */
    public void initSensorsDataAPI() {
        // Only the exact, case-sensitive string "true" starts analytics; the default "false" or
        // any other value leaves them off.
        if ("true".equals(NetHander.IsShenCe)) {
            // "sa" is appended with no separator, so logServerUrl must already end with "/".
            SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(NetHander.logServerUrl + "sa"));
        }
    }
}
