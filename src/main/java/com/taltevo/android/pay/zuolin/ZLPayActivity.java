/*
 * Shows an order handed over in intent extras: actionActivity writes every field, and onCreate
 * fills the subject, the body, the formatted total fee and the order number into their views. A
 * tap on the pay button only writes the unpaid text into the result view.
 */
package com.taltevo.android.pay.zuolin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * Stand-in for the payment service: shows the order it is handed and answers unpaid. No payment
 * channel is to be had here, so it never sends the pay-success broadcast.
 */
public class ZLPayActivity extends BaseFragmentActivity {

    /**
     * Keys shared by actionActivity and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_ORDER_TYPE = "orderType";
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_BODY = "body";
    private static final String EXTRA_TOTAL_FEE = "totalFee";
    private static final String EXTRA_ORDER_NO = "orderNo";
    private static final String EXTRA_SIGNATURE = "signature";
    private static final String EXTRA_APP_KEY = "appKey";
    private static final String EXTRA_TIMESTAMP = "timestamp";
    private static final String EXTRA_RANDOM_NUM = "randomNum";

    /**
     * Kept as a field because the click listener writes to it after onCreate has returned.
     */
    private TextView mTvPayResult;

    public static void actionActivity(Context context, String orderType, String subject, String body, String totalFee,
                                      String orderNo, String signature, String appKey, Long timestamp, Integer randomNum) {
        Intent intent = new Intent(context, ZLPayActivity.class);
        intent.putExtra(EXTRA_ORDER_TYPE, orderType);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_TOTAL_FEE, totalFee);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_SIGNATURE, signature);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        // timestamp and randomNum are boxed, so they go in through the Serializable overload and
        // may be null.
        intent.putExtra(EXTRA_TIMESTAMP, timestamp);
        intent.putExtra(EXTRA_RANDOM_NUM, randomNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zl_pay);

        // Every shown field comes from this intent; a missing extra gives a null string.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_pay_subject)).setText(intent.getStringExtra(EXTRA_SUBJECT));
        ((TextView) findViewById(R.id.tv_pay_body)).setText(intent.getStringExtra(EXTRA_BODY));
        ((TextView) findViewById(R.id.tv_pay_total_fee)).setText(getString(R.string.park_price, intent.getStringExtra(EXTRA_TOTAL_FEE)));
        ((TextView) findViewById(R.id.tv_pay_order_no)).setText(getString(R.string.pay_order_no, intent.getStringExtra(EXTRA_ORDER_NO)));
        // Looked up once here so each tap can reuse it.
        mTvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Each tap sets the same text; no request is made.
                mTvPayResult.setText(R.string.pay_unpaid);
            }
        });
    }
}
