/*
 * Single app-wide bridge from the chat SDK to the rest of the app, obtained through getInstance.
 * init must run before events can be forwarded; it hooks listeners that repost SDK events on
 * EventBus and points EaseUI's name lookup at the profile cache. setHashMap grows that cache and,
 * after a server round trip, rebuilds the contacts map on the main thread, where contact deletions
 * also edit it, so getHashMap is best read on the main thread.
 */
package com.brameria.hnmedical.util;

import android.os.Handler;
import android.os.Looper;

import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import org.simple.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Listens to the chat SDK for the whole app and keeps the nickname/avatar cache of chat users.
 * <ul>
 * <li>Every message that reaches the signed-in user is posted as an {@link EMMessage} event
 * (MainActivity turns it into a notification).</li>
 * <li>Every friend request is posted as an {@link InviteFriendsBean} event with the requester,
 * the reason and the time in milliseconds (MyFragment stores it as a friend message).</li>
 * <li>{@link #profiles} maps chat user names (mobiles) to their {@link EaseUser} with nickname and
 * avatar; screens that fetch profiles hand their map over with {@link #setHashMap}. The chat
 * screens read their display names from it through EaseUI's user profile provider.</li>
 * <li>{@link #hashMap} holds the profiles of the signed-in user's contacts only, as the chat server
 * listed them after the last setHashMap: screens read a user in it as a contact.</li>
 * </ul>
 */
public class EMClientListenerHelper {

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static EMClientListenerHelper instance;

    /**
     * The nickname/avatar cache, by chat user name: every profile handed to setHashMap.
     */
    private final HashMap<String, EaseUser> profiles = new HashMap<>();

    /**
     * The contacts' part of the cache, by chat user name.
     */
    private HashMap<String, EaseUser> hashMap = new HashMap<>();

    /**
     * Lets init run its registrations only once.
     */
    private boolean initialized;
    /**
     * Moves updates to the contacts map onto the main thread, where screens read it, whatever
     * thread the SDK or the fetch thread calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each message is posted as its own event, so a batch of three gives three events.
            for (EMMessage message : messages) {
                EventBus.getDefault().post(message);
            }
        }
    };

    private final EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactInvited(String username, String reason) {
            InviteFriendsBean bean = new InviteFriendsBean();
            bean.setUsername(username);
            bean.setReason(reason);
            // The time is when the request reached this device, as a decimal string of
            // milliseconds.
            bean.setTime(System.currentTimeMillis() + "");
            EventBus.getDefault().post(bean);
        }

        @Override
        public void onContactDeleted(final String username) {
            // The other side removed the contact: drop it from the contacts, on the main thread
            // where the screens read the cache.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Edits the current map in place; removing a name that is not there does
                    // nothing.
                    if (hashMap != null) {
                        hashMap.remove(username);
                    }
                }
            });
        }
    };

    private EMClientListenerHelper() {
    }

    public static synchronized EMClientListenerHelper getInstance() {
        if (instance == null) {
            instance = new EMClientListenerHelper();
        }
        return instance;
    }

    /**
     * Registers the message and contact listeners with the chat SDK and makes the cache the
     * source of the names EaseUI shows. Later calls do nothing.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Looks in the full profile cache, not the contacts map, so non-contacts whose
                // profiles were handed in still get names; unknown names give null.
                return profiles.get(username);
            }
        });
    }

    public HashMap<String, EaseUser> getHashMap() {
        // Returns the live map, not a copy. It is replaced as a whole after each setHashMap, so a
        // reference kept across that call goes stale.
        return hashMap;
    }

    /**
     * Adds the profiles to the cache; the contacts' part is then made anew from the chat server's
     * contact list, which is asked for off the main thread.
     */
    public void setHashMap(HashMap<String, EaseUser> hashMap) {
        // Profiles accumulate: a new entry overwrites a cached one with the same name, and none
        // are ever removed. The argument must not be null.
        profiles.putAll(hashMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking network call, hence the separate thread. On failure only
                    // the stack trace is printed, and the contacts map keeps its old content.
                    final List<String> contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The map is built from every profile seen so far, not only this
                            // call's, then cut down to the names in the server's list. For
                            // example, profiles a, b and c with contacts [b, d] give a map holding
                            // only b.
                            HashMap<String, EaseUser> map = new HashMap<>(profiles);
                            map.keySet().retainAll(contacts);
                            // Swapping the reference on the main thread means readers there see
                            // either the old map or the finished new one.
                            EMClientListenerHelper.this.hashMap = map;
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
