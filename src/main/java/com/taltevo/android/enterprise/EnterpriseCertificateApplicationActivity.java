package com.taltevo.android.enterprise;

import android.os.Bundle;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationCreateFragment;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationInReviewFragment;

/**
 * Enterprise certification: the application form, then, once it is sent, the in-review page.
 */
@Router("access/auth")
public class EnterpriseCertificateApplicationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EnterpriseCertificateApplicationCreateFragment())
                    .commit();
        }
    }

    /** The application was sent: the in-review page replaces the form. */
    public void onCertificateSubmit() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EnterpriseCertificateApplicationInReviewFragment())
                .commit();
    }
}
