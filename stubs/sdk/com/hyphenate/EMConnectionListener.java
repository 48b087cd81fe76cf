// Stand-in for the Hyphenate chat SDK's EMConnectionListener: registered with
// EMClient.getInstance().addConnectionListener; onConnected follows each successful login. The
// in-process connection never drops, so onDisconnected is not called.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
