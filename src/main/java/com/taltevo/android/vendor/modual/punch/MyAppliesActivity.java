/*
 * Everything shown comes from the intent written by actionActivity; onCreate reads it back and
 * replaces a missing image or text with the default one.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.tools.Utils;

/**
 * The user's applications of one approval type (leave, overtime): the list page with its title
 * and its empty view (0 and "" give the default image and text).
 */
public class MyAppliesActivity extends BaseFragmentActivity {

    private static final String KEY_APPROVAL_TYPE = "approvalType";
    private static final String KEY_EMPTY_IMAGE = "emptyImage";
    private static final String KEY_EMPTY_TEXT = "emptyText";

    public static void actionActivity(Context context, Byte approvalType, String title, int emptyImageResId, String emptyText) {
        Intent intent = new Intent(context, MyAppliesActivity.class);
        // The approval type is stored as a Serializable Byte and may be null.
        intent.putExtra(KEY_APPROVAL_TYPE, approvalType);
        // The title is stored under "displayName", not under one of this class's keys.
        intent.putExtra("displayName", title);
        intent.putExtra(KEY_EMPTY_IMAGE, emptyImageResId);
        intent.putExtra(KEY_EMPTY_TEXT, emptyText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_applies);
        // The title is set only when mActionBarTitle is neither null nor empty; otherwise the
        // screen keeps its current title.
        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        }
        // A missing image extra reads as 0, the same as passing 0, and selects the default image.
        int emptyImage = getIntent().getIntExtra(KEY_EMPTY_IMAGE, 0);
        // A null or empty text selects the punch_my_applies_empty string.
        String emptyText = getIntent().getStringExtra(KEY_EMPTY_TEXT);
        ((ImageView) findViewById(R.id.iv_empty)).setImageResource(emptyImage == 0 ? R.drawable.img_loading_success_but_empty_default : emptyImage);
        ((TextView) findViewById(R.id.tv_empty)).setText(Utils.isNullString(emptyText) ? getString(R.string.punch_my_applies_empty) : emptyText);
    }
}
