/*
 * Defines the fixed set of modules the main screen can host. Each module has a lowercase code, the
 * class name and a ready-made instance of its fragment, plus action-bar, toolbar-opacity, tab
 * icon, tab label and preload settings. Callers resolve a code string with fromCode, which falls
 * back to UNSUPPORT, and then read the settings through the getters. Every constant builds its
 * fragment once, when the enum class is first initialised, so one instance is shared by all
 * callers for the life of the process. Optional per-module parameter strings are cut out of a
 * '%'-separated combo string by parseArguments.
 */
package com.taltevo.android.vendor.main;

import android.support.v4.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.TodoFragment;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.fragment.ForumIndexFragment;
import com.taltevo.android.group.ClubTabFragment;
import com.taltevo.android.plugin.accesscontrol.fragment.QrAccessFragment;
import com.taltevo.android.statistics.EventIdentifier;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.ActivitiesScrollableTabFragment;
import com.taltevo.android.vendor.main.fragment.AssetManagementFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.main.fragment.LaunchpadFragment;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.NewServiceAllianceFragment;

/**
 * Module枚举。包含基本信息，如是否开启独立Toolbar，是否显示ActionBar，以及配置图标等基本信息。
 */
public enum ComboType {
    /**
     * Fallback that fromCode returns for a null or unknown code; its event identifier is empty.
     */
    @EventIdentifier("")UNSUPPORT(0, "todo", TodoFragment.class.getName(), TodoFragment.newInstance(),
            false, true, R.drawable.selector_combo_infoflow, R.string.combo_todo, false, ""),

    /**
     * The boolean after the fragment asks for a transparent toolbar (alpha 0). Only LAUNCHPAD and
     * ACCOUNT pass true, so every other module starts with an opaque toolbar at 255.
     */
    @EventIdentifier("ServiceMarketMain")//发现页
    LAUNCHPAD(1, "launchpad", LaunchpadFragment.class.getName(), LaunchpadFragment.newInstance(null),
            true, true, R.drawable.selector_combo_launchpad, R.string.combo_launchpad, false, ""),

    /**
     * The only constant built with preload set to true.
     */
    @EventIdentifier("Biz") //公告
    STATION(2, "station", WebViewFragment.class.getName(), WebViewFragment.newInstance(null,
            "key_biz_entry_cache", false),
            false, false, R.drawable.selector_combo_station, R.string.combo_station, true, ""),

    /**
     * Shares the "Forum" event identifier, icon and label string with FORUM, so those values alone
     * can't tell the two modules apart.
     */
    @EventIdentifier("Forum")
    INFOMATION_FLOW(3, "infomation_flow", InfoFlowFragment.class.getName(),
            InfoFlowFragment.newInstance(), false, false, R.drawable.selector_combo_infoflow,
            R.string.combo_infomation_flow, false, ""),   //infomation

    @EventIdentifier("Me")//我的
    ACCOUNT(4, "account", AccountFragment.class.getName(), AccountFragment.newInstance(), true, false,
            R.drawable.selector_combo_account, R.string.combo_account, false, ""),

    /**
     * parseArguments runs twice here, once for the fragment's arguments and once for the stored
     * param, so both get the same string for this code.
     */
    @EventIdentifier("Activity") //活动
    ACTIVITIES(5, "activities", ActivitiesScrollableTabFragment.class.getName(),
            ActivitiesScrollableTabFragment.newInstance(parseArguments("activities"), true),
            false, true, R.drawable.selector_combo_activities, R.string.combo_activities, false, parseArguments("activities")),

    @EventIdentifier("OfficialActivity")//官方活动
    OFFICIAL_ACTIVITIES(6, "official_activities", ActivitiesScrollableTabFragment.class.getName(),
            ActivitiesScrollableTabFragment.newInstance(parseArguments("official_activities"),
                    true), false, true, R.drawable.selector_combo_official_activities,
            R.string.combo_official_activities, false, parseArguments("official_activities")),

    ///////////////////////////////////////////////////////////////////////
    @EventIdentifier("DoorAccess")//门禁
    ACCESS_CONTROL(7, "access_control", QrAccessFragment.class.getName(),
            QrAccessFragment.newInstance(), false, false,
            R.drawable.selector_combo_access_control, R.string.combo_access_control, false, ""),

    @EventIdentifier("Contacts")
    CONTACTS(8, "contacts", NewContactsFragment.class.getName(), NewContactsFragment.newInstance(),
            false, true, R.drawable.selector_combo_contacts, R.string.combo_contacts, false, ""),

    @EventIdentifier("ServiceAlliance")//服务联盟
    SERVICE_ALLIANCE(9, "service_alliance", NewServiceAllianceFragment.class.getName(),
            NewServiceAllianceFragment.newInstance(parseArguments("service_alliance")), false,
            true, R.drawable.selector_combo_service_alliance, R.string.combo_service_alliance, false, parseArguments("service_alliance")),

    @EventIdentifier("Club")//俱乐部
    CLUB(10, "club", ClubTabFragment.class.getName(), ClubTabFragment.newInstance(), false, true,
            R.drawable.selector_combo_club, R.string.combo_club, false, ""),

    /**
     * The fragment is built without the parsed arguments; they are kept only in param.
     */
    @EventIdentifier("Association")//行业协会
    ASSOCIATION(11, "association", AssociationIndexFragment.class.getName(),
            AssociationIndexFragment.newInstance(true), false, false,
            R.drawable.selector_combo_association, R.string.combo_association,
            false, parseArguments("association")),

    @EventIdentifier("ServiceMarket")//资产管理
    ASSET_MANAGEMENT(12, "asset_management", AssetManagementFragment.class.getName(),
            AssetManagementFragment.newInstance(null), false, false,
            R.drawable.selector_combo_asset_management, R.string.combo_asset_management,
            false, ""),

    /**
     * Shares the event identifier and fragment class with LAUNCHPAD but differs in toolbar, action
     * bar and stored param, so code that tells modules apart should use the constant or its code.
     */
    @EventIdentifier("ServiceMarketMain")//图标分类
    ICON_CLASSIFY(13, "icon_classify", LaunchpadFragment.class.getName(),
            LaunchpadFragment.newInstance(null), false, true,
            R.drawable.selector_combo_icon_classify, R.string.combo_icon_classify,
            false, parseArguments("icon_classify")),
    ///////////////////////////////////////////////////////////////////////
    @EventIdentifier("Forum")//小区论坛
    FORUM(16, "forum", ForumIndexFragment.class.getName(), ForumIndexFragment.newInstance(true), false, false, R.drawable.selector_combo_infoflow, R.string.combo_infomation_flow,
            false, "");
    ///////////////////////////////////////////////////////////////////////
    private static final String TAG = ComboType.class.getSimpleName();
    /**
     * Key that fromCode matches ignoring case; all codes are distinct, so each code matches one
     * constant.
     */
    String code;//功能码

    /**
     * Fully qualified class name of the module's fragment, kept alongside the instance below.
     */
    String clazz;
    /**
     * Created during enum initialisation and never replaced, so getNewInstance hands out the same
     * Fragment object on every call.
     */
    Fragment newInstance;

    //--style--
    boolean isToolbarTransparent = false;//toolbar是否以透明的样式叠加。
    boolean isShowActionBar = true;
    /**
     * Always 0 or 255 and kept in step with isToolbarTransparent by setToolbarTransparent; the
     * constructor overwrites this initial 255.
     */
    int toolbarAlphas = 255;

    //--navigation item--
    int selectorResId = R.drawable.selector_combo_account;
    int displayResId = R.string.combo_account;
    boolean preload = false;
    /**
     * Parameter string from parseArguments, or an empty string for modules that don't parse any.
     */
    String param;

    /**
     * Transparency goes through setToolbarTransparent, so the alpha is derived here rather than
     * passed in separately.
     */
    ComboType(int id, String code, String clazz, Fragment newInstance, boolean isToolbarTransparent,
              boolean isShowActionBar,
              int selectorResId, int displayResId, boolean preload, String param) {
        this.code = code;
        this.clazz = clazz;
        this.newInstance = newInstance;
        this.isShowActionBar = isShowActionBar;
        setToolbarTransparent(isToolbarTransparent);
        this.selectorResId = selectorResId;
        this.displayResId = displayResId;
        this.preload = preload;
        this.param = param;
    }

    public String getCode() {
        return code;
    }

    public String getClazz() {
        return clazz;
    }

    public Fragment getNewInstance() {
        return newInstance;
    }

    public int getSelectorResId() {
        return selectorResId;
    }

    public int getDisplayResId() {
        return displayResId;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument ignoring case; for example, "Club" gives CLUB. Null, empty or unmatched input gives
     * UNSUPPORT, never null.
     */
    public static synchronized ComboType fromCode(String code) {
        if (code != null) {
            for (ComboType type : ComboType.values())
                if (type.getCode().equalsIgnoreCase(code))
                    return type;
            return ComboType.UNSUPPORT;
        }
        return ComboType.UNSUPPORT;
    }

    public int getToolbarAlphas() {
        return toolbarAlphas;
    }

    /**
     * Public, and it changes a shared enum constant, so the new alpha is seen by every later
     * reader of this module anywhere in the app. true gives 0 (fully transparent); false gives 255
     * (opaque).
     */
    public void setToolbarTransparent(boolean toolbarTransparent) {
        isToolbarTransparent = toolbarTransparent;

        if (toolbarTransparent) {
            toolbarAlphas = 0;
        } else {
            toolbarAlphas = 255;
        }
    }

    public boolean isShowActionBar() {
        return isShowActionBar;
    }

    public String getParam() {
        return param;
    }

    /**
     * Returns the text between the first ':' and the last '}' when combo contains '{', else "".
     * For example, "club{id:7}" gives "7". With '{' but no ':', the start index is 0, so "a{b}"
     * gives "a{b". With '{' but no '}', substring throws StringIndexOutOfBoundsException, and a
     * null combo throws NullPointerException.
     */
    public static String getParam(String combo) {
        String params = "";
        ELog.i(TAG, "combo = " + combo);
        if (combo.contains("{")) {
            params = combo.substring(combo.indexOf(":") + 1, combo.lastIndexOf("}"));
            ELog.i(TAG, "params = " + params);
        }
        return params;
    }

    /**
     * Splits a fixed combo string on '%' and finds the first segment that contains '{' and whose
     * text before that '{' equals targetCombo ignoring case. It returns that segment's text
     * between its first ':' and last '}'. For example, a segment "activities{type:2}" looked up
     * with "ACTIVITIES" yields "2". Segments without '{' are skipped and "" is returned when
     * nothing matches. The fixed string is the single segment "launchpad" with no '{', so each
     * call yields "".
     */
    public static String parseArguments(String targetCombo) {
        String combos[] = "launchpad".split("%");
        String params = "";
        if (combos != null && 0 != combos.length) {
            for (int i = 0; i < combos.length; i++) {
                String combo = combos[i];
                if (combo.contains("{")) {
                    //判断是否包含targetCombo
                    ELog.d(TAG, "" + combos[i].substring(0, combos[i].indexOf("{")).equalsIgnoreCase(targetCombo));
                    if (combos[i].substring(0, combos[i].indexOf("{")).equalsIgnoreCase(targetCombo)) {
                        ELog.i(TAG, "combo = " + combo);
                        params = combo.substring(combo.indexOf(":") + 1, combo.lastIndexOf("}"));
                        ELog.i(TAG, "params = " + params);
                        // Stops at the first match, so a later segment with the same name is
                        // ignored.
                        break;
                    }

                }
            }
        }
        return params;
    }


}
