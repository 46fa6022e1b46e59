/*
 * Shows a loading dialog at once and returns it. The caller keeps the dialog and later passes it
 * to dismissDialog when the work ends.
 */
package com.norvovia.soft.restaurant.service;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a sign-in runs.
 */
public class DialogHelper {

    public static Dialog showLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Ignores a null dialog or one no longer showing, so calling this twice or after the
        // screen closed the dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
