/*
 * Hands out one shared SessionManager, created on the first getInstance call.
 */
package com.norvovia.soft.restaurant.font;

import android.content.Context;

/**
 * The app's one session, kept for the application context.
 */
public class SessionManager {

    private static SessionManager instance;
    private final Context context;

    private SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls can't create two instances. Only the application
     * context is kept, so no activity is held through it.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }
}
