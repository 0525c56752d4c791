/*
 * Result screen shown after a parking application: it puts the passed waiting count into a success
 * message and closes when its back button is pressed.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

public class ParkApplyResultActivity extends BaseFragmentActivity {

    /**
     * Intent key for the waiting count; actionActivity writes it and loadData reads it.
     */
    private static final String EXTRA_NAME = "waitingPeople";
    private TextView mTvSuccessTips;
    private Button mBtnBack;

    /**
     * waitingPeople is passed as a String and shown as given, with no parsing.
     */
    public static void actionActivity(Context context, String waitingPeople) {
        Intent intent = new Intent(context, ParkApplyResultActivity.class);
        intent.putExtra(EXTRA_NAME, waitingPeople);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_apply_result);

        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTvSuccessTips = (TextView) findViewById(R.id.tv_success_tips);
        mBtnBack = (Button) findViewById(R.id.btn_back);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(mMildClickListener);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.btn_back) {
                finish();
            }
        }
    };

    private void loadData() {
        Intent intent = getIntent();
        String waitingPeople = intent.getStringExtra(EXTRA_NAME);
        // The waiting count is the format argument of the success_apply_hint string resource.
        mTvSuccessTips.setText(getString(R.string.success_apply_hint, waitingPeople));
    }
}
