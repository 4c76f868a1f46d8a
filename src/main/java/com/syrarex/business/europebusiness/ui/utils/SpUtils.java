/*
 * Reads and writes single values in the private "eb" SharedPreferences file.
 */
package com.syrarex.business.europebusiness.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * Only String, Float, Boolean, Integer and Long are written; null or any other type, such as
     * Double, writes nothing and returns false. commit writes synchronously, but its own result is
     * ignored, so true only means the type was supported.
     */
    public static boolean saveToSp(Context context, String key, Object value) {
        boolean isSaved = false;
        SharedPreferences.Editor editor = context.getSharedPreferences("eb", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            isSaved = true;
            editor.putString(key, value.toString());
        } else if(value instanceof  Float) {
            isSaved = true;
            editor.putFloat(key, (float) value);
        } else if (value instanceof Boolean) {
            isSaved = true;
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            isSaved = true;
            editor.putInt(key, (int) value);
        } else if (value instanceof Long) {
            isSaved = true;
            editor.putLong(key, (long) value);
        }
        if (isSaved)
            editor.commit();
        return isSaved;
    }

    public static String getSpStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("eb", Context.MODE_PRIVATE);
        // Returns null when the key is absent, and throws ClassCastException if the key holds a
        // non-string value.
        return sp.getString(key, null);
    }

    public static boolean getSpBooleanValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("eb", Context.MODE_PRIVATE);
        // Returns false when the key is absent.
        return sp.getBoolean(key, false);
    }
}
