package com.obrilor.flutter.Utils;

/**
 * 圆形摇杆计算.
 */
public class RoundCalculator {

    // 两点距离
    public static double calTwoPointDistant(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 从 (x1,y1) 朝 (x2,y2) 方向, 距离 r 的点 {x, y}.
     */
    public static float[] calPointLocationByAngle(float x1, float y1, float x2, float y2, float r) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        return new float[]{(float) (x1 + r * Math.cos(angle)), (float) (y1 + r * Math.sin(angle))};
    }
}
