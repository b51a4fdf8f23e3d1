/*
 * Saves and reads single values in one private SharedPreferences file, picking the typed editor
 * call or getter from the runtime class of the value or default. put and remove both finish
 * through EditorApplier, which looks up Editor.apply() once by reflection and calls commit() when
 * it is absent or the reflective call fails.
 */
package com.stone.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Simple SharedPreference Utils
 */
public class SPUtils {
    /**
     * All three methods open this same file in private mode, so the keys put writes are the ones
     * get and remove see.
     */
    private static String FILE_NAME = "stone_shared_preference";

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, (long) object);
        } else {
            editor.putString(key, object.toString());
        }
        EditorApplier.applyOrCommit(editor);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's class picks the getter; a stored value of another type makes
        // SharedPreferences throw ClassCastException, for example an int key read with a String
        // default.
        if (defaultObject instanceof String) {
            return sp.getString(key, defaultObject.toString());
        } else if (defaultObject instanceof Integer) {
            return Integer.valueOf(sp.getInt(key, ((Integer) defaultObject).intValue()));
        } else if (defaultObject instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) defaultObject).booleanValue()));
        } else if (defaultObject instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) defaultObject).floatValue()));
        } else if (defaultObject instanceof Long) {
            return Long.valueOf(sp.getLong(key, (long) defaultObject));
        } else {
            // A null default or any other type, such as Double, returns an empty string without
            // reading the file.
            return "";
        }
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    /** Uses Editor.apply() when available, otherwise falls back to commit(). */
    private static class EditorApplier {
        /**
         * Resolved once, when EditorApplier is first loaded by the first put or remove.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }


        private static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply() updates memory at once and writes to disk in the background;
                    // returning here skips the synchronous commit().
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (InvocationTargetException unused2) {
            } catch (IllegalAccessException unused3) {
            }
            editor.commit();
        }
    }
}
