/*
 * Both checks read the active network through GetActiveInfo and treat a missing service or no
 * active network as not connected.
 */
package com.SYRAVIA.stream.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager's active network.
 */
public class NetUtils {

    //是否有网络连接(任何类型)
    public static boolean isNetConnected(Context aoContext) {
        NetworkInfo loInfo = GetActiveInfo(aoContext);
        return loInfo != null && loInfo.isConnected();
    }

    //是否是WIFI连接
    public static boolean isWifiConnected(Context aoContext) {
        NetworkInfo loInfo = GetActiveInfo(aoContext);
        // Mobile data, ethernet and other types return false even when they are connected.
        return loInfo != null && loInfo.isConnected() && loInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo GetActiveInfo(Context aoContext) {
        ConnectivityManager loManager = (ConnectivityManager) aoContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return loManager == null ? null : loManager.getActiveNetworkInfo();
    }
}
