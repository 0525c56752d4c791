package com.taltevo.android.modual.address;

import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Joining an enterprise by its work e-mail. The certification form closes it once the user has joined.
 */
public class JoinEnterpriseByMailActivity extends BaseFragmentActivity {

    /** The open screen, or null. */
    public static JoinEnterpriseByMailActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
