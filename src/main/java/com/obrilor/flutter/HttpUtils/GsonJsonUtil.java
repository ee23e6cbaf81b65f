/*
 * Thin static wrappers around one shared Gson instance that convert JSON text to beans, lists or
 * maps and convert objects back to JSON.
 */
package com.obrilor.flutter.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson 转换工具. JSON keys are the Java field names.
 */
public class GsonJsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T stringToObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    // 解析为数组 (an ArrayList)
    public static <T> List<T> stringToList(String json, Class<T> clazz) {
        // getParameterized builds the type List<clazz> at run time, which a List<T> class literal
        // cannot express.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String stringToJsonString(Object object) {
        return gson.toJson(object);
    }

    // 解析为可修改的 Map
    public static Map<String, Object> stringToMap(String json) {
        // JSON numbers come back as Double here, so 3 is read as 3.0.
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
