/*
 * Identity mapping: buildKey returns its argument unchanged, null included.
 */
package com.stone.commonutils;

/** Preference key names are stored and read raw, so a key is its own name. */
public final class KeyUtils {
    private KeyUtils() {
    }

    public static String buildKey(String name) {
        return name;
    }
}
