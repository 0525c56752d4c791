/*
 * Defines string constants and nothing else: no fields with state, no methods. Each value is a
 * distinct action name built from one shared prefix plus a lowercase suffix. Other code refers to
 * these names through the constants. Java inlines static final String constants into the classes
 * that use them at compile time, so changing a value takes effect only where those classes are
 * recompiled.
 */
package com.taltevo.android.app.actions;

public class EHAction {

    public static final String EH_LOCAL_ACTION_DATA_SYNC
            = "com.taltevo.android.videoconf.localaction.data_sync";
    public static final String EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE
            = "com.taltevo.android.videoconf.localaction.offline_apps_upgrade";
    public static final String EH_LOCAL_ACTION_STATISTICS
            = "com.taltevo.android.videoconf.localaction.statistics";
    public static final String EH_LOCAL_ACTION_GET_USER_SYSTEM_INFO
            = "com.taltevo.android.videoconf.localaction.get_user_system_info";
    public static final String EH_LOCAL_ACTION_VERSION_CHECKER
            = "com.taltevo.android.videoconf.localaction.version_checker";
    public static final String EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED
            = "com.taltevo.android.videoconf.localaction.webview_back_pressed";
    public static final String EH_LOCAL_ACTION_WEBVIEW_MENU_CLICK
            = "com.taltevo.android.videoconf.localaction.webview_menu_click";
    /**
     * The value of this constant is a prefix of the EH_LOCAL_ACTION_WX_SHARE_CALLBACK value, so
     * only a whole-string comparison tells the two actions apart.
     */
    public static final String EH_LOCAL_ACTION_WX_SHARE
            = "com.taltevo.android.videoconf.localaction.wx_share";
    public static final String EH_LOCAL_ACTION_SHARE_NOTIFY
            = "com.taltevo.android.videoconf.localaction.share_notify";
    public static final String EH_LOCAL_ACTION_WX_SHARE_CALLBACK
            = "com.taltevo.android.videoconf.localaction.wx_share_callback";
    public static final String EH_LOCAL_ACTION_JOIN_GROUP_BY_QRCODE
            = "com.taltevo.android.videoconf.localaction.join_group_by_qrcode";

    public static final String EH_LOCAL_ACTION_SYNC_ACTIVITY
            = "com.taltevo.android.videoconf.localaction.sync_activity";

    public static final String EH_LOCAL_ACTION_CHECK_IN_ACTIVITY
            = "com.taltevo.android.videoconf.localaction.check_in_activity";

    /**
     * The constant name has an underscore between PRE and PROCESS, but the value is
     * "biz_preprocess" without one, so code matching incoming strings must use the value, not a
     * spelling derived from the name.
     */
    public static final String EH_LOCAL_ACTION_BIZ_PRE_PROCESS
            = "com.taltevo.android.videoconf.localaction.biz_preprocess";

    public static final String EH_LOCAL_ACTION_QRCODE_SERVICE
            = "com.taltevo.android.videoconf.localaction.qrcode_service";

    public static final String EH_LOCAL_ACTION_CHECK_BARCODE_SERVICE
            = "com.taltevo.android.videoconf.localaction.check_barcode_service";

    public static final String EH_LOCAL_ACTION_SYNC_GROUP_MEMBERS
            = "com.taltevo.android.videoconf.localaction.sync_group_members";

    public static final String EH_LOCAL_ACTION_CANCEL_SIGN_UP_ACTIVITY
            = "com.taltevo.android.videoconf.localaction.cancel_sign_up_activity";


}
