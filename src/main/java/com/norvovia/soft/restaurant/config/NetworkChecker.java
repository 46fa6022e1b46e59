/*
 * Asks ConnectivityManager for the active network and reports whether it is usable, using the
 * context kept from construction.
 */
package com.norvovia.soft.restaurant.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a network to reach the web service through.
 */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected or connecting.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no default network the info is null and the result is false. A network that is
        // still connecting counts as true, so a request can still fail afterwards.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
