/*
 * Seeds a missing login state, so later checks of islogin see OFF rather than nothing.
 */
package com.norvovia.soft.restaurant.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the stored login state ("islogin") one that every screen acts on.
 */
public class SessionUtils {

    /**
     * A user who has never logged in has no login state: store "OFF" for them.
     */
    public static void refreshSession(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // contains leaves an existing ON or OFF alone. check's payment button opens no screen for
        // a state that is neither.
        if (!preferences.contains("islogin")) {
            // commit writes at once, so a read right after sees OFF.
            preferences.edit().putString("islogin", "OFF").commit();
        }
    }
}
