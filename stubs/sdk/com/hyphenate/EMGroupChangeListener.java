// Stand-in for the Hyphenate chat SDK's EMGroupChangeListener: registered with
// EMClient.getInstance().groupManager().addGroupChangeListener; told of group changes made by other
// users (in this single-client stand-in only the test hooks act as other users, and they do not
// change groups, so it is not called at present).
package com.hyphenate;

public interface EMGroupChangeListener {
    default void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
    }

    default void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
    }

    default void onUserRemoved(String groupId, String groupName) {
    }

    default void onGroupDestroyed(String groupId, String groupName) {
    }

    default void onMemberJoined(String groupId, String member) {
    }

    default void onMemberExited(String groupId, String member) {
    }
}
