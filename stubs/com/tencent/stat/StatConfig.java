/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat / com.tencent.mta.track), an analytics
 * service not served here: written from the app's calls, it does nothing.
 */
package com.tencent.stat;

public class StatConfig {
    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }
}
