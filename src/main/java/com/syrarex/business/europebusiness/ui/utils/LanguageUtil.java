package com.syrarex.business.europebusiness.ui.utils;

import android.app.Activity;
import android.content.Intent;

public class LanguageUtil {

    /**
     * Compares the system language with the one stored on the last check. When it has changed,
     * the app starts over at cls, so every screen reloads its data in the new language.
     */
    public static boolean isLanguageChanged(Activity activity, Class<?> cls) {
        String language = Utils.getSystemLanguage(activity);
        String stored = SpUtils.getSpStringValue(activity, "language");
        if (language.equals(stored)) {
            return false;
        }
        SpUtils.saveToSp(activity, "language", language);
        if (stored == null) {
            return false;
        }
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}
