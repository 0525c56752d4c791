package com.taltevo.android.tools;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

public class Utils {

    public static boolean isNullString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The message for a progress dialog code (7: waiting, the only code in use).
     */
    public static String getProgressDialogMsg(int code) {
        return TaltevoApp.getContext().getString(R.string.waiting);
    }
}
