/*
 * Shows a parking card's details and lets the user pick a recharge rate, then creates a recharge
 * order and hands it to the payment screen. onCreate registers a pay-success receiver, binds
 * views, then parses the card JSON extra and requests the rates (request id 1003). The rate
 * response fills the grid and preselects the first rate, and grid clicks replace that choice. The
 * confirm button creates an order (id 1004) from the card and the chosen rate, or just closes when
 * no rate was loaded. The three RestCallback methods route every response, error and state change
 * by request id.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.rest.techpark.park.CreateParkingRechargeOrderRequest;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeRatesRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.ParkingRechargeAdapter;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.rest.parking.ListParkingRechargeRatesRestResponse;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class CardRechargeActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener {

    /**
     * loadData reads this key as the literal "data", so the two must stay equal.
     */
    private static final String DATA_EXTRA_NAME = "data";

    private TextView mTvOwnerName;
    private TextView mTvPlateNumber;
    private TextView mTvCardType;
    private TextView mTvValidityPeriod;
    private GridView mGridCardRecharge;
    private TextView mTvSpecialPrice;
    private LinearLayout mSpecialContainer;
    private SubmitButton mBtnConfirm;
    private FrameLayout mFrameRoot;
    private UiSceneView mUiSceneView;
    private LinearLayout mContentContainer;
    /**
     * Formats the card's end time with a Chinese year-month-day pattern; it is only used in
     * loadData.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    /**
     * Parsed from the JSON extra in loadData; the confirm handler reads lot, plate, owner and card
     * number from it.
     */
    ParkingCardDTO parkingCardDTO;
    /**
     * The currently selected rate: null until a non-empty rate list arrives, and while null the
     * confirm button finishes instead of ordering.
     */
    ParkingRechargeRateDTO parkingRechargeRateDTO;
    AlertDialog mAlertDialog;

    /**
     * data must be the JSON of a ParkingCardDTO, because loadData parses the extra as that type.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        intent.putExtra(DATA_EXTRA_NAME, data);
        context.startActivity(intent);
    }

    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);

        // initView must run before initListener and loadData, since both use the bound views;
        // loadData runs last and starts the rate request.
        initReceiver();
        initView();
        initListener();
        loadData();
    }

    private void initReceiver() {
        // Registered with LocalBroadcastManager, so it only hears broadcasts sent through that
        // manager in this process; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.taltevo.android.videoconf.localaction.pay_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, intentFilter);
    }

    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the pay-success action closes this screen; the intent's contents
            // are not read.
            finish();
        }
    };


    private void initView() {
        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        // The scene view wraps the content container and is added to the root frame; the REST
        // callbacks later switch it to success or failure.
        mUiSceneView = new UiSceneView(this, mContentContainer);
        mUiSceneView.setEmptyMsg(R.string.empty_hint_text);
        mFrameRoot.addView(mUiSceneView.getView());
        mTvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvCardType = (TextView) findViewById(R.id.tv_card_type);
        mTvValidityPeriod = (TextView) findViewById(R.id.tv_validity_period);
        mGridCardRecharge = (GridView) findViewById(R.id.grid_card_recharge);
        mSpecialContainer = (LinearLayout) findViewById(R.id.special_price_container);
        mTvSpecialPrice = (TextView) findViewById(R.id.tv_special_price);
        mBtnConfirm = (SubmitButton) findViewById(R.id.btn_confirm);
    }

    private void initListener() {
        mBtnConfirm.setOnClickListener(mMildClickListener);
    }

    private void loadData() {
        Intent intent = getIntent();
        json = intent.getStringExtra("data");
        parkingCardDTO = GsonHelper.fromJson(json, ParkingCardDTO.class);
        // A blank owner name after trimming falls back to the logged-in account's name.
        if (Utils.isNullString(parkingCardDTO.getPlateOwnerName().trim())) {
            mTvOwnerName.setText(UserCacheSupport.get(this).getAccountName());
        } else {
            // Mask the owner's name
            String ownerName = parkingCardDTO.getPlateOwnerName().trim();
            int length = ownerName.length();
            // A one-character name is fully hidden as a single "*".
            if (length == 1){
                mTvOwnerName.setText("*");
            }else if (length > 1){
                // For a name of length n this passes n - 2 with '*' to ParkUtil.replace; a
                // two-character name gives 0 and a three-character name gives 1.
                mTvOwnerName.setText(ParkUtil.replace(ownerName, ownerName.length() - 2,'*'));
            }
        }
        // Plate, card type and end date are each set only when present, so missing values leave
        // the layout's default text.
        if (!TextUtils.isEmpty(parkingCardDTO.getPlateNumber())) {
            mTvPlateNumber.setText(parkingCardDTO.getPlateNumber());
        }
        if (!TextUtils.isEmpty(parkingCardDTO.getCardType())) {
            mTvCardType.setText(parkingCardDTO.getCardType());
        }
        if (parkingCardDTO.getEndTime() != null) {
            mTvValidityPeriod.setText(SDF.format(parkingCardDTO.getEndTime()));
        }
        // The special-price row is shown only when the card has a non-empty free amount, and
        // hidden otherwise.
        if (!TextUtils.isEmpty(parkingCardDTO.getFreeAmount())) {
            mSpecialContainer.setVisibility(View.VISIBLE);
            mTvSpecialPrice.setText(parkingCardDTO.getFreeAmount());
        } else {
            mSpecialContainer.setVisibility(View.GONE);
        }

        // Rates are requested with the current community as owner and with the card's lot, card
        // number and plate.
        listParkingRechargeRates(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(),
                parkingCardDTO.getParkingLotId(), parkingCardDTO.getCardNumber(), parkingCardDTO.getPlateNumber());
    }

    private void listParkingRechargeRates(String ownerType, Long ownerId, Long parkingLotId, String cardNo, String plateNumber) {
        ListParkingRechargeRatesCommand command = new ListParkingRechargeRatesCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setCardNo(cardNo);
        command.setPlateNumber(plateNumber);
        ListParkingRechargeRatesRequest request = new ListParkingRechargeRatesRequest(this, command);
        // The id is the key the three callback methods switch on to tell the rate request from the
        // order request.
        request.setId(1003);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Copies every argument into the command unchanged and sends it as request 1004. While it
     * runs, onRestStateChanged holds the confirm button in its processing state.
     */
    final void createParkingRechargeOrder(String ownerType, Long ownerId, Long parkingLotId,
                                                  String plateNumber, String plateOwnerName, String plateOwnerPhone,
                                                  Long payerEnterpriseId, String cardNumber, String rateToken,
                                                  String rateName, Integer monthCount, BigDecimal price) {
        CreateParkingRechargeOrderCommand command = new CreateParkingRechargeOrderCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setPlateNumber(plateNumber);
        command.setPlateOwnerName(plateOwnerName);
        command.setPlateOwnerPhone(plateOwnerPhone);
        command.setPayerEnterpriseId(payerEnterpriseId);
        command.setCardNumber(cardNumber);
        command.setRateToken(rateToken);
        command.setRateName(rateName);
        command.setMonthCount(monthCount);
        command.setPrice(price);

        CreateParkingRechargeOrderRequest request = new CreateParkingRechargeOrderRequest(this, command);
        request.setId(1004);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // 1003 handles the rate list and 1004 the created order; any other id is ignored but still
        // reported as handled.
        switch (request.getId()) {
            case 1003:
                ListParkingRechargeRatesRestResponse ratesResponse = (ListParkingRechargeRatesRestResponse) response;
                // An empty or missing list leaves parkingRechargeRateDTO null and labels the
                // button "back" ("返回"), so a click just finishes.
                if (CollectionUtils.isNotEmpty(ratesResponse.getResponse())) {
                    List<ParkingRechargeRateDTO> rates = ratesResponse.getResponse();
                    ParkingRechargeAdapter adapter = new ParkingRechargeAdapter(rates);
                    mGridCardRecharge.setAdapter(adapter);
                    // setItemChecked does not fire onItemClick, so the selected field is set to
                    // the same first rate by hand two lines below.
                    mGridCardRecharge.setItemChecked(0, true);
                    mGridCardRecharge.setOnItemClickListener(this);
                    parkingRechargeRateDTO = rates.get(0);
                    mBtnConfirm.setText("确定");
                } else {
                    mBtnConfirm.setText("返回");
                }
                // The scene is marked loaded even for an empty list, so the card details stay
                // visible with only the back button.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;
            case 1004:
                mCommonOrderDTO = ((CreateParkingRechargeOrderRestResponse) response).getResponse();
                // With no order in the response, nothing happens and the user stays on this
                // screen.
                if (mCommonOrderDTO == null){
                    break;
                }
                // The order's fields go straight to the payment screen, with the total fee
                // concatenated into a String. A later pay-success broadcast closes this activity.
                ZLPayActivity.actionActivity(CardRechargeActivity.this, mCommonOrderDTO.getOrderType(),
                        mCommonOrderDTO.getSubject(), mCommonOrderDTO.getBody(), "" + mCommonOrderDTO.getTotalFee(),
                        mCommonOrderDTO.getOrderNo(), mCommonOrderDTO.getSignature(), mCommonOrderDTO.getAppKey(),
                        mCommonOrderDTO.getTimestamp(), mCommonOrderDTO.getRandomNum());
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Errors for ids other than 1003 and 1004 are reported as unhandled by returning false.
        boolean handled = true;
        switch(request.getId()) {
            case 1003:
                // A failed rate request shows the failure scene in place of the card content.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            case 1004:
                // 1: normal button state
                mBtnConfirm.updateState(1);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // For order creation, RUNNING puts the button into the processing state, and DONE or QUIT
        // restore it. This blocks repeat submits while a request is in flight.
        switch(state) {
            case RUNNING:
                switch(request.getId()){
                    case 1004:
                        // 2: processing button state
                        mBtnConfirm.updateState(2);
                        break;
                }
                break;
            case DONE:
            case QUIT:
                switch (request.getId()){
                    case 1003:
                        // DONE leaves the rates' view to onRestComplete.
                        if (state == RestRequestBase.RestState.QUIT) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        }
                        break;
                    case 1004:
                        // Both a normal finish and a quit put the button back to its normal state
                        // (1).
                        mBtnConfirm.updateState(1);
                        break;
                }
                break;
        }
    }
    /**
     * Holds the order from the most recent successful 1004 response; it is only read in that
     * branch of onRestComplete.
     */
    CommonOrderDTO mCommonOrderDTO;
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.btn_confirm) {
                // The owner name sent here is the raw value from the card, not the masked or
                // fallback text shown on screen. The payer enterprise id is always 0.
                if (parkingRechargeRateDTO != null) {
                    createParkingRechargeOrder(ParkingOwnerType.COMMUNITY.getCode(),
                            EntityHelper.getCurrentCommunityId(), parkingCardDTO.getParkingLotId(),
                            parkingCardDTO.getPlateNumber(), parkingCardDTO.getPlateOwnerName(),
                            parkingCardDTO.getPlateOwnerPhone(), 0L,
                            parkingCardDTO.getCardNumber(), parkingRechargeRateDTO.getToken(),
                            parkingRechargeRateDTO.getRateName(), parkingRechargeRateDTO.getMonthCount(),
                            parkingRechargeRateDTO.getPrice());
                } else {
                    finish();
                }

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's adapter was built from the rate list, so each item is a
        // ParkingRechargeRateDTO; a tap makes it the rate the next confirm will order.
        parkingRechargeRateDTO = (ParkingRechargeRateDTO) parent.getItemAtPosition(position);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in initReceiver so the local broadcast manager no longer
        // holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }
}
