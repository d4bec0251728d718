package com.zaltalio.onlinegame.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog that a screen shows while a request is under way.
 */
public class CustomProgressDialog {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
