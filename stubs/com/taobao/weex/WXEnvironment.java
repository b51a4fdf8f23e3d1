/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.weex.utils.LogLevel;

public class WXEnvironment {
    /** Set by WXSDKEngine.initialize. */
    public static Application sApplication;

    public static LogLevel sLogLevel = LogLevel.DEBUG;

    /** Whether the app is built debuggable (its ApplicationInfo flag); false before initialize. */
    public static boolean isApkDebugable() {
        if (sApplication == null) {
            return false;
        }
        ApplicationInfo info = sApplication.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
