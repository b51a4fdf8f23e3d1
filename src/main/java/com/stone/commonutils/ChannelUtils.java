/*
 * Reads one value from the app's manifest meta-data and falls back to an empty string when it is
 * not there.
 */
package com.stone.commonutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ChannelUtils {
    private ChannelUtils() {
    }

    /**
     * The value of the manifest's &lt;application&gt; meta-data named key, or "" when it is missing.
     */
    public static String getChannel(Context context, String key) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle at
            // all.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data can be of any bundle type; an integer value such as 1001 comes back as the
            // text "1001" through toString.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
