// Stand-in for the Hyphenate chat SDK's EMContactListener: registered with
// EMClient.getInstance().contactManager().setContactListener; called on the SDK's callback thread
// about the signed-in user's contacts (a friend request arriving, a request answered, a contact
// added or deleted by the other side).
package com.hyphenate;

public interface EMContactListener {
    default void onContactAdded(String username) {
    }

    default void onContactDeleted(String username) {
    }

    default void onContactInvited(String username, String reason) {
    }

    default void onFriendRequestAccepted(String username) {
    }

    default void onFriendRequestDeclined(String username) {
    }
}
