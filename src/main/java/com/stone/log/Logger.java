/*
 * Static logging helpers that all go through print, which filters by one process-wide level and
 * writes with Log.println. init sets that level and the default tag for every caller; until init
 * runs, everything from VERBOSE up is written under the tag "Logger". Several names are aliases:
 * log, debug and d all write at DEBUG, and verbose and v both write at VERBOSE.
 */
package com.stone.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logcat wrapper: messages below the level given to init (android.util.Log priorities, 2 = VERBOSE
 * .. 7 = ASSERT) are dropped; calls without a tag use the tag given to init.
 */
public final class Logger {
    private static int level = Log.VERBOSE;
    private static String defaultTag = "Logger";

    private Logger() {
    }

    /**
     * A later call changes the level and the default tag for every caller at once.
     */
    public static void init(int level, String tag) {
        Logger.level = level;
        Logger.defaultTag = tag;
    }

    private static void print(int priority, String tag, String msg) {
        // E.g. after init(Log.WARN, ..) a call at INFO (4) is dropped because 4 < 5, while e (6)
        // is written.
        if (priority >= level) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, defaultTag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, defaultTag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /** What a Terrible Failure: logged at ASSERT priority, with the extra text appended. */
    public static void wtf(String tag, String msg, String extra) {
        // String concatenation writes a null part as "null".
        print(Log.ASSERT, tag, msg + extra);
    }

    /** Fatal-level message, logged at ASSERT priority. */
    public static void f(String tag, String msg) {
        print(Log.ASSERT, tag, msg);
    }

    /** Pretty-prints a JSON object or array at DEBUG; other text is logged as it is. */
    public static void json(String json) {
        String text = json == null ? "" : json.trim();
        try {
            if (text.startsWith("{")) {
                // toString(2) indents nested members by two spaces.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged unchanged
        }
        // Always logged at DEBUG under the default tag; null input is logged as empty text.
        print(Log.DEBUG, defaultTag, text);
    }
}
