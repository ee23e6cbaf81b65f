package com.obrilor.flutter;

/**
 * 横屏布局缩放: the default key positions are written for a 1920x1080 landscape screen and
 * are multiplied by the real screen's scale.
 */
public class Globe {
    // 设计尺寸
    public static final int landscapeSW = 1920;
    public static final int landscapeSH = 1080;

    public static float landscapeScaleWidht = 1f;
    public static float landscapeScaleHeight = 1f;
}
