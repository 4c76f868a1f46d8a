package com.syrarex.business.europebusiness.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static boolean saveToSp(Context context, String key, Object value) {
        boolean isSaved = false;
        SharedPreferences.Editor et = context.getSharedPreferences("eb", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            isSaved = true;
            et.putString(key, value.toString());
        } else if(value instanceof  Float) {
            isSaved = true;
            et.putFloat(key, (float) value);
        } else if (value instanceof Boolean) {
            isSaved = true;
            et.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            isSaved = true;
            et.putInt(key, (int) value);
        } else if (value instanceof Long) {
            isSaved = true;
            et.putLong(key, (long) value);
        }
        if (isSaved)
            et.commit();
        return isSaved;
    }

    public static String getSpStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("eb", Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        return value;
    }

    public static boolean getSpBooleanValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("eb", Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, false);
        return value;
    }
}
