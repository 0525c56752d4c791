/*
 * Drives the sign-up screen against the Backend; setUp resets the Backend and builds a fresh
 * SignUpActivity for each test. getCode taps the trigger, waits for the confirmation toast and
 * reads the issued code straight from UserApi, so tests type what the backend sent. The tests
 * follow a code's lifecycle: sending locks the phone field, editing unlocks it, resending for the
 * same phone keeps the stored token, and another phone gets a new one. The agreement box is a
 * LinkCheckBox; touch taps it at character offsets to show that its links open pages without
 * ticking it.
 */
package com.taltevo.android.user.account;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.Button;

import com.taltevo.android.R;
import com.taltevo.android.browser.WebViewActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.Async;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stub.Backend;
import com.taltevo.stub.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.taltevo.android.user.account.LogonScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static final String PHONE = "13700001111";
    private static final String OTHER_PHONE = "13700002222";

    private Application app;
    private Backend backend;
    private UserApi users;
    private SignUpActivity signUp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        users = backend.module(UserApi.class);
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private String getCode(String phone) {
        // Counts toasts before tapping, so the wait ends on a new toast rather than one left from
        // an earlier step. The toast must name +86 and the phone.
        int toasts = ShadowToast.shownToastCount();
        tap(signUp, R.id.btn_vcode_triggle);
        Async.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.vcode_has_send_to, "+86 " + phone), ShadowToast.getTextOfLatestToast());
        return users.lastCode(phone);
    }

    @Test
    public void getResendChangePhoneThenSignUpAndLogOn() {
        type(signUp, R.id.et_phone, PHONE);
        String code = getCode(PHONE);
        // A token is already stored after the first code, before sign-up completes; the resend and
        // new-phone checks compare against it.
        String token = LocalPreferences.getToken(app);
        assertNotNull(code);
        Button trigger = (Button) signUp.findViewById(R.id.btn_vcode_triggle);
        // While a code is pending, the trigger and the phone field are both disabled; only the
        // edit icon lets the user change the number.
        assertFalse(trigger.isEnabled() || signUp.findViewById(R.id.et_phone).isEnabled());
        assertTrue(shown(signUp, R.id.iv_edit_phone));

        // Editing the phone ends the countdown; the same phone asks the server to resend.
        tap(signUp, R.id.iv_edit_phone);
        assertTrue(trigger.isEnabled() && signUp.findViewById(R.id.et_phone).isEnabled());
        assertFalse(shown(signUp, R.id.iv_edit_phone));
        assertEquals(app.getString(R.string.vcode_get), trigger.getText().toString());
        String resent = getCode(PHONE);
        // Same phone: the token is kept but a new code is issued.
        assertEquals(token, LocalPreferences.getToken(app));
        assertNotEquals(code, resent);

        // Another phone starts a new sign-up.
        tap(signUp, R.id.iv_edit_phone);
        type(signUp, R.id.et_phone, OTHER_PHONE);
        String otherCode = getCode(OTHER_PHONE);
        assertNotEquals(token, LocalPreferences.getToken(app));

        type(signUp, R.id.et_vcode, otherCode);
        type(signUp, R.id.et_password, "newpass1");
        signUp.findViewById(R.id.tv_protocol).performClick();
        tap(signUp, R.id.btn_sign_up);
        Async.waitFor(signUp::isFinishing);
        assertTrue(LocalPreferences.isLoggedIn(app));
        assertEquals(users.uidOf(OTHER_PHONE), backend.uidOf(LocalPreferences.getToken(app)));
        // Only the last phone becomes an account; PHONE received codes but was never signed up.
        assertNull(users.uidOf(PHONE));
        assertEquals(MainActivity.class.getName(), nextStarted(signUp));
    }

    @Test
    public void uncheckedAgreementAndWrongCodeAreRefused() {
        type(signUp, R.id.et_phone, PHONE);
        String code = getCode(PHONE);
        // Appending a digit makes the code wrong. The first tap is refused for the unticked box
        // before any request is made.
        type(signUp, R.id.et_vcode, code + "1");
        type(signUp, R.id.et_password, "newpass1");
        tap(signUp, R.id.btn_sign_up);
        assertEquals("请先阅读并接受服务协议和隐私声明", ShadowToast.getTextOfLatestToast());

        signUp.findViewById(R.id.tv_protocol).performClick();
        tap(signUp, R.id.btn_sign_up);
        Async.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A wrong code must leave the button enabled and create no account.
        assertTrue(signUp.findViewById(R.id.btn_sign_up).isEnabled());
        assertFalse(signUp.isFinishing() || LocalPreferences.isLoggedIn(app));
        assertNull(users.uidOf(PHONE));
    }

    @Test
    public void agreementLinkOpensTheAgreementWithoutTickingTheBox() {
        LinkCheckBox box = (LinkCheckBox) signUp.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) box.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // +1 aims inside the second link rather than at its first character boundary.
        touch(box, text.getSpanStart(links[1]) + 1);
        Intent[] opened = new Intent[1];
        Async.waitFor(() -> (opened[0] = shadowOf(signUp).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getStringExtra("url").startsWith(backend.url()));
        // Opening the link must not tick the box.
        assertFalse(box.isChecked());

        touch(box, text.getSpanStart(links[0]) + 1);
        assertNotNull(shadowOf(signUp).getNextStartedActivity());
        // Offset 1 is expected to fall outside both links, so this touch ticks the box.
        touch(box, 1);
        assertTrue(box.isChecked());
    }

    /** A finger tap on the character at this offset of the box's text. */
    private static void touch(LinkCheckBox box, int offset) {
        Layout layout = box.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = box.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        float y = box.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
