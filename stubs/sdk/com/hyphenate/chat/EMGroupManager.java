// Stand-in for the Hyphenate chat SDK's EMGroupManager: the group calls of the signed-in user, answered
// by the in-memory stand-in server (EMServer). The blocking calls throw HyphenateException as the real
// client does (not signed in, no such group, not a member, not the owner, group full). The client's
// local group list is the server's list of the groups the user is in, so loadAllGroups has nothing to
// load and getGroup/getAllGroups are always current. An invited user is put in the group at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    EMGroupManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void loadAllGroups() {
        // The groups are always read from the stand-in server; nothing to load.
    }

    public List<EMGroup> getAllGroups() {
        return EMServer.joinedGroups(me());
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return EMServer.joinedGroups(EMServer.requireUser(me()));
    }

    /** The group if the signed-in user is in it, else null. */
    public EMGroup getGroup(String groupId) {
        return EMServer.joinedGroup(me(), groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return EMServer.groupFromServer(me(), groupId);
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        // reason is dropped here; the SDK sends it with the invitations to the listed members.
        return EMServer.createGroup(me(), groupName, desc, allMembers, option);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMServer.destroyGroup(me(), groupId);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMServer.leaveGroup(me(), groupId);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        EMServer.joinGroup(me(), groupId);
    }

    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        // reason is dropped here too; the SDK passes it to the invitees.
        EMServer.inviteUsers(me(), groupId, beInvitedUsernames);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMServer.removeUser(me(), groupId, username);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMServer.renameGroup(me(), groupId, changedGroupName);
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        EMServer.blockGroup(me(), groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        EMServer.blockGroup(me(), groupId, false);
    }
}
