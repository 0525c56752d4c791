package com.taltevo.android.enterprise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationCreateFragment;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationInReviewFragment;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.EnterpriseApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseCertificationTest {

    private Application app;
    private Backend backend;

    /**
     * Each test gets a fresh Backend and no current scene, so a scene set by one test cannot fill
     * in the community of another.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        SceneHelper.changeScene(null);
    }

    /** The certification screen as the route zl://access/auth opens it. */
    private EnterpriseCertificateApplicationActivity openByRoute() {
        // No callback is passed; the route is still expected to resolve and start an activity.
        assertTrue(Router.open(app, "zl://access/auth", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The route only records the started intent; building the activity from it runs the real
        // lifecycle through to resumed.
        return Robolectric.buildActivity(EnterpriseCertificateApplicationActivity.class, intent).setup().get();
    }

    /**
     * The form and the in-review page both sit in android.R.id.content; whichever is there now is
     * returned.
     */
    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the submit item of the options menu that the form builds. */
    private static void submit(FragmentActivity activity) throws InterruptedException {
        Thread.sleep(210); // BaseFragment drops a second tap within 200 ms
        // A fresh RoboMenu is filled through onCreatePanelMenu each time, so the submit item comes
        // from the menu the current page builds before it is selected as a tap would.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(R.id.menu_action_submit);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** Taps the row and answers for the picker it opens. */
    private static void pick(Activity form, int row, Intent data) {
        // The main looper is moved 600 ms ahead before each row tap, so the tap is not dropped as
        // coming too soon after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        form.findViewById(row).performClick();
        // The picker itself never runs; a RESULT_OK with the given data is delivered straight to
        // the form for the intent it started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /**
     * Fills the community first (id 11) and then the given enterprise, because the enterprise
     * picker is started with the chosen community id.
     */
    private static void pick(Activity form, long enterpriseId, String enterpriseName) {
        pick(form, R.id.layout_community, new Intent().putExtra("key_community_id", 11L)
                .putExtra("key_community_name", "科技园A区"));
        pick(form, R.id.layout_company, new Intent().putExtra("key_enterprise_id", enterpriseId)
                .putExtra("key_enterprise_name", enterpriseName));
    }

    @Test
    public void theFormOpensByItsActionAndAsThePageOfTheCertificationRoute() {
        // The static helper starts FragmentLaunch; building the activity from that intent shows
        // the same form without going through the route.
        EnterpriseCertificateApplicationCreateFragment.actionActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentLaunch launch = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        assertTrue(page(launch) instanceof EnterpriseCertificateApplicationCreateFragment);
        assertEquals("企业认证", launch.getSupportActionBar().getTitle());

        EnterpriseCertificateApplicationActivity activity = openByRoute();
        assertTrue(page(activity) instanceof EnterpriseCertificateApplicationCreateFragment);
        assertEquals("企业认证", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theCommunityComesFromThePickerOrFromACommercialCurrentCommunity() {
        EnterpriseCertificateApplicationActivity form = openByRoute();
        form.findViewById(R.id.layout_community).performClick();
        // The community row starts its picker for a result, so the chosen community comes back to
        // this form.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CommunityChooseActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker lists the commercial communities of the stand-in.
        CommunityChooseActivity picker = Robolectric.buildActivity(CommunityChooseActivity.class, started.intent)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_community);
        // The picker loads its list asynchronously, so the test waits for both communities before
        // tapping a row.
        Async.waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second community, id 12; tapping it finishes the picker with that
        // community as its result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(12L, shadowOf(picker).getResultIntent().getLongExtra("key_community_id", 0));
        // The picker's result code and intent are handed back to the form by hand, because
        // Robolectric does not route results between activities.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("科技园B区", text(form, R.id.tv_community));

        // The enterprise picker searches in the chosen community.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        form.findViewById(R.id.layout_company).performClick();
        // The enterprise picker is given the community chosen above, 12, under
        // key_enterprise_community_id.
        assertEquals(12L, shadowOf(form).getNextStartedActivityForResult().intent
                .getLongExtra("key_enterprise_community_id", 0));

        // A commercial current community is taken over when the form opens.
        SceneDTO scene = new SceneDTO();
        scene.setCommunityId(11L);
        scene.setCommunityName("科技园A区");
        // The scene is marked commercial, the kind of community the form takes over. A new form is
        // opened after the scene change because the community is read when the form opens.
        scene.setCommunityType(CommunityType.COMMERCIAL.getCode());
        SceneHelper.changeScene(scene);
        form = openByRoute();
        assertEquals("科技园A区", text(form, R.id.tv_community));
    }

    @Test
    public void eachEmptyFieldIsToldThenAValidFormIsSentAndTheInReviewPageFollows() throws InterruptedException {
        // Logging on gives the user id under which the backend files the application, used in the
        // lookup below.
        long uid = Session.logOn(app, backend);
        EnterpriseCertificateApplicationActivity form = openByRoute();

        // Each submit with a field missing shows one toast for the first missing field, in the
        // order community, enterprise, name. The department is optional: later tests submit
        // successfully without it.
        submit(form);
        assertEquals("请选择所在园区", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.layout_community, new Intent().putExtra("key_community_id", 11L)
                .putExtra("key_community_name", "科技园A区"));
        submit(form);
        assertEquals("请选择所在企业", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.layout_company, new Intent().putExtra("key_enterprise_id", 102L)
                .putExtra("key_enterprise_name", "蓝海贸易有限公司"));
        submit(form);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_department)).setText("研发部");
        submit(form);
        // Submitting is asynchronous; under the route's activity the form is replaced in place by
        // the in-review page.
        Async.waitFor(() -> page(form) instanceof EnterpriseCertificateApplicationInReviewFragment);
        // The application stored for this user and enterprise 102 is pending and carries the name
        // and department that were typed in.
        EnterpriseApi.Application application = backend.module(EnterpriseApi.class).application(uid, 102L);
        assertEquals(EnterpriseApi.STATUS_PENDING, application.status);
        assertEquals("张三", application.contactName);
        assertEquals("研发部", application.contactDescription);
        // A dialog was shown during the submit, since getLatestDialog is not null here, and it has
        // been closed by the time the page changes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheCertificationHostTheInReviewScreenOrTheJoinSyncFollows() throws InterruptedException {
        Session.logOn(app, backend);
        EnterpriseCertificateApplicationCreateFragment.actionActivity(app);
        // Here the form is hosted by FragmentLaunch rather than the certification activity.
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        pick(host, 101L, "星河科技有限公司");
        ((EditText) host.findViewById(R.id.et_name)).setText("李四");
        submit(host);
        // Without the certification activity the form finishes its host and starts the in-review
        // fragment as a new FragmentLaunch screen, instead of swapping pages.
        Async.waitFor(host::isFinishing);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(EnterpriseCertificateApplicationInReviewFragment.class.getName(),
                next.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        // Joining: the data sync starts and the community picker left open is closed.
        Intent pickerIntent = new Intent(app, CommunityChooseActivity.class);
        // A community picker is left open before the join form opens, to check that a successful
        // join finishes it.
        CommunityChooseActivity picker = Robolectric.buildActivity(CommunityChooseActivity.class, pickerIntent)
                .setup().get();
        // The join variant receives the community id and name up front, so its community row is
        // already filled when it opens.
        EnterpriseCertificateApplicationCreateFragment.actionActivity(app, EnterpriseCertificateApplicationCreateFragment.TYPE_JOIN,
                11L, "科技园A区");
        FragmentLaunch join = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertEquals("科技园A区", text(join, R.id.tv_community));
        pick(join, 104L, "云帆科技有限公司");
        ((EditText) join.findViewById(R.id.et_name)).setText("李四");
        submit(join);
        Async.waitFor(join::isFinishing);
        // The picker opened earlier is finishing once the join succeeds.
        assertTrue(picker.isFinishing());
        boolean synced = false;
        // A started DataSync service counts only when its key_type is TYPE_SCENES_AFTER_JOIN;
        // other started services are ignored.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            synced |= DataSync.class.getName().equals(service.getComponent().getClassName())
                    && service.getIntExtra("key_type", 0) == DataSync.TYPE_SCENES_AFTER_JOIN;
        }
        assertTrue(synced);
    }

    @Test
    public void anEnterpriseTheServerDoesNotKnowIsRefusedAndTheFormStays() throws InterruptedException {
        long uid = Session.logOn(app, backend);
        EnterpriseCertificateApplicationActivity form = openByRoute();
        // Enterprise 999 is not one the backend holds, so the server refuses the application.
        pick(form, 999L, "未知企业");
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        submit(form);
        // The refusal arrives asynchronously as a toast. The form stays in place, the dialog is
        // closed, and no application is stored for 999.
        Async.waitFor(() -> "该企业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(form) instanceof EnterpriseCertificateApplicationCreateFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(backend.module(EnterpriseApi.class).application(uid, 999L));
    }
}
