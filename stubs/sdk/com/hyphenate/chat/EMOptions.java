// Stand-in for the Hyphenate chat SDK's EMOptions: the client settings given to EMClient.init (through
// EaseUI.init). acceptInvitationAlways makes friend requests to the signed-in user accepted at once;
// autoLogin and autoAcceptGroupInvitation are kept (invitations into a group always take effect here).
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;
    private boolean autoAcceptGroupInvitation = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAutoLogin(boolean value) {
        this.autoLogin = value;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        this.autoAcceptGroupInvitation = value;
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }
}
