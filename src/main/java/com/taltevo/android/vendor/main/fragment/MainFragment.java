/*
 * Shows the video-conference home screen and routes each tap through server checks before opening
 * a screen. Join opens its screen directly. Personal-room and booking taps first pass an access
 * check, then an enterprise-membership request, then an account verification request. Buy and
 * extend taps send a purchase-authority request. Every request reports back to this fragment as
 * its RestCallback, and onRestComplete picks the next dialog or activity from the request id and
 * the type stored on the request. parseArguments fills static VideoConfConstant fields that later
 * requests read, so it runs before any click listener is attached.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.videoconf.VmAppointmentActivity;
import com.taltevo.android.plugin.videoconf.VmBuyaccountActivity;
import com.taltevo.android.plugin.videoconf.VmContinueActivity;
import com.taltevo.android.plugin.videoconf.VmHeldmeetingActivity;
import com.taltevo.android.plugin.videoconf.VmJoinmeetingActivity;
import com.taltevo.android.plugin.videoconf.common.VideoConfConstant;
import com.taltevo.android.plugin.videoconf.common.VideoMeeting;
import com.taltevo.android.plugin.videoconf.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconf.rest.ListUserRelatedEnterprisesRequest;
import com.taltevo.android.plugin.videoconf.rest.VerifyPurchaseAuthorityRequest;
import com.taltevo.android.plugin.videoconf.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.plugin.videoconf.utils.VmUserInfo;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterCallback;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityResponse;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import org.apache.commons.collections.CollectionUtils;

/**
 * 视频会议主界面
 *
 */

public class MainFragment extends BaseFragment implements RestCallback {

    private static final String TAG = MainFragment.class.getSimpleName();


    /**
     * Join entry; its click opens the join screen with no access or server check, unlike the
     * personal-room and booking entries.
     */
    private LinearLayout mJoinContainer;
    private LinearLayout mAppointContainer;  //预定会议
    private LinearLayout mHeldContainer;    //个人会议室
    private TextView mTvCopyright;

    private TextView mTvMainBuy;  //购买账号
    private TextView mTvMainDelay; //延期服务

    /**
     * Hidden in initView and never made visible anywhere in this class.
     */
    private LinearLayout mOptionLayout;


    /**
     * Purchase request types: passed to checkPurchasePermissions, stored on the request, and read
     * back in onRestComplete to choose the buy or extend branch.
     */
    private static final int TYPE_BUY = 1;   //延期和购买标记

    private static final int TYPE_CONTINUE = 2;

    /**
     * Meeting request types carried through two requests in a row, so the final account check
     * still knows which entry was tapped. They share numeric space with TYPE_CONTINUE, but each
     * request id is handled in its own branch, so values only need to differ within one request
     * kind.
     */
    private static final int TYPE_HELD_MEETING = 2;   //个人会议
    private static final int TYPE_APPOINT_MEETING = 3; //预定会议

    /**
     * Request ids set with setId and matched in both onRestStateChanged and onRestComplete; each
     * id selects one response cast, so a new request needs its own distinct value.
     */
    private final static int REQUEST_CHECK_MEETING = 1;  //是否在会议中请求
    private final static int REQUEST_CHECK_PURCHASE = 2; //购买权限请求
    private final static int REQUEST_CANCEL_MEETING = 3; //结束会议请求

    /**
     * This id is excluded from the progress indicator in onRestStateChanged, so the enterprise
     * lookup runs without a spinner.
     */
    private final static int REQUEST_LIST_USER_RELATED_ENTERPRISES =4;//获取是否加入企业


    /**
     * Intent extra key read in parseArguments for the action bar title; initView later replaces
     * the title with the app name resource.
     */
    private final String EXTRA_TITLE = "displayName";



    private final String EXTRA_NAMESPACE = "namespace";
    private final String EXTRA_COMMUNITY_ID = "currentCommunityId";


    private final String EXTRA_ENTITY_CONTEXT_ID = "entityContextId";
    private final String EXTRA_ENTITY_CONTEXT_DISPLAY = "entityContextDisplay";

    /**
     * Intent extra keys whose values parseArguments copies into the static VideoConfConstant
     * fields.
     */
    private final String EXTRA_APPLICATION_ID = "applicationId";
    private final String EXTRA_USER_ALIAS = "userAlias";



    /**
     * Parsing comes first so the static constants are set before initialize attaches listeners
     * that read them; the views it looks up exist only after onCreateView has inflated the layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments();
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the settings item does not
        // appear.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ad_video_conf, menu);
    }


    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            if (LocalPreferences.isLoggedIn(getActivity())) {
                FragmentLaunch.launch(getActivity(), AccountFragment.class);
            } else {
                LogonActivity.fromTourist(getActivity());
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    public void recordAlpha(int position,int alpha) {

    }


    public interface OnCurrentPageSelectedListener {
        void onCurrentPageSelected();
    }

    public boolean isCurrentTab(Fragment fragment){
        return false;
    }
    /**
     * Listeners keyed by position; filled only through registOnCurrentPageListener.
     */
    private SparseArray<OnCurrentPageListener> mOnCurrentPageListeners;
    public interface OnCurrentPageListener {
        void onCurrentPageClick();
    }

    {
        // Instance initializer, run before any constructor body, so the map exists before any
        // registration can happen.
        mOnCurrentPageListeners = new SparseArray<>();
    }
    public void registOnCurrentPageListener(int position, OnCurrentPageListener listener){
        // Negative positions and null listeners are silently ignored; registering again at the
        // same position replaces the earlier listener.
        if(position >=0 && listener !=null )mOnCurrentPageListeners.put(position,listener);
    }



    private void parseArguments() {
        // Reads the host activity's intent, not the fragment arguments. If the intent is null,
        // nothing is assigned and VideoConfConstant keeps whatever static values it already held.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mActionBarTitle = intent.getStringExtra(EXTRA_TITLE);
            // Fixed to 1 whatever the intent carries; community and entity context values come
            // from EntityHelper, and only the application id and alias come from the intent. These
            // fields are static, so they are shared with every later request and with any other
            // instance.
            VideoConfConstant.NAMESPACE = 1;
            VideoConfConstant.COMMUNITY_ID = EntityHelper.getCurrentCommunityId();
            VideoConfConstant.ENTITY_CONTEXT_ID = EntityHelper.getEntityContextId();
            VideoConfConstant.ENTITY_CONTEXT_DISPLAY = EntityHelper.getEntityContextDisplay();
            VideoConfConstant.APPLICATION_ID = intent.getStringExtra(EXTRA_APPLICATION_ID);
            VideoConfConstant.USER_ALIAS = intent.getStringExtra(EXTRA_USER_ALIAS);

        }
    }


    private void initialize() {
        // The VideoMeeting singleton is initialised with the activity before the views are wired,
        // so it is ready before any click can lead to a meeting screen.
        VideoMeeting.getInstance().initialize(getActivity());
        initView();
        initListener();

    }

    /**
     * Looks up every clickable view; initListener depends on these fields being non-null, so this
     * must run first.
     */
    private void initView() {
        mAppointContainer = (LinearLayout) findViewById(R.id.linear_appoint);
        mJoinContainer = (LinearLayout) findViewById(R.id.linear_join);
        mHeldContainer = (LinearLayout) findViewById(R.id.linear_held);
        mTvMainBuy = (TextView) findViewById(R.id.tv_main_buy);
        mTvMainDelay = (TextView) findViewById(R.id.tv_main_delay);

        mOptionLayout = (LinearLayout) findViewById(R.id.layout_options);
        // Hidden from the start; nothing in this class shows it again.
        mOptionLayout.setVisibility(View.GONE);


        mTvCopyright = (TextView) findViewById(R.id.tv_copyright);
        mTvCopyright.setText(Vendor.copyright());

        // Overrides the title taken from the intent in parseArguments with the app name resource.
        setTitle(R.string.flavor_app_name);

    }


    private void initListener() {
        // All five views share one listener, which tells them apart by view id.
        mAppointContainer.setOnClickListener(mMildClickListener);
        mJoinContainer.setOnClickListener(mMildClickListener);
        mHeldContainer.setOnClickListener(mMildClickListener);
        mTvMainBuy.setOnClickListener(mMildClickListener);
        mTvMainDelay.setOnClickListener(mMildClickListener);
    }


    /**
     * 获取是否加入企业
     *
     * @param namespaceId
     * @param communityId
     * @param useType
     */
    private void listUserRelatedEnterprises(Integer namespaceId, Long communityId, int useType) {
        // Namespace and community come from the static constants. The caller's useType rides on
        // the request through setRequestType, because the response alone does not say whether the
        // personal-room or booking entry was tapped.
        ListUserRelatedEnterprisesCommand cmd = new ListUserRelatedEnterprisesCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setCommunityId(communityId);
        ListUserRelatedEnterprisesRequest request = new ListUserRelatedEnterprisesRequest(getActivity(),cmd);
        request.setRequestType(useType);
        request.setId(REQUEST_LIST_USER_RELATED_ENTERPRISES);
        // The callback is set before the call is queued, so every state change and completion of
        // this request reaches this fragment.
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);

    }




    /**
     * 个人会议/预定会议前检查是否在会议中
     */

    private void checkIsInMeeting(int useType) {
        // Asks the server for this user's video-conference account within the current enterprise;
        // the result drives the status switch in onRestComplete.
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        UserInfo userInfo = VmUserInfo.get(getActivity());
        // If VmUserInfo has no user, the command is sent with a null user id rather than skipped.
        cmd.setUserId(userInfo == null ? null : userInfo.getId());
        // The enterprise id is the static entity context id set in parseArguments.
        cmd.setEnterpriseId(VideoConfConstant.ENTITY_CONTEXT_ID);
        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(getActivity(), cmd);
        request.setRequestType(useType);
        request.setId(REQUEST_CHECK_MEETING);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);

    }


    /**
     * 检查购买/延期权限
     *
     * @param enterpriseId
     * @param purchaseType
     */

    private void checkPurchasePermissions(Long enterpriseId, int purchaseType) {
        // purchaseType is TYPE_BUY or TYPE_CONTINUE; it is stored on the request so the response
        // branch can tell buying from extending.
        VerifyPurchaseAuthorityCommand cmd = new VerifyPurchaseAuthorityCommand();
        cmd.setEnterpriseId(enterpriseId); //设置企业ID
        VerifyPurchaseAuthorityRequest request = new VerifyPurchaseAuthorityRequest(getActivity(), cmd);
        request.setRequestType(purchaseType);
        request.setId(REQUEST_CHECK_PURCHASE);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);

    }


    /**
     * 结束会议
     *
     * @param meetingId
     */

    private void cancelMeeting(Long meetingId) {
        // No request type is set because completion only shows a toast, whatever the response
        // holds.
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        cmd.setConfId(meetingId); //设置会议ID
        CancelVideoConfRequest request = new CancelVideoConfRequest(getActivity(), cmd);
        request.setId(REQUEST_CANCEL_MEETING);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }


    /**
     * Dispatches on view id. Personal-room and booking taps start the enterprise-then-account
     * chain, buy and extend start the purchase check, and join opens its screen at once.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            if (v.getId() == R.id.linear_join) {  //加入会议
                VmJoinmeetingActivity.actionActivity(getActivity());

            } else if (v.getId() == R.id.linear_held) { //个人会议室（未加入企业需要认证）
                // If AccessController.verify returns false, no request is sent and the tap does
                // nothing further here.
                if (AccessController.verify(getActivity(), Access.AUTH)) {  //是否需要进行企业认证
                    listUserRelatedEnterprises(VideoConfConstant.NAMESPACE,VideoConfConstant.COMMUNITY_ID,TYPE_HELD_MEETING);
                }

            } else if (v.getId() == R.id.linear_appoint) { //预定会议（未加入企业需要认证）
                if (AccessController.verify(getActivity(), Access.AUTH)) {  //是否需要进行企业认证
                    listUserRelatedEnterprises(VideoConfConstant.NAMESPACE,VideoConfConstant.COMMUNITY_ID,TYPE_APPOINT_MEETING);
                }

            } else if (v.getId() == R.id.tv_main_buy) { //购买账号
                // Buy and extend send the same request for the current enterprise and differ only
                // in the type stored on it.
                checkPurchasePermissions(VideoConfConstant.ENTITY_CONTEXT_ID, TYPE_BUY);

            } else if (v.getId() == R.id.tv_main_delay) { //账号延期
                checkPurchasePermissions(VideoConfConstant.ENTITY_CONTEXT_ID, TYPE_CONTINUE);

            }
        }
    };

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Returns false for every error; the request id is not examined, so no dialog is shown
        // here.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress, and QUIT or DONE hides it. The enterprise list request is
        // skipped in both places, so each show has a matching hide. Other states are ignored.
        switch (state) {
            case RUNNING:
                if(request.getId() != REQUEST_LIST_USER_RELATED_ENTERPRISES){
                    showProgress();
                }
                break;
            case QUIT:
            case DONE:
                if(request.getId() != REQUEST_LIST_USER_RELATED_ENTERPRISES){
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Each branch casts the request and response to the types that match its id, so an id
        // paired with a different request class would fail at the cast.
        switch (request.getId()) {
            case REQUEST_LIST_USER_RELATED_ENTERPRISES: //判断用户是否已加入企业
                // A null response ends handling with no dialog or navigation.
                if(response == null){
                    return false;
                }
                ListUserRelatedEnterprisesRestResponse relatedEnterprisesRestResponse = (ListUserRelatedEnterprisesRestResponse) response;

                // isNotEmpty is false for both null and empty lists. Any related enterprise lets
                // the flow continue to the account check with the same type; none brings up the
                // certification prompt.
                if(CollectionUtils.isNotEmpty(relatedEnterprisesRestResponse.getResponse())){

                    int requestType = ((ListUserRelatedEnterprisesRequest) request).getRequestType();
                    // Only the personal-room and booking types go on; any other stored type stops
                    // the flow without any message.
                    switch (requestType) {

                        case TYPE_HELD_MEETING: //个人会议
                            checkIsInMeeting(TYPE_HELD_MEETING);
                            break;
                        case TYPE_APPOINT_MEETING: //预定会议
                            checkIsInMeeting(TYPE_APPOINT_MEETING);
                            break;

                    }

                }else{
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_title_hint)
                            .setMessage("您还没有进行企业认证，马上前往认证？")
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Internal route opened when the user confirms the
                                    // certification prompt.
                                    String url = "zl://access/auth";
                                    // Only notFound reacts, with a toast; the other router
                                    // callbacks are empty, so a routing error passes silently.
                                    Router.open(getActivity(), url, new RouterCallback() {
                                        @Override
                                        public void notFound(Context context, Uri uri) {
                                            ToastManager.show(context,"未找到相关页面");
                                        }

                                        @Override
                                        public void beforeOpen(Context context, Uri uri) {

                                        }

                                        @Override
                                        public void afterOpen(Context context, Uri uri) {

                                        }

                                        @Override
                                        public void error(Context context, Uri uri, Throwable throwable) {

                                        }
                                    });
                                }
                            })
                            .create().show();

                }

                break;

            // Account check result: dto null does nothing, a zero account id means no account is
            // assigned, and otherwise the status decides the next step.
            case REQUEST_CHECK_MEETING: // 判断账号是否在会议中

                if (response == null) {
                    return false;
                }
                int requestType = ((VerifyVideoConfAccountRequest) request).getRequestType();
                UserAccountDTO dto = ((VerifyVideoConfAccountRestResponse) response).getResponse();

                if (dto != null) {
                    if (dto.getAccountId() != 0) {   //账号匹配
                        int status = dto.getStatus();   //账号状态
                        Long accountId = dto.getAccountId();  //账号ID
                        byte occupyFlag = dto.getOccupyFlag();  //是否被占用
                        // Status 0 asks for renewal and status 1 proceeds to the meeting screens.
                        // Status 2 shows a tip for personal rooms but still allows booking. Any
                        // other status does nothing.
                        switch (status) {
                            case 0:  //账号已过期
                                // With purchase authority the expired-account dialog offers the
                                // renewal screen; without it the dialog only tells the user to
                                // contact the enterprise administrator.
                                if (dto.isPurchaseAuthority()) {  //有购买权限（提示续费）
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.dialog_title_hint)
                                            .setMessage("您的视频会议账号已过期，是否前往续费？")
                                            .setNegativeButton(R.string.dialog_cancel, null)
                                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    VmContinueActivity.actionActivity(getActivity());
                                                }
                                            })
                                            .create().show();
                                } else {  //无购买权限（提示联系管理员）
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.dialog_title_hint)
                                            .setMessage("您的视频会议账号已过期，请联系您所在企业的管理员续费。")
                                            .setPositiveButton("好的", null)
                                            .create().show();
                                }

                                break;

                            case 1:  //账号可用（下一步判断是否被占用）

                                // A booking opens the appointment screen directly. A personal room
                                // depends on the occupy flag.
                                switch (requestType) {
                                    case TYPE_APPOINT_MEETING:   //预定会议
                                        VmAppointmentActivity.actionActivity(getActivity(),accountId);
                                        break;

                                    case TYPE_HELD_MEETING:     //个人会议
                                        // Flag 0 opens the personal room. Flag 1 offers to end the
                                        // other meeting first. Any other flag value does nothing.
                                        switch (occupyFlag) {  //会议占用标志（0表示未占用，1表示占用)
                                            case 0:
                                                //前往个人会议
                                                VmHeldmeetingActivity.actionActivity(getActivity(), accountId);
                                                break;
                                            case 1:  //已占用
                                                // Captured along with accountId by the dialog's
                                                // click handler, so both must stay effectively final
                                                // locals.
                                                Long meetingId = dto.getConfId();  //会议ID

                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle(R.string.dialog_title_hint)
                                                        .setMessage(R.string.meeting_occupy_dialog_hint)
                                                        .setNegativeButton(R.string.dialog_cancel, null)
                                                        .setPositiveButton("结束其他会议", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                // Ending the other meeting reuses cancelMeeting,
                                                                // whose completion shows a toast through the
                                                                // REQUEST_CANCEL_MEETING branch.
                                                                cancelMeeting(meetingId);
                                                                //进入个人会议
                                                                VmHeldmeetingActivity.actionActivity(getActivity(), accountId);
                                                            }
                                                        }).create().show();

                                                break;
                                        }
                                        break;
                                }

                                break;


                            case 2:
                                // For status 2 only the stored request type matters: personal
                                // rooms get an information dialog with no action, and bookings go
                                // straight to the appointment screen.
                                if (requestType == TYPE_HELD_MEETING) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.dialog_title_hint)
                                            .setMessage(R.string.meeting_tips2)
                                            .setPositiveButton(R.string.dialog_confirm, null)
                                            .create().show();

                                } else if (requestType == TYPE_APPOINT_MEETING) {
                                    VmAppointmentActivity.actionActivity(getActivity(), accountId);
                                }

                                break;
                        }

                    } else {          //没有账号
                        // With no account assigned, purchase authority decides whether the dialog
                        // offers online purchase or only tells the user to contact the
                        // administrator.
                        if(dto.isPurchaseAuthority()){  //有购买权限（提示需要购买）
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.dialog_title_hint)
                                    .setMessage("您无此操作权限，请确认是否已购买会议账号:\n如果是，请前往企业管理后台进行账号分配；\n如果否，请先购买账号。")
                                    .setNegativeButton(R.string.dialog_cancel, null)
                                    .setPositiveButton("线上购买", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VmBuyaccountActivity.actionActivity(getActivity());
                                        }
                                    })
                                    .create().show();

                        }else{  //弹出信息提示，关闭按钮
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.dialog_title_hint)
                                    .setMessage("您无此操作权限，请联系您所在企业的管理员购买会议账号。")
                                    .setPositiveButton("好的", null)
                                    .create().show();

                        }


                    }


                }


                break;

            // The outcome depends on purchase authority, the active account count, the total
            // account count and the all-trial flag. Example: authority true, active 0, total 3,
            // not all trial, extend type, so the renewal screen opens with no dialog.
            case REQUEST_CHECK_PURCHASE: //判断是否有购买权限、有没有可用的激活账号
                if (response == null) {
                    return false;
                }
                int purchaseType = ((VerifyPurchaseAuthorityRequest) request).getRequestType();
                VerifyPurchaseAuthorityResponse msg = ((VerifyPurchaseAuthorityRestResponse) response).getResponse();

                // A null payload ends handling with nothing shown.
                if(msg !=null){
                    boolean purchaseAuthority = msg.isPurchaseAuthority();   //是否有购买权限
                    int enterpriseActiveAccountCount = msg.getEnterpriseActiveAccountCount(); //可用账号数
                    // Read in every case but consulted only on the extend path when no active
                    // accounts remain.
                    int enterpriseAccountCount = msg.getEnterpriseAccountCount(); //判断企业有没有购买正式账号(此参数仅在延期时有用)

                    if (purchaseAuthority) {  //有购买权限
                        // Any positive active count means accounts are still usable; buying then
                        // asks for confirmation first, and zero or a negative count goes straight
                        // to purchase.
                        if (enterpriseActiveAccountCount > 0) { //有可用账号
                            switch (purchaseType) {
                                case TYPE_BUY:   //购买
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.dialog_title_hint)
                                            .setMessage("您的企业当前仍有账号可用，是否继续购买？")
                                            .setNegativeButton(R.string.dialog_cancel, null)
                                            .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    VmBuyaccountActivity.actionActivity(getActivity());

                                                }
                                            })
                                            .create().show();
                                    break;
                                case TYPE_CONTINUE:     //延期
                                    // When every account is a trial account, extension is refused
                                    // with a dialog; otherwise the renewal screen opens.
                                    if (msg.isAllTrial()) { //是否都是测试账号
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.dialog_title_hint)
                                                .setMessage("6方测试账号不可续期。")
                                                .setPositiveButton("确定", null)
                                                .create().show();
                                    } else { //不都是测试账号
                                        VmContinueActivity.actionActivity(getActivity());
                                    }

                                    break;
                            }
                        } else {  //无可用账号
                            switch (purchaseType) {     //根据传入的类型判断是跳购买还是延期
                                case TYPE_BUY:     //购买
                                    //线上购买账号
                                    VmBuyaccountActivity.actionActivity(getActivity());

                                    break;
                                case TYPE_CONTINUE:     //延期
                                    // With no active accounts, extension needs at least one formal
                                    // account ever bought; with a total count of 0 the user is
                                    // offered purchase instead.
                                    if (enterpriseAccountCount > 0) {   //企业有购买过正式账号,访问续期
                                        if (msg.isAllTrial()) { //是否都是测试账号
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.dialog_title_hint)
                                                    .setMessage("6方测试账号不可续期。")
                                                    .setPositiveButton("确定", null)
                                                    .create().show();
                                        } else { //不都是测试账号
                                            VmContinueActivity.actionActivity(getActivity());
                                        }

                                    } else {   //无正式账号(弹出购买)
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.dialog_title_hint)
                                                .setMessage("您的企业还没有购买过视频会议正式账号，请先购买。")
                                                .setNegativeButton(R.string.dialog_cancel, null)
                                                .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        //线上购买账号
                                                        VmBuyaccountActivity.actionActivity(getActivity());

                                                    }
                                                })
                                                .create().show();
                                    }
                                    break;
                            }
                        }


                    } else {  //无购买权限
                        // Without purchase authority both types end in an information-only dialog
                        // that names the operation the administrator must perform.
                        switch (purchaseType) {     //根据传入的类型判断是跳购买还是延期
                            case TYPE_BUY:     //购买
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.dialog_title_hint)
                                        .setMessage("您无此操作权限，请联系您所在企业的管理员购买账号。")
                                        .setPositiveButton("好的", null)
                                        .create().show();

                                break;
                            case TYPE_CONTINUE:     //延期
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.dialog_title_hint)
                                        .setMessage("您无此操作权限，请联系您所在企业的管理员进行账号延期。")
                                        .setPositiveButton("好的", null)
                                        .create().show();

                                break;
                        }
                    }
                }

                break;

            case REQUEST_CANCEL_MEETING:
                // Shown for any completed cancel request; the response content is not inspected.
                ToastManager.show(getActivity(), R.string.meeting_main_tips0);
                break;
        }
        // Returns false on every path, including after a response has been fully handled.
        return false;
    }
}
