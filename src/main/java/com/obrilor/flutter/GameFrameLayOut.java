package com.obrilor.flutter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 游戏画面区域（activity_game 中的 video_renderer_layout），承载渲染视图。
 * The activity only posts runnables on it and reads its layout params.
 */
public class GameFrameLayOut extends FrameLayout {

    public GameFrameLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
