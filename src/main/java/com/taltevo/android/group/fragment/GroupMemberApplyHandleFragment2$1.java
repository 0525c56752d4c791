/*
 * Click handler for a group join-application item, bound to one GroupMemberApplyHandleFragment2.
 * Tapping the portrait opens the user profile screen. The agree and refuse buttons pass true or
 * false to the same fragment accessor.
 */
package com.taltevo.android.group.fragment;

import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.profile.UserInfoActivity;

class GroupMemberApplyHandleFragment2$1 extends MildClickListener {
    final GroupMemberApplyHandleFragment2 fragment;

    GroupMemberApplyHandleFragment2$1(GroupMemberApplyHandleFragment2 fragment2) {
        this.fragment = fragment2;
    }

    public void onMildClick(View view) {
        switch (view.getId()) {
            case R.id.apply_item_portrait:
                // Passes the value from access$000 on the bound fragment as the profile screen's
                // second argument.
                UserInfoActivity.actionActivity(this.fragment.getActivity(), GroupMemberApplyHandleFragment2.access$000(this.fragment));
                return;
            case R.id.notice_apply_btn_agree:
                // Agree and refuse share access$100 and differ only in this flag.
                GroupMemberApplyHandleFragment2.access$100(this.fragment, true);
                return;
            case R.id.notice_apply_btn_refuse:
                GroupMemberApplyHandleFragment2.access$100(this.fragment, false);
                return;
            default:
                return;
        }
    }
}
