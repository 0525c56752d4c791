/*
 * Builds the main pager's pages from a fixed combo string. Each %-separated code becomes a
 * ComboType, and the constructor records each page's fragment, tab item, toolbar alpha and
 * action-bar flag in parallel SparseArrays keyed by page index. The constructor does all the work;
 * the other methods only read or update those arrays. The default section and offscreen page limit
 * are static, so every instance shares them and they hold whatever the most recently built adapter
 * wrote.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.LaunchpadFragment;

import java.util.ArrayList;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = MainFragmentPagerAdapter.class.getSimpleName();
    private static final String KEY_PARAM = "param";

    /**
     * Set by the constructor to the last page index it assigned; with the single "launchpad" combo
     * that is 0.
     */
    private static int mOffScreenPageLimit = 0;
    /**
     * The constructor never resets this, so it keeps an earlier instance's value unless a combo
     * starting with an uppercase letter overwrites it.
     */
    private static int mDefaultSection = 0;

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<MainPagerHelper.TabItem> tabItems = new SparseArray<>();
    private SparseArray<Integer> toolbarAlphas = new SparseArray<>();
    private SparseArray<Boolean> actionBarArray = new SparseArray<>();
    /**
     * Holds one entry per split combo, including combos later skipped for an empty code, so its
     * positions follow the combo string rather than the page index.
     */
    private ArrayList<ComboType> comboTypes = new ArrayList<>();

    public MainFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Splitting "launchpad" on % yields the single code "launchpad".
        String[] combos = "launchpad".split("%");
        if (null != combos) {
            for (int i = 0; i < combos.length; i++) {
                String combo = combos[i];
                // A code such as "name{...}" is cut to "name" before lookup.
                if (combo.contains("{")) {
                    combo = combo.substring(0, combo.indexOf("{"));
                }
                ComboType comboType = ComboType.fromCode(combo);
                comboTypes.add(comboType);
                //判断大小写,属于大小字母则是默认的界面号
                if (Character.isUpperCase(combo.charAt(0))) {
                    mDefaultSection = i;
                }
            }

            int index = 0;
            fragments.clear();
            for (int i=0; i<comboTypes.size(); i++) {
                ComboType c = comboTypes.get(i);
                // A skipped combo does not advance index, so the next non-empty combo takes the
                // same page slot.
                if (TextUtils.isEmpty(c.getCode())) {
                    continue;
                }

                toolbarAlphas.append(index, c.getToolbarAlphas());
                actionBarArray.append(index, c.isShowActionBar());
                tabItems.append(index, new MainPagerHelper.TabItem(c.getSelectorResId(), context.getString(c.getDisplayResId())));
                // The default page and preload combos are instantiated now. The others are wrapped
                // in a FragmentDelayer that gets the class name and a Bundle holding the combo's
                // param under KEY_PARAM. index is a page index, while mDefaultSection was set from
                // the combo position.
                if (index == mDefaultSection || c.isPreload()) {
                    fragments.append(index, c.getNewInstance());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_PARAM, c.getParam());
                    fragments.append(index, FragmentDelayer.newInstance(c.getClazz(), bundle));
                }
                // Index is not advanced after the last combo, so it ends at the last page index:
                // three non-empty combos give pages 0, 1 and 2 and a limit of 2.
                if (i < comboTypes.size() - 1) {
                    index++;
                }
            }

            mOffScreenPageLimit = index;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public MainPagerHelper.TabItem getTabItem(int position) {
        return tabItems.get(position);
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    public int getToolBarAlpha(int position) {
        // A position with no stored alpha reads as 0.
        return toolbarAlphas.get(position) == null ? 0 : toolbarAlphas.get(position);
    }

    public void setToolbarAlphas(int position, int alpha) {
        // SparseArray.append falls back to put for an existing key, so this overwrites a page's
        // alpha.
        this.toolbarAlphas.append(position, alpha);
    }

    public boolean isShowActionBar(int position) {
        // The stored Boolean is unboxed, so position must be one the constructor filled.
        return actionBarArray.get(position);
    }

    public static int getOffScreenPageLimit() {
        return mOffScreenPageLimit;
    }

    public static int getDefaultSection() {
        return mDefaultSection;
    }

    public ComboType getComboType(int position) {
        return comboTypes == null ? null : comboTypes.get(position);
    }

    public boolean isLaunchPadFragment(int position) {
        // Looks the position up in comboTypes, not in the page arrays, and compares the combo's
        // class name string.
        return getComboType(position).getClazz().equals(LaunchpadFragment.class.getName());
    }

    public boolean isAccountFragment(int position) {
        return getComboType(position).getClazz().equals(AccountFragment.class.getName());
    }
}
