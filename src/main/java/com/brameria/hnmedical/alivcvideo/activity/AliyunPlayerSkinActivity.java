package com.brameria.hnmedical.alivcvideo.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.constants.PlayParameter;
import com.brameria.hnmedical.alivcvideo.widget.AliyunScreenMode;
import com.brameria.hnmedical.alivcvideo.widget.AliyunVodPlayerView;

/**
 * Plays the address that AliyunUrlPlayFragment leaves in PlayParameter (type "localSource" and
 * URL) through AliyunVodPlayerView.
 */
public class AliyunPlayerSkinActivity extends Activity {

    private AliyunVodPlayerView playerView;
    private TextView urlText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_player_skin);
        playerView = (AliyunVodPlayerView) findViewById(R.id.skin_player_view);
        urlText = (TextView) findViewById(R.id.skin_url_text);
        playerView.setKeepScreenOn(true);
        playerView.setTheme(AliyunVodPlayerView.Theme.Red);
        playerView.setAutoPlay(true);
        playerView.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean from, AliyunScreenMode currentMode) {
                urlText.setVisibility(from ? View.GONE : View.VISIBLE);
            }
        });
        updatePlayerSize(getResources().getConfiguration());
        playFromParameter();
    }

    private void playFromParameter() {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE) && !TextUtils.isEmpty(PlayParameter.PLAY_PARAM_URL)) {
            urlText.setText(PlayParameter.PLAY_PARAM_URL);
            AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
            builder.setSource(PlayParameter.PLAY_PARAM_URL);
            playerView.setLocalSource(builder.build());
        } else {
            urlText.setText(R.string.play_url_null_toast);
        }
    }

    /** 16:9 of the width in portrait, the whole screen in landscape. */
    private void updatePlayerSize(Configuration config) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        }
        playerView.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerSize(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onStop();
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
