// Stand-in for the Hyphenate chat SDK's EMClient: the chat client of this process. The chat server
// can't be had, so the client talks to the in-memory stand-in server (EMServer). login answers on the
// SDK's callback thread: onError for an empty user name (INVALID_USER_NAME) or password
// (INVALID_PASSWORD) or while another user is signed in (USER_ALREADY_LOGIN); otherwise onSuccess
// (also when that same user is already signed in), then the messages and friend requests that waited
// for this user. The password is not compared: the
// accounts were made by the app's backend, which isn't here. logout signs the user out at once.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    /** The SDK's callback thread: callbacks and listeners run here, one at a time, in order. */
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMClient-callback");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile EMOptions options = new EMOptions();
    private volatile boolean debugMode;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored and nothing is started here; the SDK's init needs the context to set
     * up the client.
     */
    public void init(Context context, EMOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        // Here it only adds one log line at sign-in; the SDK turns on its own logging.
        this.debugMode = debugMode;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(username)) {
                    if (callback != null) {
                        callback.onError(EMError.INVALID_USER_NAME, "Username is empty");
                    }
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    if (callback != null) {
                        callback.onError(EMError.INVALID_PASSWORD, "Password is empty");
                    }
                    return;
                }
                try {
                    EMServer.signIn(username);
                } catch (HyphenateException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getDescription());
                    }
                    return;
                }
                if (debugMode) {
                    Log.d(TAG, "logged in as " + username);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                EMServer.deliverWaiting(username);
            }
        });
    }

    /**
     * unbindToken is ignored and no server is asked; the SDK's logout(boolean) talks to the server
     * and blocks.
     */
    public int logout(boolean unbindToken) {
        EMServer.signOut();
        return EMError.EM_NO_ERROR;
    }

    /** The signed-in user's name, or null. */
    public String getCurrentUser() {
        return EMServer.online();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** Runs r on the callback thread; an exception from app code there is logged, not lost silently. */
    void post(final Runnable r) {
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "callback failed", e);
                }
            }
        });
    }
}
