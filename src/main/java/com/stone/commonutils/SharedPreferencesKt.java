/*
 * Static wrappers that forward get, put and remove straight to SPUtils, so they share its
 * preferences file and its type rules.
 */
package com.stone.commonutils;

import android.content.Context;

public final class SharedPreferencesKt {
   public static final Object get(Context context, String key, Object defaultValue) {
      Object value = SPUtils.get(context, key, defaultValue);
      return value;
   }

   public static final void put(Context context, String key, Object value) {
      SPUtils.put(context, key, value);
   }

   public static final void remove(Context context, String key) {
      SPUtils.remove(context, key);
   }
}
