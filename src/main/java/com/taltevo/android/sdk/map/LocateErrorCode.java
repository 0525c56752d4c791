package com.taltevo.android.sdk.map;

/**
 * The locate types MapHelper reports in LocationMsg.getLocateType().
 */
public interface LocateErrorCode {
    /** A fix from the GPS provider. */
    int LOCATE_GPS = 61;
    /** No fix arrived in time. */
    int LOCATE_NO_FIX = 62;
    /** Locating could not be started. */
    int LOCATE_FAILED = 63;
    /** A fix from the network provider. */
    int LOCATE_NETWORK = 161;
    /** Location is switched off or not permitted. */
    int LOCATE_DISABLED = 167;
}
