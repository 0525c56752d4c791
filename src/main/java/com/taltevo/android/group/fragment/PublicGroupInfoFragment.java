/*
 * Shows a public group's profile (avatar, name, description and member count) and lets the current
 * user join, leave, apply for or resign the administrator role, report the group, show its QR code
 * and open its forum. The group id comes from the host activity's intent. A cached copy is loaded
 * first, then a detail request replaces it, and the detail reply always triggers an admin-status
 * request. Every request carries one of the NET_JOB ids and reports back to this fragment, whose
 * callbacks route on that id. The role in mRole is derived from the group, then adjusted by the
 * admin-status reply, and decides which buttons, sections and menu items appear.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.group.GroupSubscribeStatusChangedEvent;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.GetAdminRoleStatusRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.RequestToBeAdminRequest;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.rest.group.ResignAdminRoleRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GetAdminRoleStatusCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupOpRequestStatus;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.RequestAdminRoleCommand;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.group.ResignAdminRoleCommand;
import com.taltevo.rest.launchpad.ActionType;

import org.greenrobot.eventbus.EventBus;

public class PublicGroupInfoFragment extends BaseFragment implements RestCallback, UiSceneView.OnUiSceneRetryListener {

    /**
     * Ids set on each outgoing request and matched in onRestComplete, onRestError and
     * onRestStateChanged, so they must stay distinct from one another.
     */
    private static final int NET_JOB_SUBSCRIBE = 1;
    private static final int NET_JOB_UNSUBSCRIBE = 2;
    private static final int NET_JOB_GET_DETAIL = 3;
    private static final int NET_JOB_APPLY_MANAGER = 4;
    private static final int NET_JOB_QUIT_MANAGER = 5;
    private static final int NET_JOB_APPLY_STATUS = 6;
    /**
     * Intent extra keys written by the two launch helpers and read back in parseArguments.
     */
    private static final String KEY_GROUP_ID = "key_group_id";
    private static final String KEY_ACTION_FROM_FORUM = "key_action_from_forum";

    private UiSceneView mUiSceneView;
    private ScrollView mContentView;

    private CircleImageView imgAvatar;
    private TextView tvDisplayName;
    private TextView tvRole;
    private TextView tvDesc;
    private TextView tvSubscribedCount;
    private Button btnSuggest;
    private SubmitButton btnSubscribe;
    private SubmitButton btnApply;
    private LinearLayout layoutManagers;

    private ChangeNotifier mNotifier;

    /**
     * Group being shown. It is filled from the cache in initData and replaced by each detail
     * reply, so it may be null until a load succeeds.
     */
    GroupDTO mGroupDto;
    /**
     * Stays 0 when the launching intent carried no group id.
     */
    long mGroupId;
    /**
     * True only when started through actionFromForum; the quick-look row then closes this page
     * instead of opening the forum again.
     */
    boolean mActionFromForum;
    //角色：0 无，1 成员，2 管理员，3 创建者
    int mRole = 0;
    private int mApplyStatus = GroupOpRequestStatus.NONE.getCode();

    /**
     * Starts FragmentLaunch, passing this class's name under fragmentName and the group id under
     * KEY_GROUP_ID.
     */
    public static void action(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PublicGroupInfoFragment.class.getName());
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Same launch as action, but also sets the from-forum flag.
     */
    public static void actionFromForum(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PublicGroupInfoFragment.class.getName());
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_ACTION_FROM_FORUM, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the role-dependent menu never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_uc_info, container, false);

        mContentView = (ScrollView) view.findViewById(R.id.layout_content);

        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
        tvRole = (TextView) view.findViewById(R.id.tv_role);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvSubscribedCount = (TextView) view.findViewById(R.id.tv_subscribed_count);
        btnSubscribe = (SubmitButton) view.findViewById(R.id.btn_subscribe);
        btnApply = (SubmitButton) view.findViewById(R.id.btn_apply);
        btnSuggest = (Button) view.findViewById(R.id.btn_suggest);
        layoutManagers = (LinearLayout) view.findViewById(R.id.layout_managers);

        // One shared listener handles every tappable view and dispatches on the view id.
        imgAvatar.setOnClickListener(mMildClickListener);
        btnSubscribe.setOnClickListener(mMildClickListener);
        btnApply.setOnClickListener(mMildClickListener);
        btnSuggest.setOnClickListener(mMildClickListener);
        layoutManagers.setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_quick_look).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_subscribed_count).setOnClickListener(mMildClickListener);

        // UiSceneView switches between the scroll content and the loading or failure scenes. Its
        // own view is added to the layout only when it provides one.
        mUiSceneView = new UiSceneView(getActivity(), mContentView);
        mUiSceneView.setOnRetryListener(this);
        if(mUiSceneView.getView() != null) {
            view.addView(mUiSceneView.getView());
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initData, which needs mGroupId.
        parseArguments();

        initData();

        // Any change to cached group data re-fetches only the admin-request status, not the group
        // detail. The isAdded check drops notifications that arrive after the fragment is
        // detached.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_NGROUP, new ChangeNotifier.ContentListener() {
            @Override
            public void onContentDirty(Uri uri) {
                if (isAdded()) {
                    getApplyStatus(mGroupId);
                }
            }
        }).register();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_public_group_info, menu);
        MenuItem itemReport = menu.findItem(R.id.menu_report);
        MenuItem itemQRcode = menu.findItem(R.id.menu_qrcode);
        MenuItem itemQuitManager = menu.findItem(R.id.menu_quit_manager);
        MenuItem itemUnsubscribe = menu.findItem(R.id.menu_unsubscribe);

        // Members (1) get report, QR code and unsubscribe, and administrators (2) additionally get
        // quit-manager. Role 0 and the creator role 3 fall to default and get only report and QR
        // code. This runs again after each invalidateOptionsMenu call, so it follows the current
        // mRole.
        switch (mRole) {
            case 1:
                itemReport.setVisible(true);
                itemQRcode.setVisible(true);
                itemQuitManager.setVisible(false);
                itemUnsubscribe.setVisible(true);
                break;
            case 2:
                itemReport.setVisible(true);
                itemQRcode.setVisible(true);
                itemQuitManager.setVisible(true);
                itemUnsubscribe.setVisible(true);
                break;
            default:
                itemReport.setVisible(true);
                itemQRcode.setVisible(true);
                itemQuitManager.setVisible(false);
                itemUnsubscribe.setVisible(false);
                break;
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.menu_report:
                // Report and QR code need the loaded group, so the tap is consumed without effect
                // until it exists.
                if (mGroupDto == null) {
                    return true;
                }
                ReportActivity.actionActivity(getActivity(), ReportConstant.FEEDBACK_TYPE_REPORT,
                        ReportConstant.TARGET_TYPE_FORUM, mGroupDto.getId());
                break;
            case R.id.menu_qrcode: {
                if (mGroupDto == null) {
                    return true;
                }
                // The QR code carries a GROUP_DETAILS action whose data holds the group id, its
                // private flag and the current user as inviter.
                GroupDetailActionData data = new GroupDetailActionData();
                data.setGroupId(mGroupDto.getId());
                data.setPrivateFlag(mGroupDto.getPrivateFlag());
                data.setInviterId(LocalPreferences.getUid(getActivity()));
                QRCodePreviewActivity.action(getActivity(), mGroupDto.getName(), mGroupDto.getAvatarUrl(),
                        "", null, ActionType.GROUP_DETAILS.getCode(), data.toString());
                break;
            }
            case R.id.menu_quit_manager:
                // Uses mGroupId, so it works before the detail has loaded. Unsubscribe passes
                // mGroupDto instead, and leave does nothing while that is null.
                resignAdminRole(mGroupId);
                break;
            case R.id.menu_unsubscribe:
                leave(mGroupDto);
                break;
            default:
                break;
        }
        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onViewCreated, so no content callback arrives after the view is
        // gone.
        if (mNotifier != null) {
            mNotifier.unregister();
        }
        super.onDestroyView();
    }

    private void parseArguments() {
        // Read from the host activity's intent rather than from fragment arguments, which matches
        // how action and actionFromForum pass them.
        mGroupId = getActivity().getIntent().getLongExtra(KEY_GROUP_ID, 0L);
        mActionFromForum = getActivity().getIntent().getBooleanExtra(KEY_ACTION_FROM_FORUM, false);
    }

    private void initData() {
        // The cached copy lets the menu and click actions work before the network reply arrives.
        // It is not drawn here; drawing waits for a successful detail reply.
        mGroupDto = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
        loadGroupInfo(mGroupId);
    }

    /**
     * Derives the role from the group alone: 3 when the creator uid equals the stored uid, 1 when
     * the member status is ACTIVE, otherwise 0. It never yields 2; the administrator role only
     * comes from setApplyStatus on an ACCEPTED status.
     */
    private void handlerRole(GroupDTO groupDTO) {
        if (groupDTO == null) {
            mRole = 0;
            return;
        }
        if (groupDTO.getCreatorUid() != null && groupDTO.getCreatorUid() == LocalPreferences.getUid(getActivity())) {
            mRole = 3;
        } else {
            if (groupDTO.getMemberStatus() != null
                    && groupDTO.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                mRole = 1;
            } else {
                mRole = 0;
            }
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retries both requests. The detail reply issues one more status request of its own, so
        // the status is fetched twice.
        loadGroupInfo(mGroupId);
        getApplyStatus(mGroupId);
    }

    private void updateUI() {
        if (mGroupDto != null) {
            //画背景和头像
            RequestManager.applyPortrait(imgAvatar, Constant.BACKGROUNDS[(int) (mGroupDto.getId() % Constant.BACKGROUNDS.length)], R.drawable.default_avatar_forum_community_around,
                    mGroupDto.getAvatarUrl());
            // An empty name or description, or a count of zero or less, leaves the previous text
            // in place rather than clearing it.
            if (!Utils.isNullString(mGroupDto.getName())) {
                tvDisplayName.setText(mGroupDto.getName());
                setTitle(mGroupDto.getName());
            }
            if (!Utils.isNullString(mGroupDto.getDescription())) {
                tvDesc.setText(mGroupDto.getDescription());
            }
            if (mGroupDto.getMemberCount() > 0) {
                tvSubscribedCount.setText(String.valueOf(mGroupDto.getMemberCount()));
            }

            //显示或隐藏订阅按钮
            boolean isActive = false;
            // The join button shows for any member status other than ACTIVE, including null.
            if (mGroupDto.getMemberStatus() == null) {
                isActive = false;
            } else if (mGroupDto.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                isActive = true;
            } else {
                isActive = false;
            }
            setSubscribed(isActive);

            //申请管理员按钮，成员
            if (mRole == 1) {
                btnApply.setVisibility(View.VISIBLE);
            } else {
                btnApply.setVisibility(View.GONE);
            }
            //管理按钮，创建者和管理员
            if (mRole == 3 || mRole == 2) {
                layoutManagers.setVisibility(View.VISIBLE);
                findViewById(R.id.divider_managers).setVisibility(View.VISIBLE);
                tvRole.setVisibility(View.VISIBLE);
            } else {
                layoutManagers.setVisibility(View.GONE);
                findViewById(R.id.divider_managers).setVisibility(View.GONE);
                tvRole.setVisibility(View.GONE);
            }

            //显示或隐藏建议按钮
            boolean suggestable;
            // Every role except 0 may post suggestions.
            if (mRole == 1) {
                suggestable = true;
            } else if (mRole == 2) {
                suggestable = true;
            } else if (mRole == 3) {
                suggestable = true;
            } else {
                suggestable = false;
            }
            setSuggestable(suggestable);
            // Rebuilds the options menu with the role just applied.
            getActivity().invalidateOptionsMenu();
        }
    }

    private void setSubscribed(boolean isActive) {
        if (isActive) {
            btnSubscribe.setVisibility(View.GONE);
        } else {
            btnSubscribe.setVisibility(View.VISIBLE);
        }
    }

    private void setSuggestable(boolean suggestable) {
        btnSuggest.setVisibility(suggestable ? View.VISIBLE : View.GONE);
    }

    /**
     * @param status 我的状态
     */
    private void setApplyStatus(int status) {
        boolean suggestable = false;
        // Role 0 and the creator's role 3 only hide the apply button. Role 1 or 2 is replaced by the
        // role the status implies: NONE or REJECTED gives 1 with the button usable, REQUESTING gives
        // 1 with the button in state 0, ACCEPTED gives 2, and any other code gives 0.
        if (mRole == 0 || mRole == 3) {
            btnApply.setVisibility(View.GONE);
        } else {
            if (status == GroupOpRequestStatus.NONE.getCode()
                    || status == GroupOpRequestStatus.REJECTED.getCode()) {
                btnApply.setVisibility(View.VISIBLE);
                btnApply.updateState(1);
                mRole = 1;
            } else if (status == GroupOpRequestStatus.REQUESTING.getCode()) {
                btnApply.setVisibility(View.VISIBLE);
                btnApply.updateState(0);
                mRole = 1;
            } else if (status == GroupOpRequestStatus.ACCEPTED.getCode()) {
                btnApply.setVisibility(View.GONE);
                btnApply.setEnabled(true);
                mRole = 2;
                // Redraws for role 2, which hides the apply button and shows the managers section.
                // updateUI does nothing while mGroupDto is null.
                updateUI();
            } else {
                mRole = 0;
            }
            // Only the member and administrator branch reaches this point. Roles 0 and 3 leave the
            // menu and suggest button untouched.
            getActivity().invalidateOptionsMenu();
            if (mRole == 1) {
                suggestable = true;
            } else if (mRole == 2) {
                suggestable = true;
            } else if (mRole == 3) {
                suggestable = true;
            } else {
                suggestable = false;
            }
            setSuggestable(suggestable);
        }
    }

    private void loadGroupInfo(long groupId) {
        // The id routes the reply, and the fragment itself receives the result, error and state
        // callbacks.
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(groupId);
        GetRequest request = new GetRequest(getActivity(), cmd);
        request.setId(NET_JOB_GET_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 申请管理员
     */
    final void requestToBeAdmin(long groupId) {
        // Progress for this request shows on the apply button through onRestStateChanged under
        // NET_JOB_APPLY_MANAGER.
        RequestAdminRoleCommand command = new RequestAdminRoleCommand();
        command.setGroupId(groupId);
        RequestToBeAdminRequest request = new RequestToBeAdminRequest(getActivity(), command);
        request.setId(NET_JOB_APPLY_MANAGER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 获取申请管理员状态
     */
    private void getApplyStatus(long groupId) {
        // The reply feeds setApplyStatus, which can move mRole between 1 and 2 and redraw the
        // page.
        GetAdminRoleStatusCommand command = new GetAdminRoleStatusCommand();
        command.setGroupId(groupId);
        GetAdminRoleStatusRequest request = new GetAdminRoleStatusRequest(getActivity(), command);
        request.setId(NET_JOB_APPLY_STATUS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 退出管理员
     */
    private void resignAdminRole(long groupId) {
        ResignAdminRoleCommand command = new ResignAdminRoleCommand();
        command.setGroupId(groupId);
        ResignAdminRoleRequest request = new ResignAdminRoleRequest(getActivity(), command);
        request.setId(NET_JOB_QUIT_MANAGER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 订阅
     */
    final void requestToJoin(GroupDTO groupDTO) {
        // While the group is not loaded, a join tap sends nothing.
        if (groupDTO != null) {
            RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
            cmd.setGroupId(groupDTO.getId());
            RequestToJoinRequest request = new RequestToJoinRequest(getActivity(), cmd);
            request.setId(NET_JOB_SUBSCRIBE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * 退订
     */
    private void leave(GroupDTO groupDTO) {
        if (groupDTO != null) {
            LeaveGroupCommand cmd = new LeaveGroupCommand();
            cmd.setGroupId(groupDTO.getId());
            // The request receives the group object as well as its id in the command.
            LeaveRequest req = new LeaveRequest(getActivity(), cmd, groupDTO);
            req.setId(NET_JOB_UNSUBSCRIBE);
            req.setRestCallback(this);
            executeRequest(req.call());
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request cannot be routed and is reported as not handled.
        if (request == null) {
            return false;
        }
        switch (request.getId()) {
            case NET_JOB_GET_DETAIL: {
                // Starts as failure; only a reply that contains a group switches it to success. A
                // reply with no group still overwrites mGroupDto, dropping the cached copy.
                UiSceneView.UiScene uiScene = UiSceneView.UiScene.LOADING_FAILED;
                if (null != response) {
                    mGroupDto = ((GetRestResponse) response).getResponse();
                    if (null != mGroupDto) {
                        // Order matters: the cache is updated, then the role is derived, then the
                        // UI is drawn, because updateUI reads mRole.
                        GroupCacheSupport.update(getActivity(), mGroupDto);
                        handlerRole(mGroupDto);
                        updateUI();
                        uiScene = UiSceneView.UiScene.LOADING_SUCCESS;
                    }
                }
                // The status is requested whether or not the detail load succeeded.
                getApplyStatus(mGroupId);
                mUiSceneView.updateUIStatus(uiScene);
            }
            break;
            case NET_JOB_SUBSCRIBE: {
                // After joining, the button is reset, the full forum opens for the owning forum id
                // (0 when absent), listeners are notified and this page closes.
                btnSubscribe.updateState(1);
                if (mGroupDto != null) {
                    ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId() == null ? 0L : mGroupDto.getOwningForumId(), ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                }
                notifyGroupSubscribeStatusChanged(true);
                getActivity().finish();
            }
            break;
            case NET_JOB_UNSUBSCRIBE: {
                // After leaving, listeners are notified and the main screen is opened.
                notifyGroupSubscribeStatusChanged(false);
                MainActivity.actionActivity(getActivity());
            }
            break;
            case NET_JOB_APPLY_MANAGER: {
                // The pending state is set locally instead of being re-fetched. setApplyStatus
                // then shows the apply button in state 0.
                btnApply.updateState(1);
                int status = GroupOpRequestStatus.REQUESTING.getCode();
                mApplyStatus = status;
                setApplyStatus(status);
            }
            break;
            case NET_JOB_QUIT_MANAGER:
                // After resigning, the status is recomputed from the group's member status and the
                // page is redrawn. Nothing happens while the group is not loaded.
                if (mGroupDto != null) {
                    if (mGroupDto.getMemberStatus() != null) {
                        setApplyStatus(mGroupDto.getMemberStatus());
                    }
                    updateUI();
                }
                break;
            case NET_JOB_APPLY_STATUS: {
                // A null status leaves the role and the UI unchanged.
                Long status = ((LongRestResponse) response).getResponse();
                if (status != null) {
                    setApplyStatus(status.intValue());
                    updateUI();
                }
            }
            break;
            default:
                // Ids this fragment did not issue are reported as not handled.
                return false;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A detail failure only shows the failure scene and returns without a toast. Every other
        // failure shows a toast, after resetting the subscribe or apply button to state 1 for
        // those two requests.
        switch (request.getId()) {
            case NET_JOB_GET_DETAIL:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                return true;
            case NET_JOB_SUBSCRIBE:
                btnSubscribe.updateState(1);
                break;
            case NET_JOB_APPLY_MANAGER:
                btnApply.updateState(1);
                break;
            default:
                break;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // Applying and subscribing show progress on their own buttons, and every other request
        // uses the page progress. DONE and QUIT both restore the idle state.
        switch (restState) {
            case RUNNING:
                switch (restRequestBase.getId()) {
                    case NET_JOB_APPLY_MANAGER:
                        btnApply.updateState(2);
                        break;
                    case NET_JOB_SUBSCRIBE:
                        btnSubscribe.updateState(2);
                        break;
                    default:
                        showProgress();
                        break;
                }
                break;
            case DONE:
            case QUIT:
                switch (restRequestBase.getId()) {
                    case NET_JOB_APPLY_MANAGER:
                        btnApply.updateState(1);
                        break;
                    case NET_JOB_SUBSCRIBE:
                        btnSubscribe.updateState(1);
                        break;
                    default:
                        hideProgress();
                        break;
                }
                break;
        }
    }

    private void notifyGroupSubscribeStatusChanged(boolean isJoined) {
        // The event carries the group id (0 when not loaded) and whether the user joined or left.
        GroupSubscribeStatusChangedEvent event = new GroupSubscribeStatusChangedEvent(mGroupDto == null ? 0L : mGroupDto.getId(), isJoined);
        EventBus.getDefault().post(event);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.img_avatar:
                    if (mGroupDto == null) {
                        return;
                    }
                    ImageViewerActivity.activeActivity(getActivity(), mGroupDto.getAvatarUrl());
                    break;
                case R.id.layout_quick_look:
                    if (mGroupDto == null) {
                        return;
                    }
                    // Coming from a forum, closing this page returns the user there.
                    if (mActionFromForum) {
                        getActivity().finish();
                    } else {
                        // Non-members get the forum in view-only mode, and this page stays open
                        // beneath it. Active members get the full forum, and this page closes.
                        if (null == mGroupDto.getMemberStatus()
                                || mGroupDto.getMemberStatus() != GroupMemberStatus.ACTIVE.getCode()) {
                            ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId() == null ? 0L : mGroupDto.getOwningForumId(),
                                    ForumActivity.DefinedForumCase.PUBLIC_GROUP_VIEW_ONLY);
                        } else {
                            ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId() == null ? 0L : mGroupDto.getOwningForumId(),
                                    ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                            getActivity().finish();
                        }
                    }
                    break;
                case R.id.layout_managers:
                    // Uses mGroupId, so it works before the group detail has loaded.
                    PublicGroupManagersFragment.actionActivity(getActivity(), mGroupId);
                    break;
                case R.id.btn_subscribe:
                    requestToJoin(mGroupDto);
                    break;
                case R.id.btn_apply:
                    requestToBeAdmin(mGroupId);
                    break;
                case R.id.layout_subscribed_count:
                    // Only role 2 opens the member list; the creator (3) does not.
                    if (mRole == 2) {
                        PublicGroupMemberListFragment.actionActivity(getActivity(), mGroupId);
                    }
                    break;
                case R.id.btn_suggest:
                    // Opens the post visibility-scope chooser for this group through the intent
                    // built by PostVisibleScopeChosenFragment.
                    getActivity().startActivity(PostVisibleScopeChosenFragment.buildIntent(getActivity(),
                            2, mGroupId, 0L));
                    break;
                default:
                    break;
            }
        }
    };
}
