/*
 * Opens the public group info screen as a logged-on user and checks what each membership state
 * shows. It covers a non-member's views, entries and QR code, subscribing, and a member who
 * applies to be admin, is accepted, resigns and leaves. A last test opens a group id missing from
 * the stub and checks the failed-load scene. Each test gets a new stub and session from setUp.
 * Status changes made on the stub are shown on screen by updating the cached group, which makes
 * the screen ask again.
 */
package com.taltevo.android.group;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.fragment.PublicGroupManagersFragment;
import com.taltevo.android.group.fragment.PublicGroupMemberListFragment;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupOpRequestStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.stub.Backend;
import com.taltevo.stub.GroupApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicGroupInfoFragmentTest {

    private Application app;
    private Backend backend;
    /**
     * User id of the logged-on session, used to read the stub's membership and admin-request
     * records.
     */
    private long uid;
    private FragmentLaunch activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        uid = Session.logOn(app, backend);
    }

    private void open(long groupId) {
        activity = Screens.launch(host -> PublicGroupInfoFragment.action(host, groupId));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private boolean menuShown(int id) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        return menu.findItem(id).isVisible();
    }

    private void menu(int id) {
        // Uses the same one-second idle as Screens.tap before each menu click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity).clickMenuItem(id);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void waitLoaded() {
        // Both must hold: the content layout is shown and the title has stub group 1's name.
        Async.waitFor(() -> shown(R.id.layout_content) && "科技园羽毛球群".equals(
                ((TextView) view(R.id.tv_display_name)).getText().toString()));
    }

    @Test
    public void aNonMemberSeesTheGroupAndItsEntries() throws Exception {
        open(1);
        waitLoaded();
        // Loading also writes the group into GroupCacheSupport.
        assertEquals("科技园羽毛球群", GroupCacheSupport.getByGroupId(app, 1).getName());
        // Stub group 1 has 2 subscribers.
        assertEquals("2", ((TextView) view(R.id.tv_subscribed_count)).getText().toString());
        assertTrue(shown(R.id.btn_subscribe));
        assertFalse(shown(R.id.btn_apply));
        assertFalse(shown(R.id.btn_suggest));
        assertFalse(menuShown(R.id.menu_unsubscribe));

        Screens.tap(view(R.id.layout_quick_look));
        Intent forum = next();
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("PUBLIC_GROUP_VIEW_ONLY", forum.getStringExtra("key_case"));
        // Quick look opens the forum in its view-only case and leaves this screen open.
        assertFalse(activity.isFinishing());

        menu(R.id.menu_report);
        Intent report = next();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1L, report.getLongExtra("key_target_id", 0));

        menu(R.id.menu_qrcode);
        Intent qr = next();
        assertEquals(QRCodePreviewActivity.class.getName(), qr.getComponent().getClassName());
        // The QR extra is exact JSON with groupId 1, privateFlag 0 and the session user as
        // inviter.
        assertEquals("{\"groupId\":1,\"privateFlag\":0,\"inviterId\":" + uid + "}", qr.getStringExtra("action_data"));
        // the preview shows a code that reads back as the group's action
        QRCodePreviewActivity preview = Robolectric.buildActivity(QRCodePreviewActivity.class, qr).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // The bitmap is copied into one ARGB int per pixel, width times height, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(ActionType.GROUP_DETAILS.getCode(), new JsonParser().parse(read).getAsJsonObject().get("actionType").getAsInt());
        // The decoded text is JSON whose actionType is the GROUP_DETAILS code and whose actionData
        // string equals the extra exactly.
        assertEquals(qr.getStringExtra("action_data"), new JsonParser().parse(read).getAsJsonObject().get("actionData").getAsString());

        Screens.tap(view(R.id.img_avatar));
        assertEquals(ImageViewerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void subscribingJoinsAndOpensTheForum() {
        open(1);
        waitLoaded();
        Screens.tap(view(R.id.btn_subscribe));
        // Subscribing finishes the info screen; the stub then records the user as ACTIVE.
        Async.waitFor(() -> activity.isFinishing());
        assertEquals(GroupMemberStatus.ACTIVE.getCode(), backend.module(GroupApi.class).memberStatus(1, uid));
        Intent forum = next();
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        // Forum 50001 is 50000 plus group 1, opened in the member case rather than the view-only
        // one.
        assertEquals(50001L, forum.getLongExtra("key_forum_id", 0));
        assertEquals("PUBLIC_GROUP", forum.getStringExtra("key_case"));
    }

    @Test
    public void aMemberAppliesToBeAdminManagesResignsAndLeaves() {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(1L);
        // The user joins before the screen opens, so it loads as a member.
        Screens.send(new RequestToJoinRequest(app, cmd));
        GroupApi groups = backend.module(GroupApi.class);
        open(1);
        waitLoaded();
        // The apply button is only reliable once the admin status has arrived, so the test waits
        // for it to show and be enabled.
        Async.waitFor(() -> shown(R.id.btn_apply) && view(R.id.btn_apply).isEnabled());
        assertTrue(shown(R.id.btn_suggest));
        assertTrue(menuShown(R.id.menu_unsubscribe));
        assertFalse(menuShown(R.id.menu_quit_manager));
        Screens.tap(view(R.id.btn_suggest));
        assertEquals(PostVisibleScopeChosenFragment.class.getName(), next().getStringExtra("fragmentName"));
        Screens.tap(view(R.id.layout_subscribed_count));
        // For a member who is not an admin, the subscriber-count row starts nothing.
        assertNull(next());

        Screens.tap(view(R.id.btn_apply));
        // The stub records the admin request as REQUESTING.
        Async.waitFor(() -> groups.adminRequestStatus(1, uid) == GroupOpRequestStatus.REQUESTING.getCode());
        // Any change of the cached group asks for the status again; state 0: asked and waiting.
        GroupCacheSupport.update(app, GroupCacheSupport.getByGroupId(app, 1));
        // That waiting state shows as a button that is both disabled and not activated.
        Async.waitFor(() -> !view(R.id.btn_apply).isEnabled() && !view(R.id.btn_apply).isActivated());

        // The creator accepts.
        groups.decideAdminRequest(1, uid, true);
        GroupCacheSupport.update(app, GroupCacheSupport.getByGroupId(app, 1));
        Async.waitFor(() -> shown(R.id.layout_managers));
        assertTrue(shown(R.id.tv_role));
        assertFalse(shown(R.id.btn_apply));
        assertTrue(menuShown(R.id.menu_quit_manager));
        Screens.tap(view(R.id.layout_managers));
        assertEquals(PublicGroupManagersFragment.class.getName(), next().getStringExtra("fragmentName"));
        Screens.tap(view(R.id.layout_subscribed_count));
        assertEquals(PublicGroupMemberListFragment.class.getName(), next().getStringExtra("fragmentName"));

        // status requests sent before the resign must not answer after it
        Async.waitForReplies();
        menu(R.id.menu_quit_manager);
        // After resigning, the managers row hides and the apply button is enabled again.
        Async.waitFor(() -> !shown(R.id.layout_managers) && shown(R.id.btn_apply) && view(R.id.btn_apply).isEnabled());

        menu(R.id.menu_unsubscribe);
        Async.waitFor(() -> groups.memberStatus(1, uid) == GroupMemberStatus.INACTIVE.getCode());
        // Started intents are read one by one until MainActivity comes up, skipping any started
        // before it.
        Async.waitFor(() -> {
            Intent intent = next();
            return intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        // The cache records the user as INACTIVE too; the cast makes both sides the same numeric
        // type.
        assertEquals(GroupMemberStatus.INACTIVE.getCode(), (byte) GroupCacheSupport.getByGroupId(app, 1).getMemberStatus());
    }

    @Test
    public void aGroupThatCannotBeLoadedShowsTheRetryScene() {
        // Group 999 is not in the stub, so loading fails.
        open(999);
        Async.waitFor(() -> app.getString(R.string.ui_scene_failed).equals(
                ((TextView) view(R.id.ui_scene_msg)).getText().toString()));
        assertFalse(shown(R.id.layout_content));
        // The failure is shown only as the retry scene, with no toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
