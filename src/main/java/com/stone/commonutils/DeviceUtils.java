/*
 * Reads two device identifiers: the Settings.Secure ANDROID_ID string and the TelephonyManager
 * device id.
 */
package com.stone.commonutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The telephony device id, or null when there is none or the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The null check covers getSystemService returning no telephony service.
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            // Reading the id without the phone-state permission throws SecurityException, which is
            // turned into null rather than crashing the caller.
            return null;
        }
    }
}
