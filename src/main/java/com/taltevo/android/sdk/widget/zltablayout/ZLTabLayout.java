/*
 * Keeps a copy of the caller's tab items and a style. Whenever either changes, or the tabs are
 * rebuilt from a ViewPager, applyTabItems puts the items onto the existing tabs, pairing them by
 * index. Each tab gets a custom view that is inflated once and then reused, so a later style or
 * item change only updates that view. setOnTabListener adapts the layout's own listener interface
 * to TabLayout's, and keeps at most one such adapter registered.
 */
package com.taltevo.android.sdk.widget.zltablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabLayout whose tabs show the items given to setTabItems (not the pager's page titles), in
 * one of four styles: 1 text, 2 text on a board, 3 text with an icon, 4 text with an image.
 */
public class ZLTabLayout extends TabLayout {

    /**
     * Any style value other than these four is drawn like STYLE_TEXT: no board and a hidden icon.
     */
    public static final int STYLE_TEXT = 1;
    public static final int STYLE_TEXT_WITH_BOARD = 2;
    public static final int STYLE_TEXT_WITH_ICON = 3;
    public static final int STYLE_TEXT_WITH_IMAGE = 4;

    /**
     * This is a copy, so later changes to the caller's list show only after another setTabItems
     * call.
     */
    private final List<ZLTabItem> mTabItems = new ArrayList<>();
    private int mStyle = STYLE_TEXT;
    /**
     * The current adapter is kept so that the next setOnTabListener call can remove it.
     */
    private OnTabSelectedListener mOnTabSelectedListener;

    public interface OnTabListener {
        void onTabSelected(TabLayout.Tab tab);

        void onTabUnselected(TabLayout.Tab tab);

        void onTabReselected(TabLayout.Tab tab);
    }

    public ZLTabLayout(Context context) {
        super(context);
    }

    public ZLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This can be called before the tabs exist, because setupWithViewPager applies the stored
     * items again.
     */
    public void setTabItems(List<ZLTabItem> tabItems) {
        mTabItems.clear();
        if (tabItems != null) {
            mTabItems.addAll(tabItems);
        }
        applyTabItems();
    }

    public void setOnTabListener(final OnTabListener listener) {
        // The previous adapter is removed first; passing null only removes it.
        if (mOnTabSelectedListener != null) {
            removeOnTabSelectedListener(mOnTabSelectedListener);
            mOnTabSelectedListener = null;
        }
        if (listener != null) {
            mOnTabSelectedListener = new OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {
                    listener.onTabSelected(tab);
                }

                @Override
                public void onTabUnselected(Tab tab) {
                    listener.onTabUnselected(tab);
                }

                @Override
                public void onTabReselected(Tab tab) {
                    listener.onTabReselected(tab);
                }
            };
            addOnTabSelectedListener(mOnTabSelectedListener);
        }
    }

    /**
     * The tabs are made from the pager's pages, then show the items.
     */
    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The base class rebuilds the tabs from the pager's adapter, so the stored items have to
        // be applied again to the new tabs.
        super.setupWithViewPager(viewPager);
        applyTabItems();
    }

    public void setStyle(int style) {
        mStyle = style;
        applyTabItems();
    }

    private void applyTabItems() {
        // Example: 5 tabs and 3 items style the first 3 tabs, while the last 2 keep their pager
        // titles; 2 tabs and 3 items leave the third item unused.
        int count = Math.min(getTabCount(), mTabItems.size());
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            ZLTabItem item = mTabItems.get(i);
            View view = tab.getCustomView();
            if (view == null) {
                // The tab layout is passed as parent only for layout parameters, with attachToRoot
                // false; setCustomView then attaches the view to the tab.
                view = LayoutInflater.from(getContext()).inflate(R.layout.zl_tab_item, this, false);
                tab.setCustomView(view);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab_title);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_tab_icon);
            tvTitle.setText(item.getTitle());
            // Passing 0 clears the background, so leaving the board style removes the board.
            tvTitle.setBackgroundResource(mStyle == STYLE_TEXT_WITH_BOARD ? R.drawable.bg_zl_tab_board : 0);
            if (mStyle == STYLE_TEXT_WITH_ICON || mStyle == STYLE_TEXT_WITH_IMAGE) {
                // The icon style uses the icon size dimension and the image style the image size;
                // both edit the same image view.
                int size = getResources().getDimensionPixelSize(mStyle == STYLE_TEXT_WITH_ICON
                        ? R.dimen.zl_tab_icon_size : R.dimen.zl_tab_image_size);
                // The size is written into the view's existing layout parameters, so both width
                // and height follow the chosen dimension.
                imgIcon.getLayoutParams().width = size;
                imgIcon.getLayoutParams().height = size;
                imgIcon.setVisibility(View.VISIBLE);
                // The item's icon url and the placeholder are handed to
                // RequestManager.applyPortrait for this image view.
                RequestManager.applyPortrait(imgIcon, R.drawable.zl_tab_icon_placeholder, item.getIconUrl());
            } else {
                // Other styles only hide the image view; any picture it holds from an earlier
                // style stays in it.
                imgIcon.setVisibility(View.GONE);
            }
        }
    }
}
