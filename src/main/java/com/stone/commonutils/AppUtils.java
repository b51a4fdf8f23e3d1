/*
 * Answers whether one fixed package is installed: PackageManager.getPackageInfo succeeds for an
 * installed package and throws NameNotFoundException otherwise, and that exception becomes false;
 * flags 0 asks for no extra package details.
 */
package com.stone.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    /** Whether WeChat (com.tencent.mm) is installed. */
    public static boolean isWxInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
