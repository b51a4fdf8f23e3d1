/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.utils;

import android.util.Log;

public enum LogLevel {
    WTF("wtf", 0, Log.ASSERT),
    ERROR("error", 1, Log.ERROR),
    WARN("warn", 2, Log.WARN),
    INFO("info", 3, Log.INFO),
    DEBUG("debug", 4, Log.DEBUG),
    VERBOSE("verbose", 5, Log.VERBOSE),
    ALL("debug", 6, Log.DEBUG),
    OFF("off", 7, Log.DEBUG);

    private final String name;
    private final int value;
    private final int priority;

    LogLevel(String name, int value, int priority) {
        this.name = name;
        this.value = value;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getPriority() {
        return priority;
    }
}
