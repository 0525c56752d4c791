/*
 * Builds the protocol checkbox drawable, tinted with a colour state list so its colour follows the
 * drawable's state, with bounds set to its minimum size for use as a compound drawable.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.tools.TintUtils;

/**
 * 登录页面工具类
 */
public class LogonColorUtils {

    /**
     * 获取不一样颜色协议框图片
     */
    public static Drawable getProtocolCheckDrawable(Context context) {
        Drawable protocolCheckDrawable = TintUtils.tintDrawableStateList(ContextCompat.getDrawable(context,
                R.drawable.sign_checkbox_protocol), ContextCompat.getColorStateList(context, R.color.logon_protocol_checkbox_multi));
        // Bounds must be set here, because a compound drawable without bounds is not drawn.
        protocolCheckDrawable.setBounds(0, 0, protocolCheckDrawable.getMinimumWidth(), protocolCheckDrawable.getMinimumHeight());
        return protocolCheckDrawable;
    }

}
