/*
 * Lets the user pick a community. onCreate reads the wanted type, binds a list to mNames and sends
 * a single request for communities of namespace 0. onRestComplete keeps only those whose type
 * equals the wanted one, filling two parallel lists so that a row position maps straight to its
 * DTO. A tap returns the id and name as RESULT_OK and finishes; the static instance field points
 * at the live screen from onCreate until onDestroy.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a community of the given type; the caller gets "key_community_id" and "key_community_name".
 */
public class CommunityChooseActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_COMMUNITY_TYPE = "key_community_type";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";

    /** The open picker, or null. */
    public static CommunityChooseActivity instance;

    /**
     * Read from the intent in onCreate, falling back to 0 when no type was sent.
     */
    private byte mCommunityType;
    /**
     * mCommunities and mNames stay index-aligned: entry i of each belongs to the same community,
     * and the adapter shows mNames directly.
     */
    private final List<CommunityDTO> mCommunities = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static void actionActivityForResult(Fragment fragment, int requestCode, byte communityType) {
        Intent intent = new Intent(fragment.getActivity(), CommunityChooseActivity.class);
        // Written as a byte, so it has to be read back with getByteExtra; a getter for another
        // type would return its default.
        intent.putExtra(KEY_COMMUNITY_TYPE, communityType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, so other screens can reach this one; onDestroy clears
        // it.
        instance = this;
        setContentView(R.layout.activity_community_choose);
        mCommunityType = getIntent().getByteExtra(KEY_COMMUNITY_TYPE, (byte) 0);

        ListView listView = (ListView) findViewById(R.id.list_community);
        // The blank view shows until a response adds names.
        listView.setEmptyView(findViewById(R.id.tv_blank));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCommunities because the adapter's rows are the aligned mNames
                // entries.
                CommunityDTO community = mCommunities.get(position);
                Intent data = new Intent();
                // The id is unboxed, so every listed community needs a non-null id.
                data.putExtra(KEY_COMMUNITY_ID, community.getId().longValue());
                data.putExtra(KEY_COMMUNITY_NAME, community.getName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
        cmd.setNamespaceId(0);
        // A single page of 100; communities beyond that first page are not fetched.
        cmd.setPageSize(100);
        ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer picker created before this one
        // is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListCommunityByNamespaceRestResponse resp = (ListCommunityByNamespaceRestResponse) response;
        // Both lists are emptied together, keeping them aligned before they are refilled.
        mCommunities.clear();
        mNames.clear();
        if (resp.getResponse() != null && resp.getResponse().getCommunities() != null) {
            for (CommunityDTO community : resp.getResponse().getCommunities()) {
                // A null type is skipped; otherwise the Byte is unboxed and compared, e.g. type 1
                // matches mCommunityType 1 and the community is kept.
                if (community.getCommunityType() != null && community.getCommunityType() == mCommunityType) {
                    mCommunities.add(community);
                    mNames.add(community.getName());
                }
            }
        }
        // The adapter works on mNames itself, so a notification is enough to redraw it.
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while the request is RUNNING and hides on DONE or QUIT; any other state
        // leaves it as it is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
