// Stand-in for EaseUI's EaseUI: init starts the chat client (EMClient.init) with the options; the user
// profile provider, when set, gives the nicknames that the EaseUI screens show for chat user names.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseUserProfileProvider {
        /** The user's profile, or null when unknown. */
        EaseUser getUser(String username);
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private Context appContext;
    private volatile EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        if (appContext != null) {
            return true;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMClient.getInstance().init(appContext, options == null ? new EMOptions() : options);
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    /** The nickname for a chat user name from the provider, else the user name itself. */
    public String getDisplayName(String username) {
        EaseUserProfileProvider p = userProvider;
        EaseUser u = p == null || username == null ? null : p.getUser(username);
        return u != null && u.getNick() != null && u.getNick().length() > 0 ? u.getNick() : username;
    }
}
