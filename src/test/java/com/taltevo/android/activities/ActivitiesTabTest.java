/*
 * Tests ActivitiesScrollableTabFragment against a stub backend. It covers the tabs built from a
 * category's children and drawn in the style its code selects, and the per-query category cache:
 * filled on success, emptied by an empty reply and kept when the reply is an error. It also covers
 * the reload on an app-wide context change, the top padding when the fragment is hosted without an
 * action bar, and the logon sync that fills the top-level cache ahead of time. Screens are opened
 * through the fragment's own launch helper, and tab titles are read from each tab's custom view.
 */
package com.taltevo.android.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCategoryCache;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.services.SyncActivityService;
import com.taltevo.android.testing.Async;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.fragment.ActivitiesScrollableTabFragment;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;
import com.taltevo.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest {

    /**
     * The names the stub backend is expected to return for the top level and for the children of
     * category 1, in order.
     */
    private static final List<String> TOP = Arrays.asList("文体活动", "公益活动", "讲座沙龙");
    private static final List<String> SPORTS = Arrays.asList("球类运动", "棋牌", "户外徒步");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.start(app);
    }

    /**
     * Native graphics gives real text measurement and layout, which the position checks on the tab
     * title below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensWithTitleShowsOneStyledTabAndPagePerChildCategoryAndCachesThem() {
        // Style 4 is TEXT_WITH_IMAGE in AssociactionCategoryStyle, so the first tab must show its
        // icon view.
        FragmentLaunch activity = open("文体活动", "{\"categoryId\":1,\"style\":4}");

        Async.waitFor(() -> SPORTS.equals(titles(activity)));
        assertEquals("文体活动", activity.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.custom_tab_layout);
        View tab = tabs.getTabAt(0).getCustomView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_tab_icon).getVisibility());
        // A short idle lets pending layout work run before any position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the image leaves room for the whole title inside the tab strip
        TextView title = (TextView) tab.findViewById(R.id.tv_tab_title);
        int[] strip = new int[2];
        int[] at = new int[2];
        tabs.getLocationInWindow(strip);
        title.getLocationInWindow(at);
        // Both positions are in window coordinates; for example, a strip at y 100 with height 48
        // allows the title to end at 148 at most.
        assertTrue(title.getHeight() >= title.getLineHeight());
        assertTrue(at[1] + title.getHeight() <= strip[1] + tabs.getHeight());
        assertEquals("球类运动", ((TextView) pager(activity).findViewById(R.id.tv_category_name)).getText().toString());
        // The children that were just fetched are also written to the cache under category 1's
        // key.
        assertEquals(SPORTS, names(ActivityCategoryCache.get(app, key(1L))));
    }

    @Test
    public void badActionDataShowsTopCategoriesEmptyListClearsCacheAndErrorKeepsCachedTabs() {
        // Unparsable action data: no category, so the top-level categories.
        FragmentLaunch bad = open("活动", "{bad");
        Async.waitFor(() -> TOP.equals(titles(bad)));

        // A category without children: no tabs, and the empty list replaces the cached one.
        ActivityCategoryCache.update(app, key(3L), categories("旧分类"));
        FragmentLaunch empty = open("讲座沙龙", "{\"categoryId\":3}");
        // The cached list empties only once the reply lands, so it is awaited before the tab count
        // is checked.
        Async.waitFor(() -> ActivityCategoryCache.get(app, key(3L)).isEmpty());
        assertEquals(Collections.emptyList(), titles(empty));

        // An error reply: the cached tabs stay, shown at once, and the layer toasts the description.
        ActivityCategoryCache.update(app, key(999L), categories("旧分类"));
        FragmentLaunch error = open("活动", "{\"categoryId\":999}");
        assertEquals(Collections.singletonList("旧分类"), titles(error));
        Async.waitFor(() -> "活动分类不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Checked again after the toast, so the error reply is shown not to have cleared the tabs.
        assertEquals(Collections.singletonList("旧分类"), titles(error));
    }

    @Test
    public void contextChangeReloadsOnlyTheMainTab() {
        // Launching by class name with only a "param" argument gives the main-tab instance; the
        // one opened through actionActivity below must not reload.
        Bundle args = new Bundle();
        args.putString("param", "{\"categoryId\":1}");
        FragmentLaunch.launch(app, ActivitiesScrollableTabFragment.class.getName(), args);
        FragmentLaunch mainTab = Robolectric.buildActivity(FragmentLaunch.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        FragmentLaunch alone = open("文体活动", "{\"categoryId\":1}");
        Async.waitFor(() -> SPORTS.equals(titles(mainTab)) && SPORTS.equals(titles(alone)));
        // The adapters are captured so that a reload can be detected as a new adapter instance.
        PagerAdapter mainAdapter = pager(mainTab).getAdapter();
        PagerAdapter aloneAdapter = pager(alone).getAdapter();

        // Only the main tab must swap in a new adapter, with the same children, while the other
        // keeps its adapter object.
        TaltevoApp.notifyContextChanged();

        Async.waitFor(() -> pager(mainTab).getAdapter() != mainAdapter);
        assertEquals(SPORTS, titles(mainTab));
        assertSame(aloneAdapter, pager(alone).getAdapter());
    }

    @Test
    public void theMainTabAlsoOpensInAScreenWithoutAnActionBar() {
        // Hosted in a plain FragmentActivity, with no action bar, the parent of the tab strip must
        // pad its top by the status bar height.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                ActivitiesScrollableTabFragment.newInstance("{\"categoryId\":1}", true)).commitNow();
        View tabs = host.findViewById(R.id.custom_tab_layout);
        assertEquals(DensityUtils.getStatusBarHeight(host), ((View) tabs.getParent()).getPaddingTop());
    }

    @Test
    public void logonSyncFillsTheCacheTheActivitiesTabShowsFirst() {
        // The top-level cache starts empty, so the list the wait sees can only come from the
        // sync's write.
        ActivityCategoryCache.update(app, key(null), new ArrayList<ActivityCategoryDTO>());
        // Creating LogonActivity must start SyncActivityService; Robolectric only records that
        // start, so the service is built and run by hand from the recorded intent.
        Robolectric.buildActivity(LogonActivity.class).create();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SyncActivityService.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildService(SyncActivityService.class, intent).create().startCommand(0, 1);
        Async.waitFor(() -> TOP.equals(names(ActivityCategoryCache.get(app, key(null)))));

        // Checked without waiting, so the titles must come from the cache that the sync filled.
        assertTrue(TOP.equals(titles(open("活动", "{}"))));
    }

    /**
     * Builds and sets up the activity from the intent that actionActivity records.
     */
    private FragmentLaunch open(String title, String param) {
        ActivitiesScrollableTabFragment.actionActivity(app, title, param);
        return Robolectric.buildActivity(FragmentLaunch.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static ViewPager pager(FragmentLaunch activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    /**
     * Returns the titles in tab order, so an empty list means the screen shows no tabs.
     */
    private static List<String> titles(FragmentLaunch activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.custom_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The cache key is the API key of a category query in namespace 1; a null categoryId gives the
     * top-level key.
     */
    private String key(Long categoryId) {
        ListActivityCategoryCommand command = new ListActivityCategoryCommand();
        command.setCategoryId(categoryId);
        command.setNamespaceId(1);
        return new ListActivityCategoryRequest(app, command).getApiKey();
    }

    /**
     * A single category carrying only a name, used to seed the cache with a title that stands out
     * from the fetched ones.
     */
    private static List<ActivityCategoryDTO> categories(String name) {
        ActivityCategoryDTO category = new ActivityCategoryDTO();
        category.setName(name);
        return Collections.singletonList(category);
    }

    private static List<String> names(List<ActivityCategoryDTO> categories) {
        List<String> names = new ArrayList<>();
        for (ActivityCategoryDTO category : categories) {
            names.add(category.getName());
        }
        return names;
    }
}
