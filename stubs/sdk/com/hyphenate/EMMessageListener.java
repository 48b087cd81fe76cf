// Stand-in for the Hyphenate chat SDK's EMMessageListener: registered with
// EMClient.getInstance().chatManager().addMessageListener; called on the SDK's callback thread with
// the messages that reached the signed-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The SDK's listener also has onCmdMessageReceived.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
