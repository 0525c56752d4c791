package com.taltevo.android.tools;

import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.rest.region.RegionCodeDTO;

/**
 * Region codes and the checks of the logon and sign-up forms.
 */
public class LoginUtils {

    /** 中国大陆 */
    public static final int CHINA_REGION_CODE = 86;

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * The dialling code of the region, the China code when none was chosen.
     */
    public static int getRegionCode(RegionCodeDTO region) {
        if (region == null || region.getCode() == null) {
            return CHINA_REGION_CODE;
        }
        return region.getCode();
    }

    /**
     * The region as shown on the form, e.g. "+86".
     */
    public static String getRegionCodeDisplay(RegionCodeDTO region) {
        return "+" + getRegionCode(region);
    }

    /**
     * True when the shown region text ("+86", "86") is the China code; a text without digits
     * stands for the default region.
     */
    public static boolean isChinaRegion(String regionText) {
        String digits = regionText == null ? "" : regionText.replaceAll("[^0-9]", "");
        return digits.length() == 0 || String.valueOf(CHINA_REGION_CODE).equals(digits);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1. Shows its own toast when not.
     */
    public static boolean checkPhone(EditText etPhone) {
        String phone = etPhone.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            ToastManager.showToastShort(etPhone.getContext(), R.string.toast_phone_invalid);
            return false;
        }
        return true;
    }

    /**
     * A password of 6 to 20 characters. Shows its own toast when not.
     */
    public static boolean checkPassword(EditText etPassword) {
        int length = etPassword.getText().length();
        if (length == 0) {
            ToastManager.showToastShort(etPassword.getContext(), R.string.sign_in_no_password);
            return false;
        }
        if (length < PASSWORD_MIN_LENGTH || length > PASSWORD_MAX_LENGTH) {
            ToastManager.showToastShort(etPassword.getContext(), R.string.toast_password_invalid);
            return false;
        }
        return true;
    }

    /**
     * The phone number with its region in front, e.g. "+86 13800000000".
     */
    public static String getPhoneWithRegionCode(RegionCodeDTO region, String phone) {
        return getRegionCodeDisplay(region) + " " + phone;
    }

    /**
     * The region picker is offered, so the plain phone icon in its place is hidden.
     */
    public static void configRegionPickerVisible(View regionLayout, View phoneIcon) {
        if (regionLayout != null) {
            regionLayout.setVisibility(View.VISIBLE);
        }
        if (phoneIcon != null) {
            phoneIcon.setVisibility(View.GONE);
        }
    }
}
