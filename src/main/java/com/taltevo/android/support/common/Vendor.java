package com.taltevo.android.support.common;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

public class Vendor {

    /**
     * The copyright line shown at the foot of the screens.
     */
    public static String copyright() {
        return TaltevoApp.getContext().getString(R.string.vendor_copyright);
    }
}
