/*
 * Tests the public group finder, AddGroupFragment hosted by FragmentLaunch. Nearby groups load
 * around a location fix or, without one, around the longitude and latitude kept in the
 * shared_preference_manager preferences, nearest first and a page at a time as the list scrolls. A
 * search text replaces the nearby list. A row's join button joins its group and a row tap opens
 * the group's info page. Creating a group requires a logged-on user and a current community. Each
 * test sets the location providers, stored coordinates and static scene before calling open.
 */
package com.taltevo.android.group;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.fragment.AddGroupFragment;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.GroupApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGroupFragmentTest {

    private Application app;
    private Backend backend;
    private FragmentLaunch activity;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        SceneHelper.changeScene(null);
    }

    /** The current scene is kept in a static; the next tests start without one. */
    @After
    public void tearDown() {
        SceneHelper.changeScene(null);
    }

    private void open() {
        // Each call builds a new host and fragment and replaces both fields, so the helpers below
        // always read the latest screen.
        activity = Screens.launch(AddGroupFragment::actionActivity);
        list = (ListView) activity.findViewById(android.R.id.list);
    }

    private AddGroupFragment fragment() {
        return Screens.fragment(activity);
    }

    private LoadingFooter footer() {
        // The footer is read through reflection from the fragment's loadingFooter field.
        return ReflectionHelpers.getField(fragment(), "loadingFooter");
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private String name(int row) {
        return ((GroupDTO) list.getAdapter().getItem(row)).getName();
    }

    /** The user drags the list to its last row. */
    private void scrollToEnd() {
        fragment().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Reports a visible range that reaches the adapter's total count, footer included, as when
        // the user drags to the end.
        int total = list.getAdapter().getCount();
        fragment().onScroll(list, 0, total, total);
    }

    private void locationOff() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no fix can arrive.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private void tapRow(int row) {
        // One second of idle time lets the row click through instead of being dropped as a
        // repeated tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void nearbyGroupsComeByTheLocationFixNearestFirstAndTheFixIsKept() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open();
        // While the fix is awaited, the footer shows the loading state.
        assertEquals(LoadingFooter.State.Loading, footer().getState());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99);
        fix.setLongitude(116.47);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix at 39.99, 116.47 has exactly one public group near it.
        shadowOf(lm).simulateLocation(fix);
        Async.waitFor(() -> rows() == 1);
        assertEquals("北京羽毛球群", name(0));

        // the fix is kept: without location the list is again the one around it
        locationOff();
        // Reopening with the providers off still lists that group, which shows the earlier fix was
        // stored.
        open();
        Async.waitFor(() -> rows() == 1);
        assertEquals("北京羽毛球群", name(0));
    }

    @Test
    public void withoutAFixTheStoredPlaceIsUsedAndPagesLoadOnScroll() {
        locationOff();
        // The coordinates are written as strings into the preference file the fragment reads when
        // no fix comes.
        app.getSharedPreferences("shared_preference_manager", Context.MODE_PRIVATE).edit()
                .putString("longitude", "113.947").putString("latitude", "22.540").commit();
        open();
        // The first page holds five groups, nearest first. The footer is idle, meaning more may
        // follow.
        Async.waitFor(() -> rows() == 5);
        assertEquals("科技园羽毛球群", name(0));
        assertEquals(LoadingFooter.State.Idle, footer().getState());
        scrollToEnd();
        // Seven public groups are near; the private one and the one in Beijing are not listed.
        Async.waitFor(() -> rows() == 7);
        scrollToEnd();
        // The second scroll finds nothing further, so the footer reaches TheEnd with seven rows.
        Async.waitFor(() -> footer().getState() == LoadingFooter.State.TheEnd);
        assertEquals(7, rows());

        // a stored latitude of -1 counts as 0 once the fix times out: the list is asked for, and none is near
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("shared_preference_manager", Context.MODE_PRIVATE).edit()
                .putString("latitude", "-1").commit();
        open();
        // Sixteen seconds of main-looper time pass so the wait for a fix runs out and the stored
        // place is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Async.waitFor(() -> footer().getState() == LoadingFooter.State.TheEnd);
        assertEquals(0, rows());
    }

    @Test
    public void searchListsMatchesAndAnEmptyTextClearsTheList() {
        // the user searches while the place is still being found: the nearby page that follows leaves the list
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("shared_preference_manager", Context.MODE_PRIVATE).edit()
                .putString("longitude", "113.947").putString("latitude", "22.540").commit();
        open();
        EditText search = (EditText) activity.findViewById(R.id.txt_search);
        search.setText("读书");
        Async.waitFor(() -> rows() == 1);
        // The same 16-second wait lets the fix time out and a nearby page come back while the
        // search result is shown; the list still holds one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Async.waitForReplies();
        assertEquals(1, rows());
        assertEquals("读书分享会", name(0));

        search.setText("羽毛球");
        Async.waitFor(() -> rows() == 2);
        // Both matches arrive as one page, so the footer is already at TheEnd.
        assertEquals(LoadingFooter.State.TheEnd, footer().getState());
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idle time, an empty search text leaves no rows.
        assertEquals(0, rows());
    }

    @Test
    public void aRowJoinsItsGroupAndATapOpensIt() {
        long uid = Session.logOn(app, backend);
        locationOff();
        open();
        ((EditText) activity.findViewById(R.id.txt_search)).setText("读书");
        Async.waitFor(() -> rows() == 1);
        Screens.tap(list.getChildAt(0).findViewById(R.id.btn_join));
        // The join is confirmed on the backend, where the member status of user uid in group 3
        // becomes ACTIVE.
        Async.waitFor(() -> backend.module(GroupApi.class).memberStatus(3, uid) == GroupMemberStatus.ACTIVE.getCode());
        Async.waitFor(() -> "已加入群组".equals(ShadowToast.getTextOfLatestToast()));

        tapRow(0);
        // Tapping the row opens PublicGroupInfoFragment through FragmentLaunch with group id 3,
        // and the finder finishes.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PublicGroupInfoFragment.class.getName(), opened.getStringExtra("fragmentName"));
        assertEquals(3L, opened.getLongExtra("key_group_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewGroupNeedsALogonAndACommunity() {
        locationOff();
        open();
        TextView tvNew = (TextView) activity.findViewById(R.id.tv_new_public_group);
        Screens.tap(tvNew);
        // With no user logged on, the tap goes to the logon screen.
        assertEquals(LogonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Session.logOn(app, backend);
        Screens.tap(tvNew);
        // Once logged on but with no current scene, the tap starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        SceneDTO scene = new SceneDTO();
        scene.setCommunityId(11L);
        // A scene carrying only a community id is enough to open the creation page, after which
        // the finder finishes.
        SceneHelper.changeScene(scene);
        Screens.tap(tvNew);
        assertEquals(CreatePublicGroupFragment.class.getName(),
                shadowOf(app).getNextStartedActivity().getStringExtra("fragmentName"));
        assertTrue(activity.isFinishing());
    }
}
