/*
 * Creates a public group through the app's own CreateRequest, then opens the creator's info screen
 * for it. The test checks the loaded fields and the screen each entry starts, then opens the plain
 * info screen to see that it keeps the creator's admin views. Back on the creator's screen, it
 * deletes the group and checks it is gone from both the stub and the local cache. The activity
 * field is swapped to the plain screen and back, so the view, text and nextScreen helpers always
 * read whichever screen is current.
 */
package com.taltevo.android.group;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.fragment.PublicGroupManagersFragment;
import com.taltevo.android.group.fragment.PublicGroupMemberListFragment;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.stub.Backend;
import com.taltevo.stub.GroupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicGroupInfoForCreatorFragmentTest {

    private FragmentLaunch activity;

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Screens hosted in FragmentLaunch are told apart by their "fragmentName" extra, the others by
     * component class; it throws if nothing was started.
     */
    private String nextScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName().equals(FragmentLaunch.class.getName())
                ? intent.getStringExtra("fragmentName") : intent.getComponent().getClassName();
    }

    @Test
    public void theCreatorSeesTheGroupOpensItsEntriesAndDeletesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app);
        Session.logOn(app, backend);
        CreateGroupCommand cmd = new CreateGroupCommand();
        cmd.setName("楼下篮球群");
        cmd.setCategoryId(2L);
        cmd.setTag("篮球");
        cmd.setDescription("周末打篮球");
        cmd.setPrivateFlag(GroupPrivacy.PUBLIC.getCode());
        // Screens.send throws unless the request ends DONE, so the group exists before its id is
        // looked up.
        Screens.send(new CreateRequest(app, cmd));
        GroupApi groups = backend.module(GroupApi.class);
        long id = groups.groupIdOf("楼下篮球群");

        activity = Screens.launch(host -> PublicGroupInfoForCreatorFragment.actionActivity(host, id));
        Async.waitFor(() -> "楼下篮球群".equals(text(R.id.tv_name)));
        // Category id 2 is shown back as this name.
        assertEquals("运动健身", text(R.id.tv_category));
        assertEquals("篮球", text(R.id.tv_keywords));
        assertEquals("周末打篮球", text(R.id.tv_desc));
        // The creator is the only subscriber, so the count is 1.
        assertEquals("1", text(R.id.tv_subscribed_count));

        // Each tap is followed by one nextScreen call, which removes the intent it checks.
        Screens.tap(view(R.id.layout_qr));
        assertEquals(QRCodePreviewActivity.class.getName(), nextScreen());
        Screens.tap(view(R.id.layout_managers));
        assertEquals(PublicGroupManagersFragment.class.getName(), nextScreen());
        Screens.tap(view(R.id.layout_subscribed_count));
        assertEquals(PublicGroupMemberListFragment.class.getName(), nextScreen());
        Screens.tap(view(R.id.btn_suggest));
        assertEquals(PostVisibleScopeChosenFragment.class.getName(), nextScreen());
        Screens.tap(view(R.id.img_avatar));
        assertEquals(ImageViewerActivity.class.getName(), nextScreen());

        // the group's own page keeps the creator's entries once the admin status has come
        FragmentLaunch creatorScreen = activity;
        activity = Screens.launch(host -> PublicGroupInfoFragment.action(host, id));
        Async.waitFor(() -> "楼下篮球群".equals(text(R.id.tv_display_name)));
        // Waiting for all replies makes sure the admin status has arrived before the visibility
        // checks.
        Async.waitForReplies();
        assertEquals(View.VISIBLE, view(R.id.layout_managers).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_role).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_apply).getVisibility());
        activity = creatorScreen;

        // Loading put the group in the cache, so a null after the delete shows the delete cleared
        // it.
        assertNotNull(GroupCacheSupport.getByGroupId(app, id));
        Screens.tap(view(R.id.btn_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除楼下篮球群吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the confirm click's posted work; the delete then ends asynchronously, which the
        // wait covers.
        shadowOf(Looper.getMainLooper()).idle();
        Async.waitFor(() -> activity.isFinishing());
        assertFalse(groups.exists(id));
        assertNull(GroupCacheSupport.getByGroupId(app, id));
    }
}
