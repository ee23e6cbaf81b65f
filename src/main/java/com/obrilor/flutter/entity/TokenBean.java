package com.obrilor.flutter.entity;

/**
 * 云游戏SDK的token (Data of GetJyToken; JSON keys are the field names).
 */
public class TokenBean {
    private String Token;

    public String getToken() {
        return Token;
    }
}
