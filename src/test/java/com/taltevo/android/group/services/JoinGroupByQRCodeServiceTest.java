/*
 * Drives the QR-code group join service end to end against a local backend. setUp starts the
 * backend, logs a user on and empties the started-service queue. join() starts the service through
 * its static entry point, builds the service from the queued intent and runs onHandleIntent on a
 * separate thread until that thread ends. Each test then reads what the run left behind: the next
 * started activity through conversation(), the member status on the backend and in the group
 * cache, or the latest toast.
 */
package com.taltevo.android.group.services;

import android.app.Application;
import android.content.Intent;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.stub.Backend;
import com.taltevo.stub.GroupApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQRCodeServiceTest {

    private Application app;
    private Backend backend;
    private long uid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        uid = Session.logOn(app, backend);
        // Empties the started-service queue so that getNextStartedService in join returns the
        // intent queued by startService and not one left over from setup.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Starts the service by its action and runs the intent on a worker thread, as the service does (its
     * requests wait there for replies delivered on the main thread).
     */
    private void join(long groupId, long inviterId) {
        JoinGroupByQRCodeService.startService(app, groupId, inviterId);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(JoinGroupByQRCodeService.class.getName(), intent.getComponent().getClassName());
        JoinGroupByQRCodeService service = Robolectric.buildService(JoinGroupByQRCodeService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // Returns only after the worker thread has ended, so every assertion after join sees the
        // finished run and any toast or started activity it produced.
        Async.waitFor(() -> !worker.isAlive());
    }

    /**
     * Returns the next started activity intent, or null when the run started none. A non-null
     * intent must target ConversationActivity and carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Intent conversation() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
            // Masking the flags with FLAG_ACTIVITY_NEW_TASK keeps only that bit, so the check
            // passes whatever other flags the intent has.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Test
    public void anInvitationJoinsOpensTheConversationAndCachesTheGroup() {
        join(8, 9001);
        // For group 8 with inviter 9001, the conversation opens on target id 8, and both the
        // backend and the local group cache then report ACTIVE for this user.
        assertEquals(8L, conversation().getLongExtra("key_target_id", 0));
        assertEquals(GroupMemberStatus.ACTIVE.getCode(), backend.module(GroupApi.class).memberStatus(8, uid));
        assertEquals(GroupMemberStatus.ACTIVE.getCode(), (byte) GroupCacheSupport.getByGroupId(app, 8).getMemberStatus());
    }

    @Test
    public void aCachedMembershipOpensTheConversationWithoutAsking() {
        // Seeds only the local cache with an ACTIVE membership of group 3 and passes inviter 0.
        // The backend check below shows that the conversation opened from the cache alone.
        GroupDTO group = new GroupDTO();
        group.setId(3L);
        group.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        GroupCacheSupport.update(app, group);
        join(3, 0);
        assertEquals(3L, conversation().getLongExtra("key_target_id", 0));
        // Not asked: the server still has no such member.
        assertEquals(GroupMemberStatus.INACTIVE.getCode(), backend.module(GroupApi.class).memberStatus(3, uid));
    }

    @Test
    public void noGroupOrARefusalGivesItsToast() {
        // Group id 0 gives one toast. Group 2 with inviter 9002 gives the other, because that
        // inviter is not a member of the group.
        join(0, 9001);
        assertEquals("无效的群组", ShadowToast.getTextOfLatestToast());
        // The inviter is not a member of group 2.
        join(2, 9002);
        assertEquals("加入群组失败", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity, so conversation() returns null here.
        assertNull(conversation());
    }
}
