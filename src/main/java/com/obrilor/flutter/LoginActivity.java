/*
 * Shows no layout of its own; it only routes back to the Flutter host.
 */
package com.obrilor.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 登录失效时由游戏页打开。登录界面在 MainActivity 承载的 Flutter 页面里，
 * 这里把用户带回 MainActivity 后关闭自己。
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // 回到已有的 MainActivity，清掉它上面的页面，不新建实例
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Calling finish() right after startActivity keeps this screen out of the back stack.
        finish();
    }
}
