// Stand-in for the Hyphenate chat SDK's EMMessageListener: registered with
// EMClient.getInstance().chatManager().addMessageListener; called on the SDK's callback thread with
// the messages that reached the signed-in user. Only onMessageReceived is ever called by the stand-in
// (no read or delivery receipts); the others are there for implementers and do nothing by default.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    default void onMessageRead(List<EMMessage> messages) {
    }

    default void onMessageDelivered(List<EMMessage> messages) {
    }

    default void onMessageChanged(EMMessage message, Object change) {
    }
}
