/*
 * Tests the enterprise search picker. Typing a keyword searches the Backend page by page, and
 * scrolling to the list footer asks for the next page. A page that failed is retried on the next
 * tap or scroll, and tapping a loaded row finishes the activity with that enterprise's id and
 * name. A newer keyword replaces both the list and any search still running, and a keyword with no
 * match hides the list and shows the blank view.
 */
package com.taltevo.android.enterprise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.testing.Async;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseChoosenActivityTest {

    private Application app;
    private Backend backend;
    private EnterpriseChoosenActivity activity;
    private EditText search;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        Intent intent = new Intent(app, EnterpriseChoosenActivity.class).putExtra("key_enterprise_community_id", 0L);
        activity = Robolectric.buildActivity(EnterpriseChoosenActivity.class, intent).setup().get();
        search = (EditText) activity.findViewById(R.id.txt_search);
        list = (ListView) activity.findViewById(R.id.list_search_result);
    }

    /** The enterprises the list shows (without the footer). */
    private int rows() {
        // Subtracts the footer views so only result rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private EnterpriseDTO row(int position) {
        return (EnterpriseDTO) list.getAdapter().getItem(position);
    }

    /** The user drags the list to its footer. */
    private void scrollToFooter() {
        // Calls the activity's scroll listener directly with a touch-scroll state, then with a
        // visible range that reaches the adapter's total count, as when the user drags to the end.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        activity.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
    }

    @Test
    public void searchesPageByPageRetriesAFailedPageAndReturnsTheTappedEnterpriseOfTheLastPage() {
        search.setText("科技");
        // The first page for this keyword holds ten rows.
        Async.waitFor(() -> rows() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The next page fails while the server is unreachable; a tap on a row retries it, and a scroll
        // while the retry is queued sends no second request.
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, "http://127.0.0.1:1");
        scrollToFooter();
        // Waits until every outstanding reply, including the failure, has arrived before the
        // server address is restored.
        Async.waitForReplies();
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, backend.url());
        // A row tap while a failed page is waiting triggers the retry instead of returning that
        // row, so the activity does not finish.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(activity.isFinishing());
        scrollToFooter();
        // The retried page adds one row, making 11. Waiting for all replies afterwards confirms
        // the second scroll did not add a duplicate page.
        Async.waitFor(() -> rows() == 11);
        Async.waitForReplies();
        assertEquals(11, rows());
        // One second of idle time lets the next row tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("星河科技有限公司", row(0).getName());
        assertEquals("博雅科技有限公司", row(10).getName());

        // The last page has loaded, and its rows can still be picked.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(113L, result.getLongExtra("key_enterprise_id", 0));
        assertEquals("博雅科技有限公司", result.getStringExtra("key_enterprise_name"));
    }

    @Test
    public void aNewKeywordReplacesTheListAndOutrunsTheOldSearch() {
        search.setText("科技");
        Async.waitFor(() -> rows() == 10);

        // A keyword typed while the previous search is in flight still gets its own results.
        search.setText("远山");
        search.setText("蓝海");
        Async.waitFor(() -> rows() == 1);
        assertEquals("蓝海贸易有限公司", row(0).getName());

        search.setText("不存在的企业");
        // The blank view appears asynchronously, once the empty result has come back.
        Async.waitFor(() -> activity.findViewById(R.id.tv_blank).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
