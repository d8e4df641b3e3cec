/*
 * Wraps android.util.Log for debug and error output with no on/off switch; the overloads take the
 * tag from the simple name of a class or object before passing it to logDebug(String, String).
 */
package com.br.renvavex.android.util;

import android.util.Log;

/**
 * Utility class for handling logging.
 */
public class Logger {

    private Logger() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static <T> void logDebug(Class<T> c, String message) {
        logDebug(c.getSimpleName(), message);
    }

    public static void logDebug(Object object, String message) {
        logDebug(object.getClass().getSimpleName(), message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

}
