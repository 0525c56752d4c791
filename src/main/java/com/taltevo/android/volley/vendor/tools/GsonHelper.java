/*
 * Shares one static Gson instance for converting beans to and from JSON; Gson instances are
 * thread-safe, so every caller can share it.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;

public class GsonHelper {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
