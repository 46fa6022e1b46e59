/*
 * Inherits isConnected unchanged, so it answers exactly as NetworkChecker does for the same
 * context.
 */
package com.norvovia.soft.restaurant.font;

import android.content.Context;

import com.norvovia.soft.restaurant.config.NetworkChecker;

/**
 * The login and password screens' name for the network check.
 */
public class ConnectionDetector extends NetworkChecker {

    public ConnectionDetector(Context context) {
        super(context);
    }
}
