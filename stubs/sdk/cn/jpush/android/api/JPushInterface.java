// Stand-in for the JPush client SDK's JPushInterface: the push service can't be had; onResume and
// onPause (the SDK's activity statistics hooks) do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
