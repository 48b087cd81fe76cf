// Stand-in for the Aliyun VOD player SDK's AliyunVodPlayer: the native decoder can't be had, so this player
// decodes nothing and draws nothing on the surface it is given. It keeps the player's state machine and
// clock and calls its listeners on the main thread in the order a player would: prepareAsync reads the
// source's duration with MediaMetadataRetriever (a source that can't be opened ends in onError), then
// onPrepared; start gives onFirstFrameStart once; the position runs with the wall clock times the play
// speed; onCompletion comes when it reaches the duration (a source whose duration can't be read plays on
// until stopped, like a live stream); stop gives onStopped. A vid/STS source plays as a source whose
// duration can't be read: its credentials are not checked (the app decides who may play before it asks).
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alivc.player.VcPlayerLog;

import java.io.File;
import java.util.HashMap;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /** onError codes of this stand-in. */
    public static final int ERROR_NO_SOURCE = 4001;
    public static final int ERROR_SOURCE_UNREADABLE = 4002;
    public static final int ERROR_QUALITY_UNAVAILABLE = 4004;

    private static final String TAG = "AliyunVodPlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayerState state = PlayerState.Idle;
    /** Bumped by every prepare/stop/release, so a late prepare result for an older source is dropped. */
    private int generation;
    private String source;
    private long durationMs;
    private long basePositionMs;
    private long startedAtMs;
    private float speed = 1f;
    private boolean autoPlay;
    private boolean firstFrameShown;
    private int volume = 100;
    private int screenBrightness = 50;

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnCompletionListener onCompletionListener;
    private OnStoppedListener onStoppedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnChangeQualityListener onChangeQualityListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.Started) {
                return;
            }
            basePositionMs = durationMs;
            state = PlayerState.Completed;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    @Override
    public void prepareAsync(AliyunLocalSource localSource) {
        if (state == PlayerState.Released) {
            return;
        }
        reset();
        final int gen = generation;
        source = localSource == null ? null : localSource.getSource();
        if (TextUtils.isEmpty(source)) {
            postError(gen, ERROR_NO_SOURCE, "播放地址为空");
            return;
        }
        final String src = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration;
                try {
                    duration = readDuration(src);
                } catch (RuntimeException e) {
                    postError(gen, ERROR_SOURCE_UNREADABLE, "无法打开播放地址: " + e.getMessage());
                    return;
                }
                postPrepared(gen, src, duration);
            }
        }, TAG + "-prepare").start();
    }

    private void postPrepared(final int gen, final String src, final long duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                durationMs = duration;
                state = PlayerState.Prepared;
                VcPlayerLog.d(TAG, "prepared " + src + " duration=" + duration);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay && gen == generation && state == PlayerState.Prepared) {
                    start();
                }
            }
        });
    }

    @Override
    public void prepareAsync(AliyunVidSts vidSts) {
        if (state == PlayerState.Released) {
            return;
        }
        reset();
        int gen = generation;
        if (vidSts == null || TextUtils.isEmpty(vidSts.getVid())) {
            postError(gen, ERROR_NO_SOURCE, "视频vid为空");
            return;
        }
        postPrepared(gen, vidSts.getVid(), 0);
    }

    /** Opens the source for its metadata; throws if it can't be opened. 0 when the duration is unknown. */
    private static long readDuration(String src) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (src.startsWith("http://") || src.startsWith("https://") || src.startsWith("rtmp://")) {
                retriever.setDataSource(src, new HashMap<String, String>());
            } else {
                String path = src.startsWith("file://") ? src.substring(7) : src;
                if (!new File(path).exists()) {
                    throw new IllegalArgumentException("no such file");
                }
                retriever.setDataSource(path);
            }
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                return d == null ? 0 : Math.max(0, Long.parseLong(d.trim()));
            } catch (NumberFormatException e) {
                return 0;
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (state == PlayerState.Started) {
            return;
        }
        if (state == PlayerState.Completed) {
            basePositionMs = 0;
        } else if (state != PlayerState.Prepared && state != PlayerState.Paused) {
            return;
        }
        state = PlayerState.Started;
        startedAtMs = SystemClock.uptimeMillis();
        if (!firstFrameShown) {
            firstFrameShown = true;
            final int gen = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (state != PlayerState.Started) {
            return;
        }
        basePositionMs = getCurrentPosition();
        mainHandler.removeCallbacks(completion);
        state = PlayerState.Paused;
    }

    @Override
    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    @Override
    public void stop() {
        if (state == PlayerState.Released || state == PlayerState.Stopped) {
            return;
        }
        reset();
        state = PlayerState.Stopped;
        if (onStoppedListener != null) {
            onStoppedListener.onStopped();
        }
    }

    @Override
    public void release() {
        reset();
        state = PlayerState.Released;
        onPreparedListener = null;
        onFirstFrameStartListener = null;
        onCompletionListener = null;
        onStoppedListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onChangeQualityListener = null;
    }

    private void reset() {
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        durationMs = 0;
        basePositionMs = 0;
        firstFrameShown = false;
    }

    @Override
    public void seekTo(int positionMs) {
        if (state != PlayerState.Prepared && state != PlayerState.Started
                && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs > 0) {
            target = Math.min(target, durationMs);
        }
        basePositionMs = target;
        if (state == PlayerState.Completed) {
            state = PlayerState.Paused;
        }
        if (state == PlayerState.Started) {
            startedAtMs = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        final int gen = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completion);
        if (durationMs > 0) {
            long left = Math.max(0, durationMs - basePositionMs);
            mainHandler.postDelayed(completion, (long) (left / speed));
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePositionMs;
        if (state == PlayerState.Started) {
            pos += (long) ((SystemClock.uptimeMillis() - startedAtMs) * speed);
        }
        if (durationMs > 0 && pos > durationMs) {
            pos = durationMs;
        }
        return pos;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Nothing is decoded, so nothing is drawn on it.
    }

    @Override
    public void setSurface(Surface surface) {
        // Nothing is decoded, so nothing is drawn on it.
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == PlayerState.Started) {
            basePositionMs = getCurrentPosition();
            startedAtMs = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleCompletion();
        } else {
            this.speed = speed;
        }
    }

    @Override
    public float getPlaySpeed() {
        return speed;
    }

    @Override
    public void setVolume(int volume) {
        // Only kept in this stub, which plays no sound; the Aliyun player applies it to its audio
        // output.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setScreenBrightness(int brightness) {
        this.screenBrightness = Math.max(0, Math.min(100, brightness));
    }

    @Override
    public int getScreenBrightness() {
        return screenBrightness;
    }

    @Override
    public void setPlayingCache(boolean enable, String saveDir, int maxDurationS, long maxSizeMB) {
        // Nothing is downloaded, so there is nothing to cache.
        VcPlayerLog.d(TAG, "playing cache " + enable + " " + saveDir);
    }

    @Override
    public void changeQuality(final String quality) {
        // A source has the one quality it was given: nothing is fetched from the VOD service.
        final int gen = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && onChangeQualityListener != null) {
                    onChangeQualityListener.onChangeQualityFail(ERROR_QUALITY_UNAVAILABLE, "没有清晰度 " + quality);
                }
            }
        });
    }

    @Override
    public String getCurrentQuality() {
        // Always null in this stub; the Aliyun player returns the quality it is playing.
        return null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.onFirstFrameStartListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnStoppedListener(OnStoppedListener listener) {
        this.onStoppedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        this.onChangeQualityListener = listener;
    }

    private void postError(final int gen, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                state = PlayerState.Error;
                VcPlayerLog.d(TAG, "error " + code + " " + msg);
                if (onErrorListener != null) {
                    onErrorListener.onError(code, 0, msg);
                }
            }
        });
    }
}
