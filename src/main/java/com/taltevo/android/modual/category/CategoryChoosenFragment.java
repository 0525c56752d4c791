/*
 * Shows a single-choice list of child categories and returns the one tapped. buildIntent packs the
 * type, parent and current choice, and onViewCreated sends a single list request with the type and
 * parent read from the fragment arguments. onRestComplete fills mCategories and the adapter side
 * by side, checking the row whose id equals the current choice. A tap puts that row's id and name
 * on the hosting activity's result and finishes it; leaving without a tap sets no result here.
 */
package com.taltevo.android.modual.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.rest.category.ListChildrenCategoryRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListCategoryRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories of a type under a parent; a tap gives RESULT_OK with "key_category_id" and
 * "key_category_name". The current choice is checked.
 */
public class CategoryChoosenFragment extends BaseFragment implements RestCallback {

    private static final String KEY_TYPE = "key_type";
    private static final String KEY_PARENT_ID = "key_parent_id";
    private static final String KEY_CHOSEN_ID = "key_chosen_id";

    private ListView listView;
    /**
     * Index-aligned with the adapter's strings: row i of the list is entry i here.
     */
    private List<CategoryDTO> mCategories = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /**
     * @param type      the kind of categories (1: groups)
     * @param parentId  whose children are listed; 0 for the top level
     * @param chosenId  the current choice, or null
     * @param multiLevel whether deeper levels may be chosen; this list offers one level only
     */
    public static Intent buildIntent(Context context, int type, long parentId, Long chosenId, boolean multiLevel) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // The fragment to host is named by its class name under the fragmentName extra.
        intent.putExtra("fragmentName", CategoryChoosenFragment.class.getName());
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PARENT_ID, parentId);
        // A null choice is stored as 0, so no row is checked unless some category has id 0.
        intent.putExtra(KEY_CHOSEN_ID, chosenId == null ? 0L : chosenId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.title_choose_category);
        // The layout's root is the ListView itself, so the inflated view is cast and returned
        // directly.
        listView = (ListView) inflater.inflate(R.layout.fragment_category_choosen, container, false);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        // Single-choice mode is what lets setItemChecked mark the current choice in the
        // single-choice rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mCategories because both lists are filled in the same loop.
                CategoryDTO category = mCategories.get(position);
                Intent data = new Intent();
                // The id is unboxed, so each listed category needs a non-null id.
                data.putExtra("key_category_id", category.getId().longValue());
                data.putExtra("key_category_name", category.getName());
                // The result is set on the hosting activity, which is then finished so that its
                // caller receives it.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListCategoryCommand cmd = new ListCategoryCommand();
        cmd.setType(getArguments().getInt(KEY_TYPE));
        // A missing parent-id argument reads as 0, the top level.
        cmd.setParentId(getArguments().getLong(KEY_PARENT_ID));
        cmd.setNamespaceId(0);
        ListChildrenCategoryRequest request = new ListChildrenCategoryRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response body is the category list itself and may be null.
        List<CategoryDTO> categories = ((ListCategoryRestResponse) response).getResponse();
        mCategories.clear();
        // Both are cleared before refilling, so a repeated response keeps the positions aligned.
        mAdapter.clear();
        if (categories != null) {
            // 0 stands for no choice, as written by buildIntent.
            long chosenId = getArguments().getLong(KEY_CHOSEN_ID);
            for (CategoryDTO category : categories) {
                mCategories.add(category);
                mAdapter.add(category.getName());
                // The Long id is unboxed and compared with the long; e.g. with id 12 and chosenId
                // 12 the row just added is checked.
                if (category.getId() == chosenId) {
                    // size() - 1 is the index of the row just added to both lists.
                    listView.setItemChecked(mCategories.size() - 1, true);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while the request is RUNNING and hides on DONE or QUIT.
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
