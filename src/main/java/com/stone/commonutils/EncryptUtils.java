/*
 * Hashes text into a 32-character lower-case MD5 hex string through Md5Utils.
 */
package com.stone.commonutils;

/** One-way digest of an id: the MD5 hex of its text (null counts as ""). */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encrypt(String text) {
        // UTF-8 fixes the bytes whatever the device charset is; null and "" give the same digest.
        return Md5Utils.md5Hex((text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
