// Stand-in for the AliVc player SDK's AliVcMediaPlayer: the native engine can't be had, so init only
// records the application context that the stand-in player (com.aliyun.vodplayer.media.AliyunVodPlayer) runs in.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        VcPlayerLog.d("AliVcMediaPlayer", "init");
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return appContext;
    }
}
