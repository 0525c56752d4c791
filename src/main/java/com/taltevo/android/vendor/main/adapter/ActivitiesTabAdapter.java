/*
 * Backs a view pager with one ActivityListFragment per category, each built from the shared
 * ActivityActionData and its own category. Page count and titles come from the same copied list,
 * so they stay in step with the pages.
 */
package com.taltevo.android.vendor.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.taltevo.android.modual.activity.ActivityListFragment;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.common.ActivityActionData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per activity category, titled with the category's name.
 */
public class ActivitiesTabAdapter extends FragmentStatePagerAdapter {

    private ActivityActionData mActivityActionData;
    private List<ActivityCategoryDTO> mCategories;

    public ActivitiesTabAdapter(FragmentManager fm, ActivityActionData activityActionData, List<ActivityCategoryDTO> categories) {
        super(fm);
        mActivityActionData = activityActionData;
        // A copy, so the caller refilling its list does not change this adapter's pages.
        mCategories = new ArrayList<>(categories);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this when it has no fragment for a position, and each
        // call builds a new one.
        return ActivityListFragment.newInstance(mActivityActionData, mCategories.get(position));
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategories.get(position).getName();
    }
}
