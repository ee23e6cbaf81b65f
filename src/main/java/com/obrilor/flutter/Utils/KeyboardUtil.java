package com.obrilor.flutter.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 游戏中的系统软键盘。
 * The IME is shown for a 1px input view added to the activity's content. The view is no text
 * editor of its own: it asks the IME for raw key events (TYPE_NULL) and its connection turns
 * typed text into key events, so every key goes up the view tree to the activity's
 * onKeyDown/onKeyUp, which hand them to the game. isShow reports the keyboard state: true when
 * showKeyboard is asked, false when hideKeyboard is asked, and either one when the window's IME
 * insets show that the keyboard appeared or went away some other way (e.g. closed by back).
 */
public class KeyboardUtil {

    public interface IsKeyboardShow {
        void isShow(boolean isShow);
    }

    private final InputMethodManager imm;
    private final KeyInputView inputView;
    private IsKeyboardShow keyboardShow;
    private boolean shown;
    private boolean imeVisible;

    public KeyboardUtil(Activity activity, Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputView = new KeyInputView(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(inputView, new FrameLayout.LayoutParams(1, 1));

        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
            if (insets == null) {
                return;
            }
            boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
            if (visible != imeVisible) {
                imeVisible = visible;
                report(visible);
            }
        });
    }

    public void setKeyboardView(IsKeyboardShow keyboardShow) {
        this.keyboardShow = keyboardShow;
    }

    public void showKeyboard() {
        // 只在要显示键盘时可获得焦点，免得窗口获得焦点时自动弹出键盘
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        if (!imm.showSoftInput(inputView, 0)) {
            // 输入法还没连上刚获得焦点的视图时，等下一轮消息再显示
            inputView.post(() -> imm.showSoftInput(inputView, 0));
        }
        report(true);
    }

    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        report(false);
    }

    private void report(boolean isShow) {
        if (isShow == shown) {
            return;
        }
        shown = isShow;
        if (!isShow) {
            inputView.clearFocus();
            inputView.setFocusableInTouchMode(false);
        }
        if (keyboardShow != null) {
            keyboardShow.isShow(isShow);
        }
    }

    /**
     * 接收输入法按键的视图：不消费按键，按键交给 Activity 处理。
     */
    private static class KeyInputView extends View {

        KeyInputView(Context context) {
            super(context);
            setFocusable(true);
        }

        @Override
        public boolean onCheckIsTextEditor() {
            return true;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            outAttrs.inputType = InputType.TYPE_NULL;
            // 横屏时不要全屏输入界面，游戏画面保持可见
            outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            // dummy mode: committed text is sent as key events
            return new BaseInputConnection(this, false);
        }
    }
}
