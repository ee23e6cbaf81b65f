/*
 * Holds the data for the popups shown after leaving a game, filled by Gson from JSON whose keys
 * are the capitalised field names. Renaming a field therefore stops that key from being read.
 * There are only getters. Keys missing from the JSON leave their fields at the Java defaults: 0
 * for int, false for boolean, and null for strings, lists and nested objects, so callers check for
 * null before use. The nested types group the pay-guide offer, achievement progress and an
 * optional website link.
 */
package com.obrilor.flutter.entity;

import java.util.List;

/**
 * 退出游戏后的弹窗数据 (Data of ExitGame, parsed by Gson; JSON keys are the field names).
 */
public class ExitGameBean {
    // 在线模式弹窗类型
    private int OnlineShowPopupType;
    // 付费引导
    private PayGuidePopupDTO PayGuidePopup;
    // 本游戏的成就进度
    private List<AchievementDTO> AchievementList;
    // 最近达成的成就
    private AchievementDTO Achievement;
    /**
     * Null when the JSON has no WebsiteInfo key.
     */
    private WebsiteInfoDTO WebsiteInfo;

    public int getOnlineShowPopupType() {
        return OnlineShowPopupType;
    }

    public PayGuidePopupDTO getPayGuidePopup() {
        return PayGuidePopup;
    }

    public List<AchievementDTO> getAchievementList() {
        return AchievementList;
    }

    public AchievementDTO getAchievement() {
        return Achievement;
    }

    public WebsiteInfoDTO getWebsiteInfo() {
        return WebsiteInfo;
    }

    /**
     * Offer shown as a pay guide. PlayTime arrives as a string and is not parsed into a number
     * here. IsSub is an int, where 1 marks a subscription product.
     */
    public static class PayGuidePopupDTO {
        // 已玩时长 (分钟)
        private String PlayTime;
        // 1 为订阅商品
        private int IsSub;
        private String ProductId;
        private String ImageUrl;

        public String getPlayTime() {
            return PlayTime;
        }

        public int getIsSub() {
            return IsSub;
        }

        public String getProductId() {
            return ProductId;
        }

        public String getImageUrl() {
            return ImageUrl;
        }
    }

    /**
     * One achievement. Progress is the pair Speed of SpeedCount; for example, Speed 3 and
     * SpeedCount 10 reads as 3/10. SuccessDateTime holds "" until the achievement is reached.
     */
    public static class AchievementDTO {
        private String AchievementId;
        private String Title;
        private String Conditions;
        private String Reward;
        private String ImageUrl;
        // 进度 Speed / SpeedCount
        private int Speed;
        private int SpeedCount;
        // 达成时间，未达成为 ""
        private String SuccessDateTime;

        /**
         * Gson fills the field directly, so the getter's name plays no part in parsing.
         */
        public String getAchievemenId() {
            return AchievementId;
        }

        public String getTitle() {
            return Title;
        }

        public String getConditions() {
            return Conditions;
        }

        public String getReward() {
            return Reward;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public int getSpeed() {
            return Speed;
        }

        public int getSpeedCount() {
            return SpeedCount;
        }

        public String getSuccessDateTime() {
            return SuccessDateTime;
        }
    }

    /**
     * Both values stay at false and null when the JSON object omits them.
     */
    public static class WebsiteInfoDTO {
        private boolean IsShowWebsite;
        private String Url;

        public boolean isShowWebsite() {
            return IsShowWebsite;
        }

        public String getUrl() {
            return Url;
        }
    }
}
