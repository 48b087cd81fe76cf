// Stand-in for the Hyphenate chat SDK's EMChatManager: sends the signed-in user's messages through the
// in-memory stand-in server (EMServer), which files them in the conversations of sender and
// recipients; messages that reach the signed-in user go to the message listeners on the SDK's
// callback thread. Conversations are kept by the stand-in server per user, so loadAllConversations
// has nothing to load. deleteConversation always drops the messages too.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Sends at once; the message's status becomes SUCCESS or FAIL. */
    public void sendMessage(final EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        try {
            // The SDK sends in the background and reports through the message's status callback;
            // no such callback exists here.
            EMServer.send(message);
        } catch (HyphenateException e) {
            message.status = EMMessage.Status.FAIL;
        }
    }

    void dispatchReceived(final List<EMMessage> messages) {
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener l : listeners) {
                    l.onMessageReceived(new ArrayList<>(messages));
                }
            }
        });
    }

    public void loadAllConversations() {
        // The conversations live in the stand-in server; nothing to load.
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return EMServer.conversation(me(), id, type, createIfNotExists);
    }

    public Map<String, EMConversation> getAllConversations() {
        return EMServer.conversations(me());
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return EMServer.deleteConversation(me(), id);
    }
}
