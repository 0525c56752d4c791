package com.taltevo.android.volley;

/**
 * Request-wide settings sent with every later request.
 */
public class VolleyTrigger {

    private static volatile String sDeviceId;

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }
}
