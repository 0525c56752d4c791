/*
 * Adapter for group rows, each showing an avatar, name, description and, for non-members, a join
 * button. The avatar background is chosen from Constant.BACKGROUNDS by group id, so a group keeps
 * the same color across rows and scrolls. A tap on the join button sends the join straight through
 * the shared GroupHandler, whose success event other screens can use to refresh.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;

import java.util.List;

/**
 * Rows of groups; a group the user is not an active member of has a join button.
 */
public class GroupAdapter extends BaseAdapter {

    private Context mContext;
    private GroupHandler mHandler;
    private List<GroupDTO> mGroups;

    public GroupAdapter(Context context, GroupHandler handler, List<GroupDTO> groups) {
        mContext = context;
        mHandler = handler;
        mGroups = groups;
    }

    @Override
    public int getCount() {
        // The list must not be null, and its size is read on every call.
        return mGroups.size();
    }

    @Override
    public GroupDTO getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_group, parent, false);
        }
        final GroupDTO group = getItem(position);
        // Background index is the id modulo the table length. With five backgrounds, for example,
        // group 7 gets index 2 and group 10 gets index 0.
        RequestManager.applyPortrait((CircleImageView) convertView.findViewById(R.id.img_avatar),
                Constant.BACKGROUNDS[(int) (group.getId() % Constant.BACKGROUNDS.length)],
                R.drawable.default_avatar_forum_community_around, group.getAvatarUrl());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getName());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(group.getDescription());
        // The join button is rebound on every call because rows are recycled.
        View btnJoin = convertView.findViewById(R.id.btn_join);
        // A null member status counts as not active, so the join button shows.
        boolean active = group.getMemberStatus() != null && group.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode();
        btnJoin.setVisibility(active ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind so the recycled button joins this row's group, not
        // the group it showed before.
        btnJoin.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Goes to apply directly, without calling the handler's validate.
                mHandler.apply(group.getId());
            }
        });
        return convertView;
    }
}
