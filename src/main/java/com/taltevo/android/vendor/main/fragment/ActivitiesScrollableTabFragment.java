/*
 * Shows activity categories as scrollable tabs over a ViewPager, one page per category, using a
 * category id and tab style parsed from a JSON argument. When the view is created it first fills
 * the tabs from ActivityCategoryCache, then asks the server for the list. The reply replaces the
 * list, rebuilds the tabs and adapter, and is written back to the cache under the request's API
 * key. The fragment can run inside the main pager in index mode, where it is padded below the bars
 * and refetches on context change, or be launched alone through FragmentLaunch.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCategoryCache;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.adapter.ActivitiesTabAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ListActivityCategoryRestResponse;
import com.taltevo.rest.common.ActivityActionData;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;
import com.taltevo.rest.ui.activity.ListActivityCategoryReponse;
import com.taltevo.rest.widget.AssociactionCategoryStyle;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesScrollableTabFragment extends BaseFragment implements RestCallback, TaltevoApp.OnContextChangedListener {

    private static final String TAG = ActivitiesScrollableTabFragment.class.getName();

    private static final String KEY_PARAM = "param";
    private static final String KEY_INDEX = "key_index";

    private static final int REST_ID_LIST_ACTIVITY_CATEGORY = 1;

    private ZLTabLayout mZLTabLayout;
    private ViewPager mViewPager;

    /**
     * True when hosted as a main page; it controls the top padding and whether onContextChanged
     * refetches.
     */
    private boolean mIndex = false;
    /**
     * Both stay null when the param is missing or fails to parse, which gives a request without a
     * category id and the plain text tab style.
     */
    private Long mCategoryId = null;
    private Byte mTabStyle = null;
    private ActivityActionData mActivityActionData;
    private ActivitiesTabAdapter mAdapter;

    private List<ActivityCategoryDTO> mActivityCategoryDTOs = new ArrayList<>();

    /**
     * param is a JSON ActivityActionData string; isIndex marks use as a main pager page.
     */
    public static ActivitiesScrollableTabFragment newInstance(String param, boolean isIndex) {
        ActivitiesScrollableTabFragment fragment = new ActivitiesScrollableTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAM, param);
        bundle.putBoolean(KEY_INDEX, isIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Standalone launch: index mode is off and the title comes from displayName.
     */
    public static void actionActivity(Context context, String actionBarTitle, String activityActionData) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAM, activityActionData);
        bundle.putString("displayName", actionBarTitle);
        bundle.putBoolean(KEY_INDEX, false);
        FragmentLaunch.launch(context, ActivitiesScrollableTabFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        TaltevoApp.bindContext(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_scrollable_tab, container, false);
        // In index mode the content is pushed below the bars. On KitKat and later the padding is
        // status bar height plus action bar height, for example 24 + 56 = 80 px; on earlier
        // versions it is the action bar height only. Without an action bar on older versions there
        // is no padding.
        if (mIndex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity())
                        + (getSupportActionBar() != null ? getSupportActionBar().getHeight() : 0), 0, 0);
            } else if (getSupportActionBar() != null) {
                view.setPadding(0, getSupportActionBar().getHeight(), 0, 0);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Cached categories render first, so tabs appear before the network reply; listCategory
        // then replaces them.
        loadCache();
        listCategory();
    }

    @Override
    public void onResume() {
        super.onResume();

        // mActionBarTitle is inherited from BaseFragment; an empty title leaves the current one in
        // place.
        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        }
    }

    private void parseArguments() {
        // A missing KEY_INDEX defaults to true, meaning index mode.
        mIndex = getArguments().getBoolean(KEY_INDEX, true);
        String param = getArguments().getString(KEY_PARAM);
        if (!Utils.isNullString(param)) {
            try {
                mActivityActionData = GsonHelper.fromJson(param, ActivityActionData.class);
                if (null != mActivityActionData) {
                    mCategoryId = mActivityActionData.getCategoryId();
                    mTabStyle = mActivityActionData.getStyle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        mZLTabLayout = (ZLTabLayout) findViewById(R.id.custom_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void loadCache() {
        mActivityCategoryDTOs.clear();
        mActivityCategoryDTOs.addAll(ActivityCategoryCache.get(getActivity(), generateApiKey()));

        updateUi();
    }

    private void listCategory() {
        ListActivityCategoryCommand command = new ListActivityCategoryCommand();
        command.setCategoryId(mCategoryId);
        command.setNamespaceId(1);
        ListActivityCategoryRequest request = new ListActivityCategoryRequest(getActivity(), command);
        request.setId(REST_ID_LIST_ACTIVITY_CATEGORY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Builds the same command as listCategory without sending it, so the cache is read under the
     * key that onRestComplete writes with. Changing one command without the other makes the cache
     * miss.
     */
    private String generateApiKey() {
        ListActivityCategoryCommand command = new ListActivityCategoryCommand();
        command.setCategoryId(mCategoryId);
        command.setNamespaceId(1);
        ListActivityCategoryRequest request = new ListActivityCategoryRequest(getActivity(), command);
        return request.getApiKey();
    }

    private void updateUi() {
        // Skipped once the activity is finishing. Each call sets new tab items and a new adapter,
        // so the pages are rebuilt from the current list.
        if (!getActivity().isFinishing()) {
            mZLTabLayout.setTabItems(ActivityUtils.wrap(mActivityCategoryDTOs));
            mZLTabLayout.setOnTabListener(mOnTabSelectedListener);

            mAdapter = new ActivitiesTabAdapter(getChildFragmentManager(), mActivityActionData, mActivityCategoryDTOs);
            mViewPager.setAdapter(mAdapter);
            mZLTabLayout.setupWithViewPager(mViewPager);
            // A null style, or one with no case below, keeps STYLE_TEXT.
            int tabStyle = ZLTabLayout.STYLE_TEXT;
            if (null != mTabStyle) {
                switch (AssociactionCategoryStyle.fromCode(mTabStyle)) {
                    case TEXT_WITH_BOARD:
                        tabStyle = ZLTabLayout.STYLE_TEXT_WITH_BOARD;
                        break;
                    case TEXT_WITH_ICON:
                        tabStyle = ZLTabLayout.STYLE_TEXT_WITH_ICON;
                        break;
                    case TEXT_WITH_IMAGE:
                        tabStyle = ZLTabLayout.STYLE_TEXT_WITH_IMAGE;
                        break;
                }
            }
            mZLTabLayout.setStyle(tabStyle);
        }
    }

    private ZLTabLayout.OnTabListener mOnTabSelectedListener = new ZLTabLayout.OnTabListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tapping a tab moves the pager to the same position.
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LIST_ACTIVITY_CATEGORY:
                ListActivityCategoryRestResponse restResponse = (ListActivityCategoryRestResponse) response;
                ListActivityCategoryReponse listActivityCategoryReponse = restResponse.getResponse();

                // The list is cleared first, so a reply without a category list leaves zero tabs,
                // and that empty list is also written to the cache.
                mActivityCategoryDTOs.clear();
                if (null != listActivityCategoryReponse && null != listActivityCategoryReponse.getActivityCategoryList()) {
                    mActivityCategoryDTOs.addAll(listActivityCategoryReponse.getActivityCategoryList());
                }
                updateUi();

                ActivityCategoryCache.update(getActivity(), request.getApiKey(), mActivityCategoryDTOs);
                break;
            default:
                break;
        }
        // Returns true for every response, whether or not its id is handled.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Errors return false and leave the cached or earlier tabs on screen.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onContextChanged() {
        // Only attached index-mode instances refetch, and listCategory is run through
        // runOnUiThread on the activity's main thread.
        if (isAdded() && mIndex) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listCategory();
                }
            });
        }
    }

}
