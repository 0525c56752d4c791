/*
 * Lets the user search a community's enterprises by keyword and hands the chosen one back to the
 * caller as an activity result. Each edit of the search field calls resetSearch, which cancels
 * pending requests, resets paging and calls loadData. loadData sends a paged search, and
 * onRestComplete appends the results, moves the page anchor and sets the footer state. That
 * LoadingFooter state is the shared gate: a non-Idle state blocks loadData, TheEnd and Loading
 * stop paging on scroll, and Error turns an item tap into a retry. Scrolling to the bottom by
 * touch loads the next page, and tapping an enterprise finishes with its id and name.
 */
package com.taltevo.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.enterprise.adapter.EnterpriseAdapter;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.enterprise.SearchEnterprisesRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseChoosenActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener {
    /**
     * Intent extra carrying the community id; onCreate reads it with a default of 0 when it is
     * absent.
     */
    private static final String KEY_ENTERPRISE_COMMUNITY_ID = "key_enterprise_community_id";
    /**
     * Result extra read by the caller after RESULT_OK; resultReturn fills it together with the
     * name extra.
     */
    public static final String KEY_ENTERPRISE_ID = "key_enterprise_id";
    public static final String KEY_ENTERPRISE_NAME = "key_enterprise_name";

    private long mCommunityId;
    // view
    private TextView mTvBlank;
    private CleanableEditText mEtSearch;
    ListView mListView;

    private LoadingFooter mLoadingFooter;

    // adapter
    private EnterpriseAdapter mAdapter;

    // data
    private List<EnterpriseDTO> mEnterpriseDTOs = new ArrayList<>();
    /**
     * Anchor of the next page to request; null asks for the first page, and a first-page response
     * replaces the list instead of appending to it.
     */
    private Long mPageAnchor = null;

    // params
    private String mKeyword;

    /**
     * The result reaches the activity's onActivityResult under requestCode.
     */
    public static void actionActivityForResult(Activity context, long communityId, int requestCode) {
        Intent intent = new Intent(context, EnterpriseChoosenActivity.class);
        intent.putExtra(KEY_ENTERPRISE_COMMUNITY_ID, communityId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Started through the fragment, so the result is delivered to the fragment rather than to its
     * host activity.
     */
    public static void actionActivityForResult(Fragment fragment, long communityId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EnterpriseChoosenActivity.class);
        intent.putExtra(KEY_ENTERPRISE_COMMUNITY_ID, communityId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_choosen);

        mCommunityId = getIntent().getLongExtra(KEY_ENTERPRISE_COMMUNITY_ID, 0);

        mTvBlank = (TextView) findViewById(R.id.tv_blank);
        mEtSearch = (CleanableEditText) findViewById(R.id.txt_search);
        mListView = (ListView) findViewById(R.id.list_search_result);
        mAdapter = new EnterpriseAdapter(this, mEnterpriseDTOs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnMildItemClickListener);
        mListView.setOnScrollListener(this);

        mLoadingFooter = new LoadingFooter(this);
        // Added with null data and as not selectable; it still counts in the totalItemCount seen
        // by onScroll.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);


        mEtSearch.setHint(R.string.search_enterprise_name);
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the search from the first page, and an emptied field clears
                // the list.
                mKeyword = (s != null) ? s.toString() : "";

                resetSearch();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // At this point mKeyword is still null, so this call only refreshes visibility and sends
        // no request.
        loadData();
    }

    /* 数据相关 **************************************************************/
    private void loadData() {
        if (Utils.isNullString(mKeyword)) {
            update();
            return;
        }

        // Any state other than Idle (Loading, TheEnd or Error) blocks a new request; resetSearch
        // and the retry tap set Idle before calling here.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            update();
            return;
        }

        update();

        SearchEnterpriseCommand cmd = new SearchEnterpriseCommand();
        cmd.setKeyword(mKeyword);
        cmd.setCommunityId(mCommunityId);
        cmd.setPageAnchor(mPageAnchor);
        // Pages hold 10 entries.
        cmd.setPageSize(10);
        cmd.setNamespaceId(0);
        SearchEnterprisesRequest request = new SearchEnterprisesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void resetSearch() {
        // Dropping in-flight requests keeps pages for an old keyword from being appended;
        // onRestComplete also ignores responses whose keyword differs.
        RequestManager.cancelAll(this);

        // The footer must be set to Idle before loadData runs, or loadData would refuse to search
        // after a previous search reached its end, failed or was cancelled above.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;

        // With a keyword, the old rows stay on screen until the first page arrives and
        // onRestComplete clears them.
        if (Utils.isNullString(mKeyword)) {
            mEnterpriseDTOs.clear();
            mAdapter.notifyDataSetChanged();
        }

        loadData();
    }

    private void update() {
        if (mAdapter == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // The list shows only when the adapter holds rows; otherwise empty() decides about the
        // blank text.
        empty(mAdapter.getCount() == 0);
    }

    private void empty(boolean emptyVal) {
        if (emptyVal) {
            mListView.setVisibility(View.GONE);
            // The blank text appears only when a keyword was searched and found nothing; an empty
            // field shows neither view.
            mTvBlank.setVisibility(Utils.isNullString(mKeyword) ? View.GONE : View.VISIBLE);
        } else {
            mTvBlank.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();
        }
    }

    /* ListView ***************************************************************************/
    private boolean isUserOperation;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // The flag stays true from a touch scroll through any fling until the list is idle, so
            // onScroll calls caused by layout or data changes never trigger paging.
            case SCROLL_STATE_TOUCH_SCROLL: //用户操作
                isUserOperation = true;
                break;
            case SCROLL_STATE_IDLE: //滚动停止
                isUserOperation = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Paging starts only once the last row, the footer, is visible: first 5 plus 6 visible
        // against a total of 11 passes, while a total of 12 returns.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // only header and footer views left
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        // no data loaded yet, don't page
        if (mAdapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    /* click *************************************************************/

    final void resultReturn(EnterpriseDTO enterprise) {
        // The click listener passes only EnterpriseDTO instances, so null reaches this method only
        // from other callers.
        if (enterprise == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_ENTERPRISE_ID, enterprise.getId());
            intent.putExtra(KEY_ENTERPRISE_NAME, enterprise.getName());
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /* callback *************************************************************/
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        SearchEnterprisesRequest searchRequest = (SearchEnterprisesRequest) request;
        // A response to a keyword that is no longer in the field is dropped, leaving the list and
        // footer untouched.
        if (!searchRequest.getKeyWord().equals(mKeyword)) {
            return true;
        }

        SearchEnterpriseRestResponse resp = (SearchEnterpriseRestResponse) response;
        List<EnterpriseDTO> enterprises = resp.getResponse().getEnterprises();

        SearchEnterpriseCommand cmd = (SearchEnterpriseCommand)request.getCommand();
        // A request sent with a null anchor was for the first page, so its results replace the
        // list; later pages append.
        if (cmd.getPageAnchor() == null) {
            mEnterpriseDTOs.clear();
        }

        mPageAnchor = resp.getResponse().getNextPageAnchor();

        // A null or empty list ends paging, and a non-empty list makes the footer Idle for the
        // next page.
        if (enterprises == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (enterprises.size() != 0) {
            mEnterpriseDTOs.addAll(enterprises);
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        // A missing next anchor overrides the Idle state above: 7 results with no anchor show 7
        // rows and stop paging.
        if (mPageAnchor == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        update();

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // Error keeps loadData blocked until a tap on a row resets the footer to Idle and retries.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // IDEL and RUNNING set the Loading state, which blocks loadData and onScroll until the
            // request completes or fails.
            case IDEL:
            case RUNNING: {
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
            break;
            // QUIT is handled like a failure, so the next row tap retries the request.
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Error);
                break;
            default: {

            }
            break;
        }
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // While the footer shows Error, any row tap retries instead of choosing; mPageAnchor
            // is unchanged, so the same page is requested again.
            if (mLoadingFooter.getState() == LoadingFooter.State.Error) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                loadData();
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            // The item is read through the list's own adapter, which also covers the footer
            // position, and anything that is not an EnterpriseDTO is ignored.
            Object object = adapterView.getAdapter().getItem(position);
            if (object instanceof EnterpriseDTO) {
                EnterpriseDTO enterprise = (EnterpriseDTO) object;
                resultReturn(enterprise);
            }
        }
    };
}
