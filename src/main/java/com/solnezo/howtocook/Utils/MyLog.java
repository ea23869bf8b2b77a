/*
 * Sends debug messages to Android's log under the single tag HowToCook.
 */
package com.solnezo.howtocook.Utils;

import android.util.Log;

/**
 * The app's debug log, under one tag.
 */
public class MyLog {
    private static final String TAG = "HowToCook";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
