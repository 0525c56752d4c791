package com.taltevo.android.events.group;

/**
 * The user joined or left a group.
 */
public class GroupSubscribeStatusChangedEvent {

    public long groupId;
    public boolean joined;

    public GroupSubscribeStatusChangedEvent(long groupId, boolean joined) {
        this.groupId = groupId;
        this.joined = joined;
    }
}
