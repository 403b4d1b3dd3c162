/*
 * Converts JSON text to typed objects through one Gson instance shared by all calls.
 */
package com.taldavio.shoppingguide.util;

import com.google.gson.Gson;

/**
 * JSON 转为模型对象，JSON 的键即模型的字段名
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
