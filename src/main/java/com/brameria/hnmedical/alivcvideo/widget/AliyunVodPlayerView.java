package com.brameria.hnmedical.alivcvideo.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.brameria.hnmedical.alivcvideo.view.control.ControlView;
import com.brameria.hnmedical.alivcvideo.view.more.SpeedValue;

/**
 * The player view: a picture surface with a state tip in its middle and the ControlView over it.
 * It drives an IAliyunVodPlayer (play source, play/pause, seek, speed, volume), passes the
 * player's events to the listeners set here, switches between small and full screen, and watches
 * the network.
 */
public class AliyunVodPlayerView extends FrameLayout {

    private static final int PROGRESS_INTERVAL_MS = 500;

    private final IAliyunVodPlayer player;
    private final SurfaceView surfaceView;
    private final TextView tipView;
    private final ControlView controlView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AliyunLocalSource localSource;
    private AliyunVidSts vidSts;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private SpeedValue currentSpeed = SpeedValue.One;
    private int screenBrightness = -1;
    /** Set by onStop when it paused a playing video, so onResume plays on. */
    private boolean pausedByStop;
    private Boolean netConnected;
    private boolean receiverRegistered;

    private IAliyunVodPlayer.OnPreparedListener outPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener outCompletionListener;
    private IAliyunVodPlayer.OnChangeQualityListener outChangeQualityListener;
    private IAliyunVodPlayer.OnStoppedListener outStoppedListener;
    private NetConnectedListener netConnectedListener;
    private OnOrientationChangeListener orientationChangeListener;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged(isNetConnected(context));
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player = new AliyunVodPlayer(context);
        initPlayerListeners();
        initControlListeners();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        // A tap on the picture shows or hides the controls.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView.setVisibility(controlView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        controlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView.setVisibility(GONE);
            }
        });
    }

    private void initPlayerListeners() {
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                tipView.setText("");
                controlView.setDuration((int) player.getDuration());
                controlView.setCurrentPosition(0);
                if (outPreparedListener != null) {
                    outPreparedListener.onPrepared();
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                tipView.setText("");
                onPlayStateChanged();
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                handler.removeCallbacks(progressUpdater);
                controlView.setPlayState(false);
                controlView.setCurrentPosition((int) player.getDuration());
                tipView.setText("播放完成");
                if (outCompletionListener != null) {
                    outCompletionListener.onCompletion();
                }
            }
        });
        player.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                handler.removeCallbacks(progressUpdater);
                controlView.setPlayState(false);
                if (outStoppedListener != null) {
                    outStoppedListener.onStopped();
                }
            }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                updateProgress();
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String errorMsg) {
                handler.removeCallbacks(progressUpdater);
                controlView.setPlayState(false);
                tipView.setText("播放失败：" + errorMsg);
            }
        });
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                if (outChangeQualityListener != null) {
                    outChangeQualityListener.onChangeQualitySuccess(finalQuality);
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                if (outChangeQualityListener != null) {
                    outChangeQualityListener.onChangeQualityFail(code, msg);
                }
            }
        });
    }

    private void initControlListeners() {
        controlView.setOnPlayStateClickListener(new ControlView.OnPlayStateClickListener() {
            @Override
            public void onPlayStateClick() {
                switchPlayerState();
            }
        });
        controlView.setOnSeekListener(new ControlView.OnSeekListener() {
            @Override
            public void onSeekEnd(int positionMs) {
                player.seekTo(positionMs);
            }
        });
        controlView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onScreenModeClick() {
                changeScreenMode(screenMode == AliyunScreenMode.Full ? AliyunScreenMode.Small : AliyunScreenMode.Full);
            }
        });
    }

    /** Play/pause: pauses a playing video, plays on a paused, prepared or finished one, and prepares the source again after a stop or an error. */
    private void switchPlayerState() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            player.pause();
        } else if (state == IAliyunVodPlayer.PlayerState.Paused) {
            player.resume();
        } else if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Completed) {
            tipView.setText("");
            player.start();
        } else if (localSource != null) {
            setLocalSource(localSource);
        } else if (vidSts != null) {
            setVidSts(vidSts);
        }
        onPlayStateChanged();
    }

    private void onPlayStateChanged() {
        boolean playing = player.isPlaying();
        controlView.setPlayState(playing);
        handler.removeCallbacks(progressUpdater);
        updateProgress();
        if (playing) {
            handler.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
        }
    }

    private void updateProgress() {
        controlView.setCurrentPosition((int) player.getCurrentPosition());
        controlView.setPlayState(player.isPlaying());
    }

    // ---- play sources ----

    /** Plays a URL or a file. */
    public void setLocalSource(AliyunLocalSource source) {
        this.localSource = source;
        this.vidSts = null;
        startPrepare(source == null ? null : source.getTitle());
        player.prepareAsync(source);
    }

    /** Plays a vid with STS credentials. */
    public void setVidSts(AliyunVidSts sts) {
        this.vidSts = sts;
        this.localSource = null;
        startPrepare(sts == null ? null : sts.getTitle());
        player.prepareAsync(sts);
    }

    private void startPrepare(String title) {
        handler.removeCallbacks(progressUpdater);
        if (!TextUtils.isEmpty(title)) {
            controlView.setTitle(title);
        }
        controlView.setVisibility(VISIBLE);
        controlView.setDuration(0);
        controlView.setCurrentPosition(0);
        controlView.setPlayState(false);
        tipView.setText("加载中...");
    }

    // ---- settings ----

    public void setPlayingCache(boolean enable, String saveDir, int maxDurationS, int maxSizeMB) {
        player.setPlayingCache(enable, saveDir, maxDurationS, maxSizeMB);
    }

    public void setTheme(Theme theme) {
        controlView.setThemeColor(theme.color);
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.outPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.outCompletionListener = listener;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        this.outChangeQualityListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        this.outStoppedListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.netConnectedListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        this.orientationChangeListener = listener;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        controlView.setOnShowMoreClickListener(listener);
    }

    // ---- state ----

    /** The length of the video in ms, 0 before it is prepared. */
    public int getTotalDuration() {
        return (int) player.getDuration();
    }

    /** The play position in ms. */
    public int getCurrentDuration() {
        return (int) player.getCurrentPosition();
    }

    public SpeedValue getCurrentSpeed() {
        return currentSpeed;
    }

    public void changeSpeed(SpeedValue speed) {
        if (speed == null) {
            return;
        }
        currentSpeed = speed;
        player.setPlaySpeed(speed.getValue());
    }

    /** Player volume, 0-100. */
    public int getCurrentVolume() {
        return player.getVolume();
    }

    public void setCurrentVolume(int volume) {
        player.setVolume(volume);
    }

    /** Screen brightness 0-100: the value last set here, else the system setting. */
    public int getCurrentScreenBrigtness() {
        if (screenBrightness >= 0) {
            return screenBrightness;
        }
        try {
            int system = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            return Math.max(0, Math.min(100, system * 100 / 255));
        } catch (Settings.SettingNotFoundException e) {
            return 50;
        }
    }

    /** Sets the brightness (0-100) of this screen's window. */
    public void setCurrentScreenBrigtness(int brightness) {
        screenBrightness = Math.max(0, Math.min(100, brightness));
        player.setScreenBrightness(screenBrightness);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0 would switch the backlight off; keep a minimum.
            lp.screenBrightness = Math.max(0.01f, screenBrightness / 100f);
            window.setAttributes(lp);
        }
    }

    /** Full turns the screen to landscape, Small back to portrait; the listener hears of it. */
    public void changeScreenMode(AliyunScreenMode mode) {
        if (mode == null) {
            return;
        }
        screenMode = mode;
        controlView.setScreenMode(mode);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(mode == AliyunScreenMode.Full, mode);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A turn of the device itself also switches the mode (landscape is full screen). */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AliyunScreenMode mode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AliyunScreenMode.Full : AliyunScreenMode.Small;
        if (mode != screenMode) {
            screenMode = mode;
            controlView.setScreenMode(mode);
            if (orientationChangeListener != null) {
                orientationChangeListener.orientationChange(mode == AliyunScreenMode.Full, mode);
            }
        }
    }

    // ---- lifecycle, forwarded by the activity ----

    public void onResume() {
        if (pausedByStop) {
            pausedByStop = false;
            player.resume();
            onPlayStateChanged();
        }
    }

    public void onStop() {
        if (player.isPlaying()) {
            player.pause();
            pausedByStop = true;
            onPlayStateChanged();
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unregisterNetReceiver();
        player.stop();
        player.release();
    }

    /**
     * Back in full screen returns to the small screen and reports the key as handled here (false:
     * the activity must not handle it as well); any other key is left to the activity (true).
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (screenMode == AliyunScreenMode.Full && keyCode == KeyEvent.KEYCODE_BACK) {
            changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return true;
    }

    // ---- network ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            netConnected = isNetConnected(getContext());
            getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterNetReceiver();
        super.onDetachedFromWindow();
    }

    private void unregisterNetReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                getContext().unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void onNetworkChanged(boolean connected) {
        if (netConnected != null && netConnected == connected) {
            return;
        }
        boolean reconnect = netConnected != null;
        netConnected = connected;
        if (connected) {
            if ("网络已断开".contentEquals(tipView.getText())) {
                tipView.setText("");
            }
            if (netConnectedListener != null) {
                netConnectedListener.onReNetConnected(reconnect);
            }
        } else {
            tipView.setText("网络已断开");
            if (netConnectedListener != null) {
                netConnectedListener.onNetUnConnected();
            }
        }
    }

    // ---- types ----

    /** Colour of the controls. */
    public enum Theme {
        Blue(0xFF2A8CE8),
        Green(0xFF2DB36A),
        Orange(0xFFF5A623),
        Red(0xFFE84B3A);

        final int color;

        Theme(int color) {
            this.color = color;
        }
    }

    public enum PlayViewType {
        Download
    }

    public interface OnPlayerViewClickListener {
        void onClick(AliyunScreenMode screenMode, PlayViewType viewType);
    }

    public interface NetConnectedListener {
        /** The network came back after a loss. */
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnOrientationChangeListener {
        /** from: the new mode is full screen (landscape). */
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }
}
