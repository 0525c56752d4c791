/*
 * Reports connectivity through the platform's ConnectivityManager and WifiManager. An instance
 * keeps the application context and a cached connected flag that only updateState refreshes. The
 * static methods query the system on every call.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetHelper {

    private final Context mContext;
    private boolean mConnected;

    public NetHelper(Context context) {
        // Keeping the application context means a held NetHelper does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the connection state again.
     */
    public void updateState() {
        mConnected = isNetworkConnected(mContext);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The MAC address (BSSID) of the Wi-Fi access point the device is on, or null.
     */
    public static String getCurrentWifiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        // The answer is null when the Wi-Fi service or its connection info is unavailable.
        return info == null ? null : info.getBSSID();
    }
}
