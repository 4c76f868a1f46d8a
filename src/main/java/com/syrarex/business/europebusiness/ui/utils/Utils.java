package com.syrarex.business.europebusiness.ui.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * The language sent to the server: "zh" for Chinese, "en" for any other. Both are literals,
     * so callers may compare them with ==.
     */
    public static String getSystemLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return "zh".equals(language) ? "zh" : "en";
    }

    /**
     * A bean's fields as form parameters, by field name. Null fields are left out, since a form
     * can't carry them.
     */
    public static Map<String, Object> objectToMap(Object object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(object);
            if (value != null) {
                map.put(field.getName(), value);
            }
        }
        return map;
    }
}
