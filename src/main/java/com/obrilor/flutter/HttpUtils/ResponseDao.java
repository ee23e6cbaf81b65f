/*
 * Serializable holder for a parsed response envelope. It carries two integer fields, a description
 * and a loosely typed Data payload, which callers convert on demand into one object or a list.
 */
package com.obrilor.flutter.HttpUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseDao implements Serializable {
    private int Result;
    private int Code;
    private Object Description;
    /**
     * 存放返回值详情
     */
    private Object Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public Object getDescription() {
        return Description;
    }

    public void setDescription(Object description) {
        Description = description;
    }

    /**
     * Turns Data into text with toString and hands it to GsonJsonUtil with the target class. A
     * null Data or empty text gives null, so callers must check the result.
     */
    public <T> T getData(Class<T> classOfT) {
        if (getData() == null || TextUtils.isEmpty(getData().toString()))
            return null;
        return GsonJsonUtil.stringToObject(getData().toString(), classOfT);
    }

    /**
     * 数据解析为数组
     */
    public <T> List<T> getArrayData(Class<T> clazz) {
        // Same empty check as getData(Class); then GsonJsonUtil builds a list of clazz.
        if (getData() == null || TextUtils.isEmpty(getData().toString()))
            return null;
        return GsonJsonUtil.stringToList(getData().toString(), clazz);
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
