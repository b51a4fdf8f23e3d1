/*
 * Holds one default-configured Gson, created when the class loads; Gson instances can be used from
 * any thread, so callers share this one.
 */
package com.stone.retrofit2_gson_convert;

import com.google.gson.Gson;

/** One shared Gson for the whole app. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
