/*
 * Shows a paged list of parking recharge orders for one parking lot in the current community.
 * onCreate builds the views, attaches the scroll and retry listeners, then loadData reads the lot
 * id from the intent, installs the footer and adapter, and asks for the first page with a null
 * anchor. onScroll asks for the next page once the user has dragged to the bottom, and
 * onRestComplete adds results to the shared mOrders list and keeps the returned anchor for the
 * next call. The footer state, set by onRestStateChanged and onRestComplete, keeps requests from
 * overlapping and marks the end of the list.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeOrdersRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.RechargeRecordAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersResponse;
import com.taltevo.rest.parking.ListParkingRechargeOrdersRestResponse;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description: 充值记录页面
 */
public class RechargeRecordActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener, UiSceneView.OnUiSceneRetryListener {

    /**
     * Key used by actionActivity to write the lot id and by loadData to read it back, so both must
     * use this same name.
     */
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";

    private static final Integer PAGE_SIZE = 10;

    private FrameLayout mRootContainer;
    private LinearLayout mContentContainer;
    private UiSceneView mUiSceneView;
    /**
     * The adapter is built on this same list instance, so it is only cleared or appended to, never
     * reassigned, and notifyDataSetChanged then shows the changes.
     */
    private List<ParkingRechargeOrderDTO> mOrders = new ArrayList<ParkingRechargeOrderDTO>();
    private ListView mListView;
    private LoadingFooter mLoadingFooter; //上拉加载
    private RechargeRecordAdapter mAdapter;
    /**
     * Set to true when a touch scroll starts and to false at idle, so onScroll ignores scroll
     * callbacks that come from layout alone.
     */
    private boolean isUserOperation; //控制滑动加载更多
    /**
     * Null asks the server for the first page; otherwise it holds the anchor from the last
     * non-empty response.
     */
    private Long mNextPageAnchor; //下一页锚点值
    private Long parkingLotId;


    /**
     * The Long goes in as a Serializable extra, which matches the getSerializableExtra cast in
     * loadData.
     */
    public static void actionActivity(Context context, Long parkingLotId) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME, parkingLotId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);

        initView();
        initListener();
        // Order matters: initListener and loadData use mListView and mUiSceneView, which initView
        // creates.
        loadData();
    }

    private void initView() {
        mRootContainer = (FrameLayout) findViewById(R.id.root_container);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mListView = (ListView) findViewById(R.id.lv_recharge_record);

        // The scene view is added to the root container, so its loading, empty and failed states
        // show in place of the content container.
        mUiSceneView = new UiSceneView(this, mContentContainer);
        mUiSceneView.setEmptyMsg(R.string.empty_hint_text);
        mRootContainer.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
    }

    private void initListener() {
        mListView.setOnScrollListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void loadData() {

        Intent intent = getIntent();
        // Null if the activity was started without the extra; the null is then passed on in the
        // request.
        parkingLotId = (Long) intent.getSerializableExtra(PARKING_LOT_ID_EXTRA_NAME);
        //上拉加载更多
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter and is not selectable, so it shows the paging
        // state without acting as a data row.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mAdapter = new RechargeRecordAdapter(mOrders);
        mListView.setAdapter(mAdapter);

        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, ""
                , mNextPageAnchor, PAGE_SIZE);
    }

    @Override
    public void onUiSceneRetry() {
        // Uses the current anchor, so a failed later page is asked for again rather than the list
        // starting over.
        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, ""
                , mNextPageAnchor, PAGE_SIZE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling is not handled, so the flag keeps the value it had from the touch scroll before
        // it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }
        // Returning while a request is in flight prevents duplicate pages, since IDEL sets
        // the footer to Loading.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Loads only when the last row is visible; for example, first 5 plus visible 6 against
        // total 11 gets past this check.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        // A total made up only of header and footer views, such as 1 with just the footer, means
        // there are no data rows to page from.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }
        if (mAdapter.getCount() <= 0) {
            return;
        }

        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, ""
                , mNextPageAnchor, PAGE_SIZE);
    }

    /** 查询充值订单列表 */
    private void listParkingRechargeOrders(String ownerType, Long ownerId, Long parkingLotId, String plateNumber, Long pageAnchor, Integer pageSize) {
        ListParkingRechargeOrdersCommand command = new ListParkingRechargeOrdersCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setPageAnchor(pageAnchor);
        command.setPageSize(pageSize);

        ListParkingRechargeOrdersRequest request = new ListParkingRechargeOrdersRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The anchor sent with this request tells a first-page load (null) apart from a page to be
        // added.
        Long requestPageAnchor = ((ListParkingRechargeOrdersCommand)request.getCommand()).getPageAnchor();

        // A first-page result replaces the list, so a retry of page one does not duplicate rows.
        if(requestPageAnchor == null) {
            mOrders.clear();
            mAdapter.notifyDataSetChanged();
        }

        ListParkingRechargeOrdersResponse listParkingRechargeOrdersResponse = ((ListParkingRechargeOrdersRestResponse)response).getResponse();
        if(listParkingRechargeOrdersResponse != null) {
            List<ParkingRechargeOrderDTO> orders = listParkingRechargeOrdersResponse.getOrders();

            if(CollectionUtils.isNotEmpty(orders)) {
                mOrders.addAll(orders);
                mAdapter.notifyDataSetChanged();

                mNextPageAnchor = listParkingRechargeOrdersResponse.getNextPageAnchor();
                // A null next anchor means no more pages; TheEnd then makes onScroll stop asking.
                if(mNextPageAnchor != null) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }else {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }
        }

        // The empty scene is shown only for a first page that left no rows; an empty later page
        // keeps the rows already shown.
        if(requestPageAnchor == null && mAdapter.getCount() == 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {

        // After the failed scene is shown, onUiSceneRetry sends the request again.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            // Marking the footer Loading here is what onScroll checks to skip new requests while
            // this one runs.
            case IDEL:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case RUNNING:
                break;
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            // A request that quits shows the same failed scene as an error, which allows a retry.
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }
}
