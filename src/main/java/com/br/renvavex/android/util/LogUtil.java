/*
 * Thin wrappers over android.util.Log that write only when LOG is true; LOG copies
 * AppConstants.APP_EMPRESA, which is false, so every call is dropped.
 */
package com.br.renvavex.android.util;

import android.util.Log;

public class LogUtil {

    static final boolean LOG = AppConstants.APP_EMPRESA;

    public static void i(String tag, String string) {
        if (LOG) Log.i(tag, string);
    }

    public static void e(String tag, String string) {
        if (LOG) Log.e(tag, string);
    }

    public static void d(String tag, String string) {
        if (LOG) Log.d(tag, string);
    }

    public static void v(String tag, String string) {
        if (LOG) Log.v(tag, string);
    }

    public static void w(String tag, String string) {
        if (LOG) Log.w(tag, string);
    }

}
