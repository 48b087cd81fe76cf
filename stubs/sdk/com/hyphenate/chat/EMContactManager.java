// Stand-in for the Hyphenate chat SDK's EMContactManager: the contact calls of the signed-in user,
// answered by the in-memory stand-in server (EMServer). addContact sends a friend request, which the
// other user answers with acceptInvitation/declineInvitation (at their next login if they are not
// signed in here); only then are both contacts of each other. deleteContact removes both sides and the
// conversation. Listeners hear, on the SDK's callback thread, what other users did.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {

    private final CopyOnWriteArrayList<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * Read from memory with no request, so the only error is USER_NOT_LOGIN; the SDK fetches the
     * list from the server and can fail on network errors.
     */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        return EMServer.contacts(me());
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        EMServer.invite(me(), toAddUsername, reason);
    }

    public void deleteContact(String username) throws HyphenateException {
        EMServer.deleteContact(me(), username);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        EMServer.accept(me(), username);
    }

    public void declineInvitation(String username) throws HyphenateException {
        EMServer.decline(me(), username);
    }

    void dispatchInvited(final String username, final String reason) {
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (EMContactListener l : listeners) {
                    l.onContactInvited(username, reason);
                }
            }
        });
    }

    void dispatchDeleted(final String username) {
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (EMContactListener l : listeners) {
                    l.onContactDeleted(username);
                }
            }
        });
    }
}
