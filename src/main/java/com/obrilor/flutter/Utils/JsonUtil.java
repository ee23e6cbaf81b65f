package com.obrilor.flutter.Utils;

import com.obrilor.flutter.HttpUtils.GsonJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 数组转对象列表, with the same Gson field naming as GsonJsonUtil.stringToJsonString.
 */
public class JsonUtil {

    /**
     * An empty or blank string gives an empty list; malformed JSON throws.
     * The list can be added to and removed from.
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) throws Exception {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return GsonJsonUtil.stringToList(json, clazz);
    }
}
