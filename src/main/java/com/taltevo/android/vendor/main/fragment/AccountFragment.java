/*
 * Shows the signed-in user's name and avatar plus settings rows for address, clear cache, update
 * check, feedback, about and log out. Each row's click goes through one MildClickListener that
 * switches on the view id. User data is read from UserCacheSupport when the view is created, on
 * every resume, and whenever the ChangeNotifier reports the user cache URI dirty. An update check
 * starts VersionCheckerService with this fragment's identifier, and the result comes back as an
 * EventBus event that is ignored unless its checker id matches. Logging out clears local session
 * state and finishes the host activity.
 */
package com.taltevo.android.vendor.main.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.version.VersionUpdateHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.events.AppVersionCheckerEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.activity.FeedbackActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.auth.AuthUtils;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonOffRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.services.VersionCheckerService;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.AboutUsActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends BaseFragment implements ChangeNotifier.ContentListener, RestCallback, TaltevoApp.OnContextChangedListener {

    private static final String TAG = AccountFragment.class.getSimpleName();

    private TextView mTvName;
    private TextView mVersion;
    private TextView mTvAddressInfo;
    private BottomDialog mBottomDialog;
    private UserInfo mUserInfo;
    private CircleImageView mImgAvatar;
    /**
     * Watches the user cache URI; registered in initData, then unregistered and nulled in
     * onDestroyView.
     */
    private ChangeNotifier mNotifier;

    /**
     * Created once per fragment; its id tags the update checks this fragment starts, so updateApp
     * can ignore results from other checks.
     */
    private VersionCheckerService.VersionCheckerIdentifier mVersionCheckerIdentifier = new VersionCheckerService.VersionCheckerIdentifier();


    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.img_avatar:
                case R.id.layout_user_info:
                    //修改个人信息页面
                    if (LocalPreferences.isLoggedIn(getActivity())) {
                        MyProfileEditorActivity.actionActivity(getActivity());
                    } else {
                        LogonActivity.fromTourist(getActivity());
                    }
                    break;
                case R.id.layout_family_info: //地址管理
                    // Address management opens only when AccessController.verify passes for
                    // Access.AUTH.
                    if (AccessController.verify(getActivity(), Access.AUTH)) {
                        AllAddressFragment.actionActivity(getActivity());
                    }
                    break;
                case R.id.layout_clear_cache: //清除缓存
                    showProgress();
                    // The job submits itself in its constructor; the progress shown here is hidden
                    // in its onFutureDone.
                    new ClearCacheJob();
                    break;
                case R.id.layout_check_update: //检查新版本
                    requestVersionCode();
                    break;
                case R.id.layout_feedback: //意见反馈
                    FeedbackActivity.actionActivity(getActivity(), ForumHelper.getFeedbackForumId());
                    break;
                case R.id.layout_about_us: //关于我们
                    AboutUsActivity.action(getActivity());
                    break;
                case R.id.tv_exit: //退出登录
                    // For a guest the exit row does nothing and no dialog appears.
                    if (LocalPreferences.isLoggedIn(getActivity())) {
                        handleExit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppVersionCheckerEvent(AppVersionCheckerEvent event) {
        // Delivered on the main thread, so updateApp can show a dialog directly.
        updateApp(event);
    }

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    public AccountFragment() { }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListeners uses the views found by initViews, and initData writes to
        // mImgAvatar and mTvName.
        initViews();
        initListeners();
        initData();
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes name and avatar every time the fragment resumes, for example after the profile
        // editor closes.
        updateUserAccountInfo();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (null != mNotifier) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // isAdded keeps the refresh from touching views once the fragment has left its activity;
        // other URIs are ignored.
        if (isAdded() && CacheProvider.CacheUri.CONTENT_USER_URI.equals(uri)) {
            updateUserAccountInfo();
        }
    }

    private void initData() {
        updateUserAccountInfo();
        mNotifier = new ChangeNotifier(getActivity(), new Uri[] { CacheProvider.CacheUri.CONTENT_USER_URI }, this).register();
    }

    private void initViews() {
        setTitle(R.string.combo_account);

        mImgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);

        //获得版本号
        mVersion = (TextView) findViewById(R.id.text_version);
        mVersion.setText(getString(R.string.app_version, StaticUtils.getVersionName()));

        //家庭区域
        mTvAddressInfo = (TextView) findViewById(R.id.tv_addr_hint);
        mTvAddressInfo.setText(AuthUtils.getAuthTypeName(getActivity()));
    }

    private void initListeners() {
        //头像
        mImgAvatar.setOnClickListener(mMildClickListener);
        //头像
        findViewById(R.id.img_avatar).setOnClickListener(mMildClickListener);
        //个人信息
        findViewById(R.id.layout_user_info).setOnClickListener(mMildClickListener);
        //家庭管理
        findViewById(R.id.layout_family_info).setOnClickListener(mMildClickListener);
        //清楚缓存
        findViewById(R.id.layout_clear_cache).setOnClickListener(mMildClickListener);
        //检查新版本
        findViewById(R.id.layout_check_update).setOnClickListener(mMildClickListener);
        //意见反馈
        findViewById(R.id.layout_feedback).setOnClickListener(mMildClickListener);
        //关于我们
        findViewById(R.id.layout_about_us).setOnClickListener(mMildClickListener);
        //退出当前用户
        findViewById(R.id.tv_exit).setOnClickListener(mMildClickListener);

        TaltevoApp.bindContext(this);
    }

    private void updateUserAccountInfo() {
        // For a guest only the avatar background is reset and the name keeps whatever it showed.
        // For a signed-in user with no cached UserInfo, both views stay unchanged.
        if (!LocalPreferences.isLoggedIn(getActivity())) {
            mImgAvatar.setBackgroundResource(R.drawable.default_avatar_person);
        } else {
            mUserInfo = UserCacheSupport.get(getActivity());
            if (mUserInfo != null) {
                mTvName.setText(mUserInfo.getNickName());
                RequestManager.applyPortrait(mImgAvatar, R.color.bg_transparent, R.drawable.default_avatar_person, mUserInfo.getAvatarUrl());
            }
        }
    }

    private void actionUrl(String url) {
        UrlHandler.redirect(getActivity(), url);
    }

    private void handleExit() {
        // The dialog is built on first use and reused on later taps.
        if (null == mBottomDialog) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, R.string.others_main_exit, BottomDialogItem.STYLE_WARNING));
            mBottomDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    // Id 0 is the single exit item added above.
                    if (0 == item.id) {
                        logonOffRequest();
                    }
                }
            });
            mBottomDialog.setMessage(R.string.others_activity_exit_msg);
        }
        mBottomDialog.show();
    }

    private void logonOffRequest() { //注销用户
        LogonOffRequest request = new LogonOffRequest(getActivity());
        // The logoff request is only sent. doExit runs straight away without waiting for a
        // response, so local sign-out happens whatever the request's outcome.
        executeRequest(request.call());

        doExit();
    }

    private void doExit() {
        NotificationUtils.cancelNotification(getActivity(), 1);
        LocalPreferences.offLine(getActivity());
        StaticUtils.setSessionId("");
        // For a BaseFragmentActivity host the pause-time disconnect of the message client is
        // turned off; the client is disconnected explicitly on the next lines instead.
        if (null != getActivity() && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)getActivity()).setDisconnectMessageClientOnPause(false);
        }

        TaltevoApp.getClientController().disconnect(true);
        // Needs the fragment still attached, since getActivity() is used here without a null
        // check.
        getActivity().finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // No request id is handled; false is returned for every response.
        switch (request.getId()) {
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Returns true for every error without looking at it.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void onContextChanged() {
    }

    /**
     * Clears the cache on the app thread pool and also acts as the job's FutureListener, so one
     * object is both the work and the callback for its result.
     */
    private class ClearCacheJob implements ThreadPool.Job<Boolean>, FutureListener<Boolean> {
        public ClearCacheJob() {
            TaltevoApp.getThreadPool().submit(this, this, true);
        }

        @Override
        public Boolean run(ThreadPool.JobContext jc) {
            // Runs as the pool job; the flag it returns decides whether onFutureDone shows the
            // success toast.
            return FileManager.ClearCache(getActivity());
        }

        @Override
        public void onFutureDone(Future<Boolean> future) {
            // Progress is hidden whatever the outcome; a false result shows no message.
            hideProgress();
            Boolean result = future.get();

            if (result) {
                ToastManager.showToastShort(getActivity(), R.string.toast_clear_catch_success);
            }
        }
    }

    private void requestVersionCode() {
        // Nothing comes back here; the outcome arrives later through onAppVersionCheckerEvent.
        VersionCheckerService.start(getActivity(), mVersionCheckerIdentifier, false);
    }

    private void updateApp(AppVersionCheckerEvent event) {
        if (null != event) {
            // Stops if the host is finishing, so no dialog opens over a closing screen.
            if (isFinishing()) {
                return;
            }
            // Events from checks started with another identifier carry a different id and are
            // dropped.
            if (event.checkerId != mVersionCheckerIdentifier.getId()) {
                return;
            }

            VersionUpdateHelper.showUpdateDialog(getActivity(), event);
        }
    }
}
