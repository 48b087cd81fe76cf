// Stand-in for the Aliyun VOD player SDK's IAliyunVodPlayer: the player interface, its states and the
// listener interfaces. The one implementation here is AliyunVodPlayer (no real decoding).
package com.aliyun.vodplayer.media;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Error, Released
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnErrorListener {
        void onError(int errorCode, int errorEvent, String errorMsg);
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnUrlTimeExpiredListener {
        void onUrlTimeExpired(String vid, String quality);
    }

    void prepareAsync(AliyunLocalSource source);

    void prepareAsync(AliyunVidSts vidSts);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void seekTo(int positionMs);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    PlayerState getPlayerState();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setAutoPlay(boolean autoPlay);

    void setPlaySpeed(float speed);

    float getPlaySpeed();

    void setVolume(int volume);

    int getVolume();

    void setScreenBrightness(int brightness);

    int getScreenBrightness();

    void setPlayingCache(boolean enable, String saveDir, int maxDurationS, long maxSizeMB);

    void changeQuality(String quality);

    String getCurrentQuality();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnStoppedListener(OnStoppedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnChangeQualityListener(OnChangeQualityListener listener);
}
