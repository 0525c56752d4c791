/*
 * Screen for finding and joining public groups. On open it lists nearby groups, using the device
 * location or, failing that, the saved coordinates. Typing in the search box switches it to name
 * search. Both modes write into one shared groupDTOs list shown by the adapter. More pages load
 * when the user scrolls to the end. The loading footer's state (Loading, Idle, TheEnd) gates every
 * further load, and it is driven both by the REST callbacks and by the location result.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.group.adapter.GroupAdapter;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.rest.group.ListNearbyGroupsRequest;
import com.taltevo.android.rest.group.SearchRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.map.LocateErrorCode;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListNearbyGroupsRestResponse;
import com.taltevo.rest.group.SearchGroupCommand;
import com.taltevo.rest.group.SearchRestResponse;
import com.taltevo.rest.ui.group.ListNearbyGroupBySceneCommand;

import java.util.ArrayList;
import java.util.List;

public class AddGroupFragment extends BaseFragment implements RestCallback, AbsListView.OnScrollListener {

	/**
	 * Created in onViewCreated before loadNearby, because the first loadNearby always calls
	 * locate().
	 */
	private MapHelper mMapHelper;
	/**
	 * Both coordinates start at -1, which loadNearby reads as "not located yet" and answers by
	 * calling locate().
	 */
	private double longitude;
	private double latitude;

	private static final int LOAD_MODE_SEARCH = 1;
	private static final int LOAD_MODE_NEARBY = 2;

	private GroupHandler groupHandler;
	/**
	 * Paging cursor for search only; null asks for the first page.
	 */
	private Long nextPageAnchor = null;
	/**
	 * Page counter for nearby only; loadNearby increments it before each request, so the first
	 * request sends 1.
	 */
	private int pageOffset = 0;
	/**
	 * Decides which loader loadData uses and whether nearby responses are still applied.
	 */
	private int loadMode = LOAD_MODE_NEARBY;


	private List<GroupDTO> groupDTOs = new ArrayList<>();
	/**
	 * Request ids that tell the two request kinds apart in the REST callbacks.
	 */
	private static final int REST_SEARCH = 1;
	private static final int REST_NEARBY = 2;
	private CleanableEditText etSearch;

	ListView listView;
	private TextView tvNew;
	GroupAdapter adapter;

	public AddGroupFragment() {
	    longitude = -1d;
	    latitude = -1d;
	}

	/**
	 * Opens the shared FragmentLaunch host, which receives this fragment's class name in the
	 * "fragmentName" extra.
	 */
	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, FragmentLaunch.class);
		intent.putExtra("fragmentName", AddGroupFragment.class.getName());

		context.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(R.string.title_add_public_group);

		// ADJUST_PAN makes the window pan instead of resize when the keyboard opens over the
		// search box.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		View view = inflater.inflate(R.layout.fragment_add_group, container, false);

		etSearch = (CleanableEditText) view.findViewById(R.id.txt_search);
		listView = (ListView) view.findViewById(android.R.id.list);

		tvNew = (TextView) view.findViewById(R.id.tv_new_public_group);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the adapter is built, since the adapter is given groupHandler.
		prepare();

		// The footer must exist before loadNearby, because locate() and the callbacks set its
		// state.
		loadingFooter = new LoadingFooter(getActivity());
		// Added as a non-selectable footer, so the list's total item count is one more than the
		// adapter's group count.
		listView.addFooterView(loadingFooter.getView(), null, false);
		adapter = new GroupAdapter(getActivity(), groupHandler, groupDTOs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnMildItemClickListener);
		listView.setOnScrollListener(this);

		tvNew.setOnClickListener(mMildClickListener);
		etSearch.addTextChangedListener(textWatcher);
		mMapHelper = new MapHelper(getActivity());

		loadNearby();
	}

	/**
	 * Set only while a finger drags the list, so scroll callbacks caused by layout or data changes
	 * never trigger paging.
	 */
	private boolean isUserOperation = false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
		if(!isUserOperation) {
			return;
		}

		// A request already in flight, or a source that reported its last page, stops paging.
		if (loadingFooter.getState() == LoadingFooter.State.Loading)
			return;
		if (loadingFooter.getState() == LoadingFooter.State.TheEnd)
			return;

		// Loads when the last row is visible and the list holds real groups. Example: 10 groups
		// plus the footer give totalItemCount 11, and firstVisibleItem 5 with 6 visible reaches
		// 11, so the next page loads.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != 0
				&& totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
			loadData();
		}
	}



	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			switch(v.getId()) {
			case R.id.tv_new_public_group:
				// Creating a group is allowed only if both the AUTH and SERVICE access checks
				// pass; otherwise nothing happens.
				if (!AccessController.verify(getActivity(), new Access[]{Access.AUTH, Access.SERVICE})) {
					return;
				}

				CreatePublicGroupFragment.actionActivity(getActivity());
				// This screen closes once the create-group screen is started.
				getActivity().finish();
				break;
			}
		}
	};

	private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener(){
		@Override
		public void onMildItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The footer sits at position groupDTOs.size() because there are no headers, so any
			// position past the groups is ignored.
			if (position >= groupDTOs.size()) {
				return;
			}

			GroupDTO groupDTO = groupDTOs.get(position);
			GroupConfigsHelper.process(getActivity(), groupDTO);

			getActivity().finish();
		}

	};

	private void prepare() {
        // Wraps apply so that super.apply runs only when validate accepts the group id.
        groupHandler = new GroupHandler(getActivity()) {
            @Override
            public void apply(long groupId) {
                if (validate(getActivity(), groupId)) {
                    super.apply(groupId);
                }
            }
        };
	}
	
	private LoadingFooter loadingFooter;

	private void locate() {
        // The footer is set to Loading while the location is being looked up.
        loadingFooter.setState(LoadingFooter.State.Loading);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                // The listed location types, including the numeric codes, count as a successful
                // fix; any other result falls back to the saved coordinates.
                switch (locationMsg.getLocateType()) {
                    case LocateErrorCode.LOCATE_GPS:
                    case 65:
                    case 66:
                    case 68:
                    case LocateErrorCode.LOCATE_NETWORK:
                        longitude = locationMsg.getLongitude();
                        latitude = locationMsg.getLatitude();
                        break;
                    default:
                        //定位失败 或 定位取消，使用已保存的经纬度
                        loadLocationFromPreference();
                        break;
                }
                // Both paths leave coordinates that are not -1, so this loadNearby sends a request
                // instead of calling locate() again.
                nextPageAnchor = null;
                loadNearby();
            }
        });
	}

    private void loadLocationFromPreference() {
        String longitudeStr = SharedPreferenceManager.getString(getActivity(), "longitude", "");
        String latitudeStr = SharedPreferenceManager.getString(getActivity(), "latitude", "");
        // 如long、lat 异常，置为 0
        if (Utils.isNullString(longitudeStr)
                || Utils.isNullString(latitudeStr)) {
            longitude = 0;
            latitude = 0;
        } else {
            try {
                longitude = Double.parseDouble(longitudeStr);
                latitude = Double.parseDouble(latitudeStr);
                if(longitude == -1) {
                    longitude = 0;
                }
                if(latitude == -1) {
                    latitude = 0;
                }
            } catch (NumberFormatException e) {
                longitude = 0;
                latitude = 0;
            }
        }
    }
	
	private void loadData() {
        // Only an Idle footer allows a load, which blocks overlapping requests and paging past the
        // last page.
        if (null != loadingFooter && loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        switch (loadMode) {
            case LOAD_MODE_SEARCH:
                search();
                break;
            case LOAD_MODE_NEARBY:
                loadNearby();
                break;
        }
	}

    private void resetSearch() {
        // Any text change switches to search mode and restarts from the first page.
        loadMode = LOAD_MODE_SEARCH;
        reset();
        search();
    }
	
	private void search() {
        // Empty text clears the list and sends nothing; loadMode stays LOAD_MODE_SEARCH.
        if (etSearch.getText() == null
                || TextUtils.isEmpty(etSearch.getText().toString())) {
            reset();
            return;
        }
		SearchGroupCommand cmd = new SearchGroupCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setNamespaceId(0);
		cmd.setQueryString(etSearch.getText().toString());
		// nextPageAnchor is null after reset, so the first request starts at the first page.
		cmd.setPageAnchor(nextPageAnchor);
		SearchRequest request = new SearchRequest(getActivity(), cmd);
		request.setId(REST_SEARCH);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

    private void loadNearby() {
        // Without coordinates, the locate callback fills them in and calls back here.
        if(longitude == -1d || latitude == -1d) {
            locate();
            return;
        }
        pageOffset++;
        ListNearbyGroupBySceneCommand cmd = new ListNearbyGroupBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setLongitude(longitude);
        cmd.setLatitude(latitude);
        cmd.setPageOffset(pageOffset);
        ListNearbyGroupsRequest request = new ListNearbyGroupsRequest(getActivity(), cmd);
        request.setId(REST_NEARBY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void update() {
		if(adapter == null)
			return;
		if(!isAdded())
			return;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears both paging cursors and the list, then sets the footer to Idle so that loadData may
	 * run again.
	 */
	private void reset() {
        nextPageAnchor = null;
        pageOffset = 0;

        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.Idle);
		}
        groupDTOs.clear();
        update();
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
            // Runs on every edit, so each keystroke discards the current results and starts a
            // fresh search.
            resetSearch();
		}
	};

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_SEARCH: {
                SearchGroupCommand cmd = (SearchGroupCommand)request.getCommand();
                // A request without an anchor was a first page, so it replaces the list instead of
                // adding to it.
                if(cmd.getPageAnchor() == null) {
                    groupDTOs.clear();
                }

                // A null next anchor from the server marks this page as the last one.
                nextPageAnchor = ((SearchRestResponse)response).getResponse().getNextPageAnchor();
				// This local list shadows the field; this.groupDTOs is the shared list the adapter
				// shows.
				List<GroupDTO> groupDTOs = ((SearchRestResponse)response).getResponse().getGroups();
				if (groupDTOs == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
				} else if(groupDTOs.size() > 0) {
                    this.groupDTOs.addAll(groupDTOs);
					if (nextPageAnchor == null) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
				} else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
				}
                update();
				break;
			}

            case REST_NEARBY: {

                // Once the user searches, the list is the search's.
                if (loadMode != LOAD_MODE_NEARBY) {
                    break;
                }
                ListNearbyGroupBySceneCommand cmd = (ListNearbyGroupBySceneCommand)request.getCommand();
                // Page 1 replaces the list; later pages are appended.
                if(1 == cmd.getPageOffset()) {
                    groupDTOs.clear();
                }

                List<GroupDTO> groupDTOs = ((ListNearbyGroupsRestResponse)response).getResponse().getGroups();
                if(groupDTOs != null && groupDTOs.size() > 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle);

                    this.groupDTOs.addAll(groupDTOs);
                    update();
                    break;
                }

                // An empty or null page means nearby groups are exhausted.
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                break;
            }

		}

		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String message) {
		// A failed nearby page is asked for again by the next load.
		if (request.getId() == REST_NEARBY) {
			// Undoes loadNearby's increment. Example: page 2 fails, pageOffset drops back to 1,
			// and the next load asks for page 2 again.
			pageOffset--;
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
		switch (restState) {
		case RUNNING:
			// The footer is tied to the request lifecycle: Loading while it runs, Idle when it
			// finishes or quits.
			loadingFooter.setState(LoadingFooter.State.Loading);
			break;
		case QUIT:
		case DONE:
			loadingFooter.setState(LoadingFooter.State.Idle);
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	
		// onStop can run before onViewCreated has created the helper.
		if (mMapHelper == null) {
			return ;
		}
		
		mMapHelper.onStop();
	}
	
}
