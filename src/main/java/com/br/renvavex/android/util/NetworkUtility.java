/*
 * Reports whether the device has a connected active network by asking ConnectivityManager; a null
 * context is rejected with IllegalArgumentException before any lookup.
 */
package com.br.renvavex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class for dealing with network connectivity.
 */
public class NetworkUtility {

    private NetworkUtility() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null.");
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean hasInternetConnection(Context context) {

        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);

        // Returns false when there is no active network at all, or when one exists but is not
        // connected.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

}
