/*
 * Runs a phone sign-up screen in two steps: a verification code is requested for a region and
 * phone, then the code, a password and the accepted agreement are submitted to verify and log on.
 * The three input fields drive button enablement through text watchers. Code requests start a
 * 60-second countdown that locks the region and phone fields. The request callbacks, routed by
 * request id, update the retry state, the countdown and the agreement URL cache. A verify request
 * is sent only when commit finds a non-empty token in LocalPreferences; sign-up clears that token
 * before each fresh request.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.rest.user.ResendVerificationCodeByAppKeyRequest;
import com.taltevo.android.rest.user.SignUpByAppKeyRequest;
import com.taltevo.android.rest.user.VerifyAndLogonRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.user.ResendVerificationCodeCommand;
import com.taltevo.rest.user.SignupCommandByAppKey;
import com.taltevo.rest.user.VerifyAndLogonCommand;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends BaseFragmentActivity implements RestCallback{

	private static final int REQUEST_CODE_REGION = 101;

	private View mTopLayout;

	private View mLayoutRegionCode;
	private TextView mTvRegionCode;
	private EditText mEtPhone;
	private EditText mEtVCode;
	private EditText mEtPassword;
	private ImageView mIvEditPhone;
	private Button mBtnVcodeTrigger;
	private SubmitButton mBtnSignUp;
	private SeePasswordToggleView mSeePasswordToggleView;
	private LinkCheckBox mTvProtocol;
	private GetProtocolUrlResponse mProtocolUrlResponse;

	/**
	 * True once a code request has been sent. It makes the code button resend with the stored
	 * token, as long as the region and phone are unchanged. It is cleared when sign-up fails or
	 * returns an empty token.
	 */
	private volatile boolean isVcodeRetry = false;
	private RegionCodeDTO mCurrentRegion;
	/**
	 * Region and phone captured by signUp. isRegionOrPhoneModified compares them with the current
	 * input to decide between resend and a fresh sign-up.
	 */
	private int mRegionToGetVCode = 0;
	private String mPhoneToGetVCode = "";

	/**
	 * Request ids set on each request and switched on in all three RestCallback methods to tell
	 * the responses apart.
	 */
	private static final int REST_SIGN_UP = 1;
	private static final int REST_VERIFY = 2;
	private static final int REST_RESEND_VCODE = 3;
	private static final int REST_APP_AGREEMENT = 4;

	/**
	 * Countdown length in milliseconds (60000). updateButtonState measures the remaining time
	 * against startTime.
	 */
	private static final long TIME_LIMT = 1000 * 60;
	private long startTime;// 记录开始时的时间
	/**
	 * Label shown on the unlocked code button after a first request. The edit-phone icon switches
	 * it to vcode_get; a running countdown sets it back to vcode_retry.
	 */
	private int mRetryHintResId = R.string.vcode_retry;

	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, SignUpActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_sign_up);
		LocalPreferences.offLine(this);
		initViews();
		initListeners();
	}

    private void initViews() {
		mTopLayout = findViewById(R.id.top_layout);
		mTopLayout.setPadding(0, DensityUtils.getStatusBarHeight(this),0,0);
        mLayoutRegionCode = findViewById(R.id.layout_region_code);
		mTvRegionCode = (TextView) findViewById(R.id.tv_region_code);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVCode = (EditText) findViewById(R.id.et_vcode);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mIvEditPhone = (ImageView) findViewById(R.id.iv_edit_phone);
        mBtnVcodeTrigger = (Button) findViewById(R.id.btn_vcode_triggle);
        mBtnSignUp = (SubmitButton) findViewById(R.id.btn_sign_up);
		mSeePasswordToggleView = (SeePasswordToggleView) findViewById(R.id.see_password_toggle_view);
		mSeePasswordToggleView.setEditText(mEtPassword);

		initProtocal();

		// Region picker visibility is decided by LoginUtils from the region layout and phone icon
		// views.
		LoginUtils.configRegionPickerVisible(findViewById(R.id.layout_region_code), findViewById(R.id.iv_phone));

		// Run once here so both buttons start in a state that matches the fields, which are
		// normally empty, before any watcher fires.
		refreshVCodeButtonStatus();
		refreshSignUpButtonStatus();
    }

    private void initProtocal() {
		mTvProtocol = (LinkCheckBox)findViewById(R.id.tv_protocol);
		mTvProtocol.setCompoundDrawables(LogonColorUtils.getProtocolCheckDrawable(this), null, null, null);
		mTvProtocol.setText(Html.fromHtml(this.getString(R.string.sign_up_checkbox_contract)));
		mTvProtocol.setMovementMethod(LinkCheckBox.CustomLinkMovementMethod.getInstance());
		mTvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
		CharSequence charSequence = mTvProtocol.getText();
		// Html.fromHtml output normally carries URLSpans. The rewrite is skipped if the text is
		// not Spannable, leaving the plain links in place.
		if (charSequence instanceof Spannable) {
			int end = charSequence.length();
			Spannable sp = (Spannable) mTvProtocol.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
			// The copy keeps the text but drops every span. Each link range is then re-marked with
			// a ProtocolUrlSpan at the start and end taken from the original spans, so the new
			// span replaces the raw URL target.
			style.clearSpans();
			// Replace the html links with spans that resolve the agreement url on click
			for (URLSpan url : urls) {
				ProtocolUrlSpan myURLSpan = new ProtocolUrlSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			mTvProtocol.setText(style);
		}

	}

	private void initListeners() {
		setOnClickListener(R.id.imagebutton_back);
		setOnClickListener(R.id.iv_edit_phone);
		setOnClickListener(R.id.layout_region_code);
		setOnClickListener(R.id.btn_vcode_triggle);
		setOnClickListener(R.id.btn_sign_up);
		// Phone edits refresh both buttons, because the code button depends only on the phone. The
		// shared watcher below serves the code and password fields and refreshes only the sign-up
		// button.
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				refreshVCodeButtonStatus();
				refreshSignUpButtonStatus();
			}
		});
		mEtVCode.addTextChangedListener(mTextWatcher);
		mEtPassword.addTextChangedListener(mTextWatcher);
	}

	private void setOnClickListener(int ResId) {
		findViewById(ResId).setOnClickListener(mMildClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped before the switch, including those for other
		// request codes. Only RESULT_OK results with other codes reach the superclass.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode){
				case REQUEST_CODE_REGION:
					if(data != null){
						String regionJson = data.getStringExtra("region_json");
						// The picker returns the region as JSON under region_json. The parsed
						// object replaces mCurrentRegion, which every request then reads through
						// LoginUtils.getRegionCode.
						mCurrentRegion = GsonHelper.fromJson(regionJson, RegionCodeDTO.class);
						mTvRegionCode.setText(mCurrentRegion.getRegionCode());
					}
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	private MildClickListener mMildClickListener = new MildClickListener() {

		@Override
		public void onMildClick(View v) {
            switch (v.getId()) {
				case R.id.layout_region_code:
					ChoiceCountryAndRegionActivity.actionActivityForResult(SignUpActivity.this, REQUEST_CODE_REGION);
					break;
                case R.id.btn_sign_up:
                    commit();
                    break;
                case R.id.imagebutton_back:
                    finish();
                    break;
                case R.id.iv_edit_phone:
                    // Moving startTime back by the full limit makes the remaining time startTime
                    // minus now, which is not positive. updateButtonState therefore unlocks the
                    // phone and region at once, and the pending timer tick also lands in the
                    // unlocked branch.
                    startTime = startTime - TIME_LIMT;
					mRetryHintResId = R.string.vcode_get;
                    updateButtonState();
	                mEtPhone.requestFocus();
                    mEtPhone.setSelection(mEtPhone.length());
                    break;
				case R.id.btn_vcode_triggle:
                    // Phone format is checked only for the China region. Other regions go straight
                    // to the send logic.
                    if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
						if (LoginUtils.checkPhone(mEtPhone)) {
							// Resend only while the last sign-up targeted the same region and
							// phone. Otherwise the stored token is cleared and a new sign-up
							// issues a code for the new number.
							if (isVcodeRetry && !isRegionOrPhoneModified()) {
								resendVerificationCode();
							} else {
								LocalPreferences.saveToken(SignUpActivity.this, "");
								signUp();
							}
						}
					} else {
						if (isVcodeRetry && !isRegionOrPhoneModified()) {
							resendVerificationCode();
						} else {
							LocalPreferences.saveToken(SignUpActivity.this, "");
							signUp();
						}
					}
				default:
                    break;
            }

		}
	};

    private void refreshVCodeButtonStatus() {
		// The code button is enabled for any non-empty phone text. Format checks happen on click.
		if (mEtPhone != null && !Utils.isNullString(mEtPhone.getText().toString())) {
			mBtnVcodeTrigger.setEnabled(true);
		} else {
			mBtnVcodeTrigger.setEnabled(false);
		}
    }

	private void refreshSignUpButtonStatus() {
		if (mEtPhone != null && !Utils.isNullString(mEtPhone.getText().toString()) && mEtVCode != null
				&& !Utils.isNullString(mEtVCode.getText().toString()) && mEtPassword != null
				&& !Utils.isNullString(mEtPassword.getText().toString())) {
            mBtnSignUp.updateState(1);
		} else {
			mBtnSignUp.updateState(0);
		}
    }

    /**
     * The countdown starts before the request is sent, so the button locks even while the request
     * is in flight. onRestError resets startTime to 0 to unlock it.
     */
    private void resendVerificationCode() {
		startTimer();
		ResendVerificationCodeCommand cmd = new ResendVerificationCodeCommand();
		cmd.setSignupToken(LocalPreferences.getToken(this));
		cmd.setNamespaceId(1);
		cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
		ResendVerificationCodeByAppKeyRequest request = new ResendVerificationCodeByAppKeyRequest(SignUpActivity.this,
				cmd);
		request.setId(REST_RESEND_VCODE);
		request.setRestCallback(this);
		executeRequest(request.call());
		isVcodeRetry = true;
    }

	/**
	 * Checks run in order and stop at the first failure: phone present, China-format phone, code
	 * present, password rule, agreement checked, then a stored token. An empty token means no
	 * successful sign-up produced one, so the user is asked to request a code first.
	 */
	private void commit() {
		if (TextUtils.isEmpty(mEtPhone.getText())) {
			ToastManager.showToastShort(this, R.string.sign_up_no_phone);
			return;
		}

		if (LoginUtils.isChinaRegion(mTvRegionCode.getText().toString())) {
			if (!LoginUtils.checkPhone(mEtPhone)) {
				return;
			}
		}

		if (TextUtils.isEmpty(mEtVCode.getText())) {
			ToastManager.showToastShort(this, R.string.sign_up_no_vcode);
			return;
		}

		if (!LoginUtils.checkPassword(mEtPassword)) {
			return;
		}

		if (!mTvProtocol.isChecked()) {
			ToastManager.show(this, "请先阅读并接受服务协议和隐私声明");
			return;
		}

		if (Utils.isNullString(LocalPreferences.getToken(this))) {
			ToastManager.showToastShort(this, R.string.toast_vcode_needed);
			return;
		}

		// Just verify
        verifyAndLogon();
    }

	private void signUp() {
		String phone = mEtPhone.getText().toString();
		startTimer();
		// Captured at send time so a later resend can confirm the user has not changed the number
		// since this request.
		mRegionToGetVCode = LoginUtils.getRegionCode(mCurrentRegion);
		mPhoneToGetVCode = phone;
		SignupCommandByAppKey cmd = new SignupCommandByAppKey();
        cmd.setType("mobile");
		cmd.setUserIdentifier(phone);
		// Override flag, channel id from the tracking pid and namespace 1 are fixed for every
		// sign-up.
		cmd.setIfExistsThenOverride(0);
		cmd.setChannel_id((long)StaticUtils.getTrackPid());
		cmd.setNamespaceId(1);
		cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
		SignUpByAppKeyRequest request = new SignUpByAppKeyRequest(SignUpActivity.this, cmd);
		request.setId(REST_SIGN_UP);
		request.setRestCallback(this);
		executeRequest(request.call());
		isVcodeRetry = true;
    }

	private void getAgreements(String protocol) {
		ServiceAgreementCommand cmd = new ServiceAgreementCommand();
		cmd.setNamespaceId(1);
		GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(SignUpActivity.this, cmd, protocol);
		request.setId(REST_APP_AGREEMENT);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private void verifyAndLogon() {
		VerifyAndLogonCommand cmd = new VerifyAndLogonCommand();
		cmd.setSignupToken(LocalPreferences.getToken(this));
		cmd.setVerificationCode(mEtVCode.getText().toString());
		// The password is sent only as a SHA-256 digest. The same digest, with the phone, is
		// handed to request.cache.
		cmd.setInitialPassword(EncryptUtils.digestSHA256(mEtPassword.getText().toString()));
		cmd.setDeviceIdentifier(LocalPreferences.getDeviceID(this));
		cmd.setNamespaceId(1);
		cmd.setRegionCode(LoginUtils.getRegionCode(mCurrentRegion));
		VerifyAndLogonRequest request = new VerifyAndLogonRequest(SignUpActivity.this, cmd);
		request.cache(mEtPhone.getText().toString(), cmd.getInitialPassword());
		request.setId(REST_VERIFY);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private void startTimer() {
		// Clearing the code field also sets the sign-up button back to its incomplete state
		// through the text watcher.
		mEtVCode.setText("");
		startTime = System.currentTimeMillis();
		updateButtonState();
	}

	private void updateButtonState() {
		if (this.isFinishing()) {
			return;
		}
		// Remaining time = 60000 + startTime - now. For example, 20.3 s after startTimer the gap
		// is 39700 ms and the button shows 39 (integer division). At 0 or below the fields unlock.
		long timeGap = (TIME_LIMT + startTime) - System.currentTimeMillis();
		if (timeGap > 0) {
            mLayoutRegionCode.setEnabled(false);
			mEtPhone.setEnabled(false);
			mIvEditPhone.setVisibility(View.VISIBLE);
			mBtnVcodeTrigger.setText(String.valueOf(timeGap / 1000));
			mBtnVcodeTrigger.setEnabled(false);
			// Re-posting every 500 ms while time remains keeps the countdown running. It stops by
			// itself once the gap reaches zero, and an early return stops it while the activity is
			// finishing.
			timeHandler.postDelayed(timeRunnable, 500);
			mRetryHintResId = R.string.vcode_retry;
		} else {
            mLayoutRegionCode.setEnabled(true);
			mEtPhone.setEnabled(true);
			mIvEditPhone.setVisibility(View.GONE);
			mBtnVcodeTrigger.setEnabled(true);
			// After the first request the unlocked label is mRetryHintResId; before any request it
			// is always vcode_get.
			if (isVcodeRetry ) {
				mBtnVcodeTrigger.setText(mRetryHintResId);
			} else {
				mBtnVcodeTrigger.setText(R.string.vcode_get);
			}
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_SIGN_UP:
				String token = ((StringRestResponse)response).getResponse();
				// An empty token clears the retry flag so the next tap sends a fresh sign-up
				// instead of a resend. The countdown keeps running in this case.
				if (TextUtils.isEmpty(token)) {
					isVcodeRetry = false;
					if (StaticUtils.isDebuggable()) {
						ToastManager.showToastShort(this, R.string.toast_sign_up_token_null);
					}
				} else {
					ToastManager.showToastLong(SignUpActivity.this, getString(R.string.vcode_has_send_to,
							LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
				}
				break;
			case REST_VERIFY:
                mBtnSignUp.updateState(1);
				// On successful verification a LogonEvent(3) is posted and a flag is stored for
				// MainActivity. The screen then opens MainActivity and finishes itself.
				EventBus.getDefault().post(new LogonEvent(3));
				LocalPreferences.saveBoolean(SignUpActivity.this, "pref_key_need_show_verify_alert_on_main", true);
				MainActivity.actionActivity(SignUpActivity.this);
				finish();
				break;
			case REST_RESEND_VCODE:
				ToastManager.showToastLong(SignUpActivity.this, getString(R.string.vcode_has_send_to,
						LoginUtils.getPhoneWithRegionCode(mCurrentRegion, mEtPhone.getText().toString())));
				break;
			case REST_APP_AGREEMENT:
				// The agreement response is cached, so later ProtocolUrlSpan clicks can resolve
				// their URL without another request. The URL attached to this request is opened
				// now.
				mProtocolUrlResponse = ((GetAgreementProtocolRequest) request).getProtocolUrlResponse();
				String url = ((GetAgreementProtocolRequest) request).getUrl();
				UrlHandler.redirect(SignUpActivity.this, url);
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		switch (request.getId()) {
			case REST_SIGN_UP:
				// A failed sign-up zeroes startTime, making the gap negative so the controls
				// unlock at once, and clears the retry flag so the next tap signs up again.
				isVcodeRetry = false;
				startTime = 0;
				updateButtonState();
				break;
			case REST_VERIFY:
			    // A failed verify returns the sign-up button to state 1 so the user can submit
			    // again.
			    mBtnSignUp.updateState(1);
				break;
            case REST_RESEND_VCODE:
				startTime = 0;
				updateButtonState();
                break;
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
			case RUNNING:
				// Verify shows its progress on the submit button (state 2). Every other request
				// uses the shared waiting dialog, which is hidden on QUIT or DONE.
				if (request.getId() == REST_VERIFY) {
				    mBtnSignUp.updateState(2);
				} else {
					showWaitingDialog();
				}
				break;
			case QUIT:
			case DONE:
				if (request.getId() == REST_VERIFY) {
				    mBtnSignUp.updateState(1);
				} else {
					hideProgress();
				}
			default:
				break;
		}
	}

	/**
	 * Compares the current region and phone with those captured by the last signUp. For example, a
	 * code sent to one number followed by an edit to the phone field returns true.
	 */
	private boolean isRegionOrPhoneModified(){
		int regionCode = LoginUtils.getRegionCode(mCurrentRegion);
		String phone = mEtPhone.getText().toString();
    	return mRegionToGetVCode != regionCode || !mPhoneToGetVCode.equals(phone);
	}

	/**
	 * The Handler is bound to the thread that creates the activity. The runnable re-enters
	 * updateButtonState, which decides whether to post itself again.
	 */
	Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			updateButtonState();
		}
	};

	/**
	 * Stands in for an HTML link in the agreement text and carries the link's URL as its protocol
	 * key.
	 */
	private class ProtocolUrlSpan extends ClickableSpan {
		private String protocol;

		public ProtocolUrlSpan(String protocol) {
			this.protocol = protocol;
		}

		@Override
		public void onClick(View widget) {
			// When no agreement response is cached yet, getAgreements fetches one. Its completion
			// callback then caches the response and redirects.
			if (mProtocolUrlResponse != null) {
				UrlHandler.redirect(SignUpActivity.this, GetAgreementProtocolRequest.getProtocolUrl(mProtocolUrlResponse, protocol));
			} else {
				getAgreements(protocol);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Links are drawn white and underlined to override the default link color.
			ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.sdk_color_white));
			ds.setUnderlineText(true);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the sign-up button depends on the code and password fields, so the code button
			// is left alone here.
			refreshSignUpButtonStatus();
		}
	};

}
