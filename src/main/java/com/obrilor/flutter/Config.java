/*
 * Process-wide mutable statics describing the current cloud-game session: the game parameters,
 * queue and idle-timer state, player settings and the QoS averages. No field is volatile or
 * synchronized, so each value is simply the last one written by any thread.
 */
package com.obrilor.flutter;

import java.util.Locale;

/**
 * 游戏/会话状态 (game and session state shared by MainActivity and PlayGameActivity).
 */
public class Config {
    // 界面语言: the device language until Dart sends "LanguageSw"
    public static String languageToLoad = Locale.getDefault().getLanguage();

    /**
     * A separate field from gamePara.sc_id; this class does not keep the two in step.
     */
    public static String sc_id = "";
    /**
     * One shared instance, so writing its fields changes the parameters that every reader sees for
     * the running game.
     */
    public static GamePara gamePara = new GamePara();
    // 云游戏SDK初始化成功
    public static boolean s_isInitSucc = false;
    // 会员等级 0..3
    public static int vipType = 0;

    public static String BsUrl = "";
    public static String channel_id = "";
    public static String sn = "";
    public static String client_sid = "";
    public static String ip = "";
    // 控制模式 "0"/"1"
    public static String controllMode = "0";

    public static boolean is_abnomal = false;
    public static int queue_States = 0;
    public static int queue_pos = 0;
    public static int m_QueueCountDown = 0;
    public static boolean is_Playing = false;

    // 未操作秒数 (idle seconds since the last touch)
    public static int keyEvent_time = 0;
    // 未操作预警秒数: warning one minute before closing
    public static final int time_out_prealarm = 240;
    // 未操作关闭游戏秒数
    public static final int time_out_max_second = 300;

    public static String is_SolidHandle = "";
    public static int gamePing = 0;
    // 隐藏虚拟键
    public static boolean is_immersion = false;
    public static boolean s_keyboard = false;
    public static boolean is_CloseGameHeartbeat = false;
    public static String AbnormalGameExitReason = "";

    // qos 统计
    public static String ConversationID = "";
    public static String GS_ID = "";
    public static String GS_IP = "";
    public static String GameDecoder = "";
    public static String SDK_Version = "";
    public static String PictureResolution = "";
    public static String networkType = "";
    public static float AverageDecodSpeed = 0f;
    public static float FPS_Average = 0f;
    public static float NetworkDelay_Average = 0f;
    public static float EstimateBandwidth_Average = 0f;
    public static float RealTimeNetworkSpeed_Average = 0f;
    public static long packetsLost = 0;
    public static long packetsReceived = 0;

    /**
     * 当前游戏参数
     */
    public static class GamePara {
        public String sc_id = "";
        public String my_GameId = "";
        public String game_key = "";
        public String gs_name = "";
        public String pageName = "";
        public String room_name = "";
        public String start_resolution = "";
        /**
         * The numbers start at 0 and the strings at "" rather than null, so a fresh GamePara can
         * be read without null checks.
         */
        public int record_game_time = 0;
        public int display_grade = 0;
        public String game_name = "";
    }
}
