/*
 * Runs the sign-in screen. On creation it starts a sync service, clears push notifications and
 * asks for permissions, then routes the user: logged-in users go to the main screen, first-time
 * users with guidance assets go to the guidance screen, and everyone else gets the sign-in form.
 * The form turns the sign-in button on once both fields hold text, checks the input, and sends a
 * logon request with a SHA-256 digest of the password. REST callbacks are routed by request id to
 * update the button and navigate. Tourist mode, set by an intent extra, shows a close button,
 * hides the skip link, and relaunches the app after a successful logon.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogoffEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.events.user.TouristJumpToLogonEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.push.PushNotification;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.services.SyncActivityService;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.TintUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.user.LogonCommand;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>用户登录界面</p>
 */
public class LogonActivity extends BaseFragmentActivity implements RestCallback, PermissionUtils.PermissionListener {
    
    /**
     * Intent extra set only by fromTourist; parseArguments reads it into mIsFormTourist.
     */
    private static final String KEY_FROM_TOURIST = "key_from_tourist";
    private static final int REQUEST_CODE_REGION = 101;
    /**
     * Request ids set on each request, so the shared RestCallback methods can tell a logon from an
     * agreement lookup.
     */
    private static final int REST_LOGON = 1;
    private static final int REST_APP_AGREEMENT = 2;

    /**
     * Must be read by parseArguments before initViews, which uses it to choose between the close
     * button and the skip link.
     */
    private boolean mIsFormTourist = false;

    private SeePasswordToggleView mSeePasswordToggleView;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private SubmitButton mBtnSignIn;
    private ExplosionField mExplosionField;
    private TextView mTvProtocol;
    private TextView mTvRegionCode;
    private ImageView mImageLogo;
    private ImageView mImageClose;
    private TextView mTvHangOut;
    private View mTopLayout;
    private int mShowPaintedEggshell;

    /**
     * The region sent with the logon. It comes from preferences in initViews and is replaced by
     * the picker result in onActivityResult.
     */
    private RegionCodeDTO mCurrentRegion;
    /**
     * Null until the first agreement request succeeds. After that, protocol links resolve locally
     * without another request.
     */
    private GetProtocolUrlResponse mProtocolUrlResponse;

    /**
     * Posts LogoffEvent first, then starts the screen with CLEAR_TASK together with NEW_TASK. This
     * wipes the current task so the logon screen becomes its only activity, and it also lets a
     * non-activity context start it.
     */
    public static void actionActivity(Context context) {
        EventBus.getDefault().post(new LogoffEvent());
        Intent intent = new Intent(context, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as actionActivity, but it posts TouristJumpToLogonEvent and marks the intent so the
     * screen runs in tourist mode.
     */
    public static void fromTourist(Context context) {
        EventBus.getDefault().post(new TouristJumpToLogonEvent());
        Intent intent = new Intent(context, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_FROM_TOURIST, true);
        context.startActivity(intent);
    }


    /* eventbus start */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogonEvent(LogonEvent event) {
        // State 3 is what onRestComplete posts after a successful logon, so a logon screen that
        // receives it closes. The isFinishing check avoids finishing twice.
        if (event != null && 3 == event.state) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
    /* eventbus end */

    /*
     * lify start
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sync service and the notification clearing run on every creation, before the
        // permission check and the routing.
        SyncActivityService.startService(this, "logon");

        // 启动应用，清除所有消息通知
        PushNotification.getInstance(TaltevoApp.getContext()).cancelNotification();

        //判断权限
        if (PermissionUtils.hasPermissionForLocation(this) && PermissionUtils.hasPermissionForStorage(this)
                && PermissionUtils.hasPermissionForPhone(this) && PermissionUtils.hasPermissionForCamera(this)
                && PermissionUtils.hasPermissionForContacts(this) && PermissionUtils.hasPermissionForAudio(this)) {
            // With all six permission groups held, initData runs at once, and the device id is not
            // set here. Otherwise the request below resumes the flow through onPermissionGranted
            // or onPermissionDenied.
            initData();
        } else {
            PermissionUtils.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.WRITE_CONTACTS,
                    android.Manifest.permission.RECORD_AUDIO}, null, null, 0);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The device id is set from the IMEI only after the permission dialog.
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        initData();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denial does not block the screen. The flow continues exactly as it would after a
        // grant.
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // PermissionUtils gets the result first, with this activity as its listener. Only codes it
        // does not handle reach the framework.
        if (!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Chooses where the user goes. It must run after the permission step, because it may set the
     * layout or finish the activity.
     */
    private void initData() {

        if (LocalPreferences.isLoggedIn(this)) {
            MainActivity.actionActivity(this);
            // A logged-in user never sees the form, because the activity finishes right after
            // opening the main screen.
            finish();
        } else {

            boolean isFirstTime = LocalPreferences.getBoolean(this, "pref_key_first_time_open", true);
            if (isFirstTime) {

                try {
                    // Guidance is shown only when the assets guidance folder holds at least one
                    // entry. In that case the first-time flag stays untouched here, and return
                    // skips the form setup.
                    String[] list = getAssets().list("guidance");
                    if (list != null && list.length > 0) {
                        AppGuidanceActivity.actionActivity(this);
                        finish();
                        return;
                    } else {
                        // Clears the flag when there are no guidance assets, so later launches
                        // skip the asset lookup.
                        LocalPreferences.saveBoolean(this, "pref_key_first_time_open", false);
                    }
                } catch (IOException e) {
                    // A failed asset listing is only logged, and the flow falls through to the
                    // sign-in form.
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            setContentView(R.layout.activity_account_sign_in);

            // The order matters: parseArguments sets the tourist flag, initViews reads it and
            // creates the fields and button, and initListeners then attaches watchers to those
            // fields.
            parseArguments();
            initViews();
            initListeners();

            if (!mIsFormTourist) {
                setConnectMessageClientOnResume(false);
            }
        }
    }

    private void parseArguments() {
        if (getIntent() != null) {
            mIsFormTourist = getIntent().getBooleanExtra(KEY_FROM_TOURIST, false);
        }
    }
    
    private void initViews() {
        // Attaches an explosion overlay to the window. toDevOptions uses it to animate the tapped
        // view.
        mExplosionField = ExplosionField.attach2Window(this);

        mTopLayout = findViewById(R.id.top_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the top layout is padded by the status bar height, so its
            // content starts below the status bar.
            mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }

        mImageClose = (ImageView) findViewById(R.id.iv_close);
        mImageClose.setVisibility(mIsFormTourist ? View.VISIBLE : View.GONE);

        mImageLogo = (ImageView) findViewById(R.id.img_logo);
        // The logo drawable is looked up by name. A result of 0 means no such resource, and then
        // the layout's own image stays.
        int logoResId = getResources().getIdentifier("ic_account_launcher", "drawable", getPackageName());
        if (logoResId != 0) {
            mImageLogo.setImageResource(logoResId);
        }

        mTvHangOut = (TextView) findViewById(R.id.tv_hangout);
        mTvHangOut.setVisibility(mIsFormTourist ? View.GONE : View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.logon_visitor_next_white_botton);
        drawable = TintUtils.tintDrawable(drawable, getResources().getColor(R.color.logon_text_color));
        // Bounds are set explicitly because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws nothing for a drawable without bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvHangOut.setCompoundDrawables(null, null, drawable, null);
        
        mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnSignIn = (SubmitButton) findViewById(R.id.btn_sign_in);
        mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
        // Binds the toggle to the password field so it can switch how the password is shown.
        mSeePasswordToggleView.setEditText(mEtPassword);

        getWindow().setBackgroundDrawable(null);

        TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);
        tvCopyright.setText(Vendor.copyright());

        String account = LocalPreferences.getString(this, "pref_key_last_logon_account", "");
        if (!TextUtils.isEmpty(account)) {
            // Pre-fills the last account used and moves focus to the password field, since the
            // phone number is already there.
            mEtPhone.setText(account);
            mEtPhone.clearFocus();
            mEtPassword.requestFocus();
        }

        // Falls back to the region code LoginUtils gives for null when no region was saved. Only
        // the code is stored, so the DTO is rebuilt with just that field.
        int code = LocalPreferences.getInt(this, "pref_key_last_logon_account_region", LoginUtils.getRegionCode(null));
        mCurrentRegion = new RegionCodeDTO();
        mCurrentRegion.setCode(code);
        mTvRegionCode.setText(LoginUtils.getRegionCodeDisplay(mCurrentRegion));

        LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

        // Sets the button's first state before any typing. The text watcher keeps it current after
        // that.
        refreshSignInButtonStatus();

        initProtocal();
    }

    /**
     * 处理协议文字
     */
    private void initProtocal() {

        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
        // Html.fromHtml turns each anchor in the string resource into a URLSpan whose URL is the
        // anchor's href.
        mTvProtocol.setText(Html.fromHtml(getString(R.string.sign_in_protocol)));

        mTvProtocol.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
        //设置点击的背景颜色
        mTvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));

        //处理转化后的HTML超链接
        CharSequence text = mTvProtocol.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            // Keeps a reference to the original spans, because clearSpans below empties the copy,
            // not this text.
            Spannable sp = (Spannable) mTvProtocol.getText();

            //得到要处理的URLSpan
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            //清除所有的Span
            style.clearSpans();
            for (URLSpan url : urls) {

                //代理转化后的URLSpan的点击事件
                ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan(url.getURL());
                // The href value becomes the protocol key that ProtocolUrlSpan passes on when
                // tapped.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

            mTvProtocol.setText(style);
        }

    }

    private void initListeners() {

        setOnClickListener(R.id.iv_close);
        setOnClickListener(R.id.layout_region_code);
        setOnClickListener(R.id.btn_sign_in);
        setOnClickListener(R.id.tv_password_forgetten);
        setOnClickListener(R.id.tv_regist);
        setOnClickListener(R.id.tv_hangout);

        // Both fields share one watcher, so an edit in either one re-evaluates the sign-in button.
        mEtPhone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);

        initKeyBoardListener();

        findViewById(R.id.img_logo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toDevOptions(view);
            }
        });

        findViewById(R.id.tv_copyright).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toDevOptions(view);
            }
        });

    }

    /**
     * Replaces a plain URLSpan so that a tap resolves the protocol key to a server-provided URL
     * instead of opening the href directly.
     */
    private class ProtocolUrlSpan extends ClickableSpan {

        private String protocol;

        public ProtocolUrlSpan(String protocol) {
            this.protocol = protocol;
        }

        @Override
        public void onClick(View view) {
            // With a cached response the URL is resolved locally. Without one, getAgreements
            // fetches it, and onRestComplete caches the response and then opens the URL.
            if (mProtocolUrlResponse != null) {
                UrlHandler.redirect(LogonActivity.this, GetAgreementProtocolRequest.getProtocolUrl(mProtocolUrlResponse, protocol));
            } else {
                getAgreements(protocol);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws links in white with an underline, whatever the TextView's own link colour is.
            ds.setColor(ContextCompat.getColor(LogonActivity.this, R.color.sdk_color_white));
            ds.setUnderlineText(true);
        }

    }

    /**
     * Routes all plain button clicks through the one MildClickListener, which dispatches on the
     * view id.
     */
    private void setOnClickListener(int ResId) {
        findViewById(ResId).setOnClickListener(mMildClickListener);
    }
    /*
     * lify end
     */
    
    /*
     * On Result start
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REGION:
                // A cancelled picker or a missing intent leaves the current region unchanged.
                if(data != null && resultCode == RESULT_OK) {
                    String json = data.getStringExtra("region_json");
                    // The picker returns the chosen region as JSON under region_json. It replaces
                    // the region that logon will send.
                    mCurrentRegion = GsonHelper.fromJson(json, RegionCodeDTO.class);
                    mTvRegionCode.setText(mCurrentRegion.getRegionCode());
                }
                break;
                
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /*
     * on Result end
     */
    
    /*
     * widget click listener start
     */

    private void toDevOptions(View view) {
        // Example: taps one through five only raise the count. Tap six makes it 6, which is above
        // 5, so it resets to 0 and the view explodes. Developer options open only when the
        // animation ends.
        mShowPaintedEggshell++;
        if (mShowPaintedEggshell > 5) {
            mShowPaintedEggshell = 0;
            mExplosionField.explode(view, new ExplosionCallback() {

                @Override
                public void onExplosionEnd() {
                    DeveloperOptionsActivity.action(LogonActivity.this);
                }
            });
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.layout_region_code:
                    ChoiceCountryAndRegionActivity.actionActivityForResult(LogonActivity.this, REQUEST_CODE_REGION);
                    break;
                case R.id.btn_sign_in:
                    // The keyboard is hidden before validation, so toasts and the button state are
                    // visible. logon runs only if check passes.
                    hideSoftInputFromWindow();
                    if(check()) {
                        logon();
                    }
                    break;
                case R.id.tv_regist:
                    SignUpActivity.actionActivity(LogonActivity.this);
                    break;
                case R.id.tv_password_forgetten:
                    PasswordForgottenActivity.actionActivity(LogonActivity.this);
                    break;
                case R.id.tv_hangout:
                    // The skip link opens the main screen without finishing this activity.
                    MainActivity.actionActivity(LogonActivity.this);
                    break;
                case R.id.iv_close:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * widget click listener end
     */

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSignInButtonStatus();
        }
    };

    private void refreshSignInButtonStatus() {
        // In debuggable builds the button state is never changed here, so it keeps whatever state
        // it has.
        if (StaticUtils.isDebuggable()) {
            return;
        }

        // The button state is 1 when both fields are non-empty and 0 otherwise. onRestStateChanged
        // uses 2 while a logon request runs.
        if (mEtPhone != null && !Utils.isNullString(mEtPhone.getText().toString()) && mEtPassword != null && !Utils.isNullString(mEtPassword.getText().toString())) {
            mBtnSignIn.updateState(1);
        } else {
            mBtnSignIn.updateState(0);
        }
    }

    /*
     * 点击登录
     */
    private boolean check() {
        boolean isPass = false;
        fillinPassword();
        // Checks run in a fixed order, and the first failure wins. For a China region, the phone
        // number must pass LoginUtils.checkPhone; that branch shows no toast of its own here.
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            ToastManager.showToastShort(this, R.string.sign_up_no_phone);
        } else if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString()) && !LoginUtils.checkPhone(mEtPhone)) {
            // 手机号校验未通过
        } else if (TextUtils.isEmpty(mEtPassword.getText())) {
            ToastManager.showToastShort(this, R.string.sign_in_no_password);
        } else {
            isPass = true;
        }

        return isPass;
    }

    private void fillinPassword() {
        if (StaticUtils.isDebuggable() && !Utils.isNullString(mEtPhone.getText().toString()) && Utils.isNullString(mEtPassword.getText().toString())) {
            mEtPassword.setText("123456");
        }
    }
    
    private void logon() {
        LogonCommand cmd = new LogonCommand();
        cmd.setUserIdentifier(mEtPhone.getText().toString());
        // Only the SHA-256 digest of the typed password goes into the command. The namespace id is
        // fixed at 1 for both requests on this screen.
        cmd.setPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
        cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
        cmd.setNamespaceId(1);
        cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));

        LogonRequest request = new LogonRequest(this, cmd);
        request.setId(REST_LOGON);
        request.setRestCallback(this);
        // When call() returns null, executeRequest gets null. Otherwise the request is marked with
        // setIgnoreHistory(true) before it runs.
        executeRequest(request.call() == null ? null : request.call().setIgnoreHistory(true));
    }

    private void getAgreements(String protocol) {
        ServiceAgreementCommand cmd = new ServiceAgreementCommand();
        cmd.setNamespaceId(1);
        GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(this, cmd, protocol);
        request.setId(REST_APP_AGREEMENT);
        request.setRestCallback(this);
        // Runs when a protocol link is tapped before any agreement response is cached. The tapped
        // protocol key travels with the request.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LOGON:
                // After a successful logon, LogonEvent(3) is posted. A tourist then relaunches the
                // app's launch intent with CLEAR_TOP, while a normal user opens the main screen
                // and this activity finishes.
                mBtnSignIn.updateState(1);
                EventBus.getDefault().post(new LogonEvent(3));
                if(mIsFormTourist) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MainActivity.actionByLogon(this);
                    finish();
                }
                break;
            case REST_APP_AGREEMENT:
                hideProgress();
                // Caches the response for later taps, then opens the URL this request resolved for
                // the tapped protocol.
                mProtocolUrlResponse = ((GetAgreementProtocolRequest)request).getProtocolUrlResponse();
                String url = ((GetAgreementProtocolRequest)request).getUrl();
                UrlHandler.redirect(LogonActivity.this, url);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        if(request.getId() == REST_LOGON) {
            // A failed logon calls LocalPreferences.offLine and puts the button back in state 1 so
            // the user can retry.
            LocalPreferences.offLine(this);
            mBtnSignIn.updateState(1);
        } else if (request.getId() == REST_APP_AGREEMENT) {
            hideProgress();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if(request.getId() == REST_LOGON) {
            // Button states follow the logon request: 2 while it runs, and 1 when it is idle, done
            // or quit.
            switch (state) {
                case IDEL:
                    mBtnSignIn.updateState(1);
                    break;
                case RUNNING:
                    mBtnSignIn.updateState(2);
                    break;
                case DONE:
                case QUIT:
                    mBtnSignIn.updateState(1);
                    break;
                default:
                    break;
            }
        } else if (request.getId() == REST_APP_AGREEMENT) {
            // The progress indicator is shown only while an agreement lookup runs. Any other state
            // hides it.
            switch (state) {
                case RUNNING:
                    showProgress();
                    break;
                default:
                    hideProgress();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts AuthChangedEvent with the EXIT code before the normal back handling closes the
        // screen.
        EventBus.getDefault().post(new AuthChangedEvent(AuthorizationState.EXIT.code));
        super.onBackPressed();

    }

    private void initKeyBoardListener() {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Runs on every layout pass of the content view, including the resize when the keyboard opens
     * or closes. It hides the logo block while the keyboard is shown and restores it when the
     * keyboard is gone.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            boolean keyboardShown = SmileyUtils.isKeyboardShown(rootView);
            findViewById(R.id.layout_image_logo).setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
        }
    };

}
