// Stand-in for the Hyphenate chat SDK's EMGroup: what the client knows of a group, a copy taken from the
// stand-in server (EMServer) when it was asked for. getMembers lists every member, the owner first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final List<String> members;
    private final boolean msgBlocked;

    EMGroup(String groupId, String groupName, String description, String owner, List<String> members,
            boolean msgBlocked) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.members = new ArrayList<>(members);
        this.msgBlocked = msgBlocked;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public int getAffiliationsCount() {
        return members.size();
    }

    /** Whether the signed-in user has blocked this group's messages. */
    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
