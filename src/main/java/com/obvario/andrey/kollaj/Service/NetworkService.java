/*
 * Lazily created single instance that reports whether the device has a connected active network.
 */
package com.obvario.andrey.kollaj.Service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkService {

    private static NetworkService networkService;
    private Context context;

    private NetworkService(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for good; contexts passed on later calls are
     * ignored.
     */
    public static NetworkService getInstance(Context context) {
        if (networkService == null) {
            networkService = new NetworkService(context);
        }
        return networkService;
    }

    /**
     * Returns false when the connectivity service or an active network is missing, and true only
     * when that network reports itself connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo() : null;
        return (networkInfo != null && networkInfo.isConnected());
    }

}
