package com.norvovia.soft.restaurant.adapter;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norvovia.soft.restaurant.font.FontHelper;
import com.norvovia.soft.restaurant.font.SessionUtils;

/**
 * An Application that keeps a static reference to itself and a single, lazily created Volley queue
 * that the adapters share. onCreate sets a custom serif font and refreshes the session, and
 * attachBaseContext installs MultiDex first.
 */
public class MyApp extends Application {

    public static final String TAG = MyApp.class.getSimpleName();

    private RequestQueue requestQueue;


    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before the Application
     * is created.
     */
    private static MyApp instance;




    @Override
    public void onCreate() {

        FontHelper.setCustomFont(getApplicationContext(), "SERIF", "fonts/CaviarDreams.ttf");
        instance = this;
        SessionUtils.refreshSession(this);

    }

    public static synchronized MyApp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context, so the queue does not hold on to
            // any Activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }
}
