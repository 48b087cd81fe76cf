// Stand-in for the Hyphenate chat SDK's EMOptions: the client settings given to EMClient.init (through
// EaseUI.init). acceptInvitationAlways makes friend requests to the signed-in user accepted at once;
// autoLogin and autoAcceptGroupInvitation change nothing here (the app signs in itself, and invitations
// into a group always take effect).
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAutoLogin(boolean value) {
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
    }
}
