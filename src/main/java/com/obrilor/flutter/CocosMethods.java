package com.obrilor.flutter;

/**
 * 用户与设备信息 (user/device values sent to Dart and the backend).
 * appId, bossId, portVersionCode, cpu and ip are filled by NetHander.
 */
public class CocosMethods {
    public static String userId = "";
    public static String loginUserId = "";
    public static String appId = "";
    public static String bossId = "";
    public static String portVersionCode = "";
    public static String cpu = "";
    public static String ip = "";
    // 设备标识 (MacInfo.getMac)
    public static String UID = "";
    public static String serverURL = "";

    // 游戏开始埋点属性 (any value Dart sends)
    public static Object G_Key_game_developer = "";
    public static Object G_Key_game_labels = "";
    public static Object G_Key_game_id = "";
    public static Object G_Key_game_score = "";
    public static Object G_Key_game_types = "";
}
