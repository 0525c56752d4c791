/*
 * Shows the user's address list. actionActivity opens the fragment through FragmentLaunch and
 * onCreateView inflates its layout. onViewCreated sets the title and fills a plain list with the
 * names of the scenes held in SceneCache. The list is built once each time the view is created and
 * is not refreshed afterwards.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Address management: lists the user's cached addresses (scenes).
 */
public class AllAddressFragment extends BaseFragment {

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, AllAddressFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.address_management);
        List<String> names = new ArrayList<>();
        // Only the names are kept; the rows hold no reference to the SceneDTOs themselves.
        for (SceneDTO scene : SceneCache.getAll(getActivity())) {
            names.add(scene.getName());
        }
        ListView list = (ListView) findViewById(R.id.list);
        // The empty view takes over when the cache holds no scenes.
        list.setEmptyView(findViewById(R.id.tv_empty));
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
