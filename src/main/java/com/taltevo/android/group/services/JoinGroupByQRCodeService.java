/*
 * Handles a request to join a group from a scanned QR code. startService packs the group id,
 * inviter id and progress flag into an action intent, and onHandleIntent unpacks them into
 * instance fields that the private helpers then read. If the locally cached group shows the user
 * as an active member, the conversation opens at once. Otherwise a join request is sent; on
 * success the conversation opens and the group is fetched again to refresh the cache. Each server
 * call blocks on a RequestFuture until it answers or the wait ends, and failures end in a toast or
 * are only printed.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ServiceConnectionManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JoinGroupByQRCodeService extends IntentServiceBase {
	public static final String KEY_GROUP_ID = "key_group_id";
	public static final String KEY_INVITER_ID = "key_inviter_id";
	public static final String KEY_SHOW_PROGRESS = "key_show_progress";
	private GroupDTO mGroup;
	private long mGroupId;
	private long mInviterId;
	private boolean mShowProgress;

	/**
	 * Starts the service with the progress flag off.
	 */
	public static void startService(Context context, long groupId,
                                    long inviterId) {
		startService(context, groupId, inviterId, false);
	}

	public static void startService(Context context, long groupId,
                                    long inviterId, boolean showProgress) {
		// A null context is only logged, and no intent is sent.
		if (null == context) {
			ELog.e("!!!", "null == context");
			return;
		}
		Intent intent = new Intent(
				"com.taltevo.android.videoconf.localaction.join_group_by_qrcode");
		intent.putExtra(KEY_GROUP_ID, groupId);
		intent.putExtra(KEY_INVITER_ID, inviterId);
		intent.putExtra(KEY_SHOW_PROGRESS, showProgress);

		// The action intent goes through createExplicitFromImplicitIntent before startService, and
		// onHandleIntent reads back the three extras set above.
		context.startService(ServiceConnectionManager
				.createExplicitFromImplicitIntent(context, intent));
	}

	public JoinGroupByQRCodeService() {
		super(JoinGroupByQRCodeService.class.getName());
	}

	public JoinGroupByQRCodeService(String name) {
		super(name);
	}

	protected void onHandleIntent(Intent intent) {
		// Missing extras read as 0 or false, so an intent without a group id lands in the
		// invalid-group toast branch.
		mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
		mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0);
		mShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);
		if (0 == mGroupId) {
			ToastManager.showToastShort(getBaseContext(),
					R.string.toast_invalid_group);
		} else {

			// 判断当前用户是否已经是该群成员
			mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);
			// Only a cached group whose member status equals the ACTIVE code skips the server; a
			// group missing from the cache, or one with a null or other status, goes to the join
			// request.
			if (null != mGroup && null != mGroup.getMemberStatus()
					&& (mGroup.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode())) {
				// 该用户已经是群成员
				ConversationActivity.actionConversation(getBaseContext(), 2,
						mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// 该用户尚未成为群成员，请求服务器加入到该群中
				joinPrivateGroupByQRCode();
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private void joinPrivateGroupByQRCode() {
		RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
		cmd.setGroupId(mGroupId);
		cmd.setInviterId(mInviterId);

		StringRestResponse response = null;
		RequestFuture<StringRestResponse> future = RequestFuture
				.newFuture();
		// The same future acts as both the success listener and the error listener, so future.get
		// either returns the parsed response or throws ExecutionException.
		executeRequest(new GsonRequest<>(new RequestToJoinGroupByQRCodeRequest(this, cmd), future, future));
		try {
			// Blocks for up to 30 minutes; a null response or any error code other than
			// ERROR_CODE_SUCCESS falls through to the failure toast after the catch blocks.
			response = future.get(30, TimeUnit.MINUTES);
			if (null != response &&
					response.getErrorCode().intValue() == RestConfigs.ERROR_CODE_SUCCESS) {
				// 进入群会话并刷新群信息
				ConversationActivity.actionConversation(getBaseContext(), 2,
						mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);

				// The refresh runs after the conversation has been started and its outcome is not
				// reported; returning here skips the failure toast below.
				this.getGroupInfo();
				return;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (java.util.concurrent.TimeoutException e) {
			e.printStackTrace();
		}
		ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
	}

	private void getGroupInfo() {
		GetGroupCommand cmd = new GetGroupCommand();
		cmd.setGroupId(mGroupId);
		GetRestResponse response = null;
		RequestFuture<GetRestResponse> future = RequestFuture
				.newFuture();
		executeRequest(new GsonRequest<>(new GetRequest(this, cmd), future, future));
		try {
			// On success the returned GroupDTO is written to the group cache; any failure leaves
			// the cache as it was and shows nothing to the user.
			response = future.get(30, TimeUnit.MINUTES);
			if (null != response &&
					response.getErrorCode().intValue() == RestConfigs.ERROR_CODE_SUCCESS) {
				GroupDTO groupDTO = response.getResponse();
				GroupCacheSupport.update(getBaseContext(), groupDTO);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (java.util.concurrent.TimeoutException e) {
			e.printStackTrace();
		}
	}
}
