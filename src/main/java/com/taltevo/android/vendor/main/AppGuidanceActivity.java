/*
 * Lists the files of the guidance asset folder once, then steps an index through them with each
 * tap on the image, decoding one picture per step. showPage is the single place that either shows
 * the page at mIndex or, past the end, starts LogonActivity and finishes.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * First-run guide: shows the pictures in assets/guidance one by one, a tap on the last one goes on
 * to the logon screen. The guide is shown once.
 */
public class AppGuidanceActivity extends BaseFragmentActivity {

    private static final String GUIDANCE_DIR = "guidance";

    private String[] mPages;
    private int mIndex;
    private ImageView mImgGuidance;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, AppGuidanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guidance);
        // The first-run flag is cleared before any page is shown, so leaving the guide part way
        // still counts as seen.
        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
        try {
            mPages = getAssets().list(GUIDANCE_DIR);
        } catch (IOException e) {
            // An unreadable folder leaves no pages, so showPage goes straight to the logon screen.
            mPages = new String[0];
        }
        mImgGuidance = (ImageView) findViewById(R.id.img_guidance);
        mImgGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIndex++;
                showPage();
            }
        });
        showPage();
    }

    private void showPage() {
        // With three pages, the start shows index 0, two taps show 1 and 2, and the third tap
        // makes mIndex 3 and leaves the guide.
        if (mPages == null || mIndex >= mPages.length) {
            startActivity(new Intent(this, LogonActivity.class));
            finish();
            return;
        }
        try {
            InputStream in = getAssets().open(GUIDANCE_DIR + "/" + mPages[mIndex]);
            mImgGuidance.setImageDrawable(Drawable.createFromStream(in, mPages[mIndex]));
            in.close();
        } catch (IOException e) {
            // A page that cannot be opened is skipped by moving on to the next index.
            mIndex++;
            showPage();
        }
    }
}
