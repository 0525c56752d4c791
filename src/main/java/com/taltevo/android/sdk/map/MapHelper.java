/*
 * Runs one locate at a time. locate registers one listener with each enabled provider, GPS and
 * network, then arms a timeout. Whichever comes first (a fix, the timeout, or a failure posted to
 * the main handler) goes through report, which tears the request down before calling the listener.
 * The shared state is the listener, the handler's queue and the location updates, and stopLocate
 * clears all three. A new locate or a stopLocate therefore cancels anything pending, and a
 * listener may start another locate from inside its callback.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.manager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device once through the platform LocationManager. The first fix is reported with
 * type 61 (GPS) or 161 (network); no fix within LOCATE_TIMEOUT gives 62, a provider that cannot
 * be asked gives 63, and location switched off or not permitted gives 167. Results arrive on the
 * main thread, one per locate call; each fix is also saved as the last known location.
 */
public class MapHelper implements LocateErrorCode {

    /**
     * 15000 ms, that is 15 seconds, counted from the moment all providers were asked for updates.
     */
    private static final long LOCATE_TIMEOUT = 15000;

    private Context mContext;
    private LocationManager mLocationManager;
    /**
     * Tied to the main looper, so the timeout and posted results run on the same thread as the
     * location callbacks, which are also requested on the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LocateResultListener mListener;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Any provider other than GPS is reported as a network fix.
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATE_GPS : LOCATE_NETWORK;
            SharedPreferenceManager.saveLocation(mContext, location.getLatitude(), location.getLongitude());
            report(new LocationMsg(type, location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            report(new LocationMsg(LOCATE_NO_FIX, 0, 0));
        }
    };

    public MapHelper(Context context) {
        // The application context is kept so that the helper does not hold on to an activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void locate(LocateResultListener listener) {
        // This drops any previous listener, timeout and registration, so an earlier locate never
        // reports.
        stopLocate();
        mListener = listener;
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            // Results are posted rather than delivered directly, so the listener is called only
            // after locate has returned.
            postResult(LOCATE_DISABLED);
            return;
        }
        try {
            for (String provider : providers) {
                // Updates come at most every 1000 ms, with no minimum distance; only the first fix
                // counts, because report unregisters everything.
                mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // If the second provider throws, the first stays registered, and report's stopLocate
            // removes it when the posted result runs.
            postResult(LOCATE_DISABLED);
            return;
        } catch (RuntimeException e) {
            postResult(LOCATE_FAILED);
            return;
        }
        // The timeout is armed only after every provider was asked successfully.
        mHandler.postDelayed(mTimeout, LOCATE_TIMEOUT);
    }

    private void postResult(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                report(new LocationMsg(type, 0, 0));
            }
        });
    }

    private void report(LocationMsg msg) {
        LocateResultListener listener = mListener;
        // Stopping before the call means a fix, the timeout and a posted result can never all
        // deliver for the same locate.
        stopLocate();
        if (listener != null) {
            listener.locateResult(msg);
        }
    }

    public void stopLocate() {
        mListener = null;
        // A null token removes every callback and message on this handler, including the timeout
        // and any posted result.
        mHandler.removeCallbacksAndMessages(null);
        mLocationManager.removeUpdates(mLocationListener);
    }

    public void onStop() {
        stopLocate();
    }
}
