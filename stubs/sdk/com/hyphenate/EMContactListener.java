// Stand-in for the Hyphenate chat SDK's EMContactListener: registered with
// EMClient.getInstance().contactManager().setContactListener; called on the SDK's callback thread
// about the signed-in user's contacts (a friend request arriving, a contact deleted by the other side).
package com.hyphenate;

/**
 * The SDK's listener also has onContactAdded.
 */
public interface EMContactListener {
    default void onContactDeleted(String username) {
    }

    default void onContactInvited(String username, String reason) {
    }
}
