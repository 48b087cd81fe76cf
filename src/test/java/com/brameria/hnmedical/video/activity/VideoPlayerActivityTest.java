/*
 * Robolectric tests drive VideoPlayerActivity against the `server` object inherited from AppTest,
 * each first calling newUser, consented and login for its own phone number. Every test starts the
 * activity through started(). started() runs create and start, then calls the surface view's
 * holder callbacks with a holder that returns a real Surface, and only then runs postCreate,
 * resume and visible. open() adds a wait for the channel name and for pending requests. The tests
 * then check view text and visibility, toasts, dialogs, window brightness and system settings.
 */
package com.brameria.hnmedical.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.OpenVIPActivity;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.server.VideoApi;
import com.brameria.hnmedical.video.bean.ChannelListInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

/**
 * Nothing in the app starts VideoPlayerActivity: it is started here as Android starts it from its manifest entry, with the
 * extras the other player gets, and Android creates its picture surface.
 */
public class VideoPlayerActivityTest extends AppTest {

    @Test
    public void opensTheVideoCommentsLikesAndOffersMembershipForAPaidOne() {
        newUser("13700003041", "secret1");
        JSONObject u = server.users.get("13700003041");
        u.put("nickname", "王医生");
        u.put("imgurl", "/img/head/w.png");
        u.put("job", "医师");
        u.put("membertype", 2);  // a membership that has ended
        u.put("endTime", "2020-01-01 00:00:00");
        consented();
        login("13700003041", "secret1");
        // open() passes the "type" and "videoid" extras, so the activity loads the video's details
        // by id from the server.
        VideoPlayerActivity a = open("5009");
        assertEquals("糖尿病患者的饮食指导", text(a, R.id.tv_channelname));
        // 900 s; the views shown start at 1000
        assertEquals("15m0s", text(a, R.id.tv_time));
        // The view count is read from the server after the open. With 1 view recorded there, the
        // expected text is 1000 + 1 - 1 = "1000".
        assertEquals(String.valueOf(1000 + VideoApi.views(server, "5009") - 1), text(a, R.id.tv_count));
        int before = VideoApi.comments(server, "5009").size();
        // The placeholder must be visible exactly when the server held no comments for this video.
        assertEquals(before == 0, a.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);

        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("很实用");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Both conditions are awaited together, so the comment must reach the server and the
        // placeholder must hide.
        idleUntil(() -> VideoApi.comments(server, "5009").size() == before + 1 && a.findViewById(R.id.no_comment).getVisibility() == View.GONE);
        List<JSONObject> saved = VideoApi.comments(server, "5009");
        assertEquals("很实用", saved.get(saved.size() - 1).getString("comment"));

        String likes = text(a, R.id.tv_video_zan_count);
        click(a, R.id.ll_video_zan);
        // The like count is parsed as an integer from the shown text, which must be numeric. For
        // example, "7" must become "8".
        idleUntil(() -> text(a, R.id.tv_video_zan_count).equals(String.valueOf(Integer.parseInt(likes) + 1)));
        // No assertion follows; the test only requires this click not to throw.
        click(a, R.id.tv_articulation);
        click(a, R.id.iv_video_download);
        assertEquals("下载视频", lastToast());

        // a paid video: the member prompt leads to the VIP screen
        VideoPlayerActivity paid = open("5002");
        assertTrue(paid.findViewById(R.id.no_vip_text).getVisibility() == View.VISIBLE);
        assertEquals("¥20.00", text(paid, R.id.price_text));
        click(paid, R.id.no_vip_text);
        // getNextStartedActivityForResult returns null if nothing was started for a result, so
        // this line also fails in that case.
        assertEquals(OpenVIPActivity.class.getName(), shadowOf(paid).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aFreeVideoPlaysForANonMemberSwipesSetTheBrightnessAndAStreamThatKeepsFailingStops() {
        newUser("13700003042", "secret1");
        consented();
        login("13700003042", "secret1");
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // 102 of 255 gives a starting brightness of exactly 0.4, which the assertion after the
        // drag builds on.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        String url = HttpDomain.IP + "/video/5009.mp4";
        // MediaInfo takes a duration of 900000 ms and no preparation delay. That duration is what
        // makes the label read "15:00" later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(900000, 0));
        ChannelListInfo info = new ChannelListInfo();
        info.channelid = "5009";
        // These extras carry the name, URL and channel info directly, instead of "type" and
        // "videoid".
        VideoPlayerActivity a = started(new Intent(app(), VideoPlayerActivity.class).putExtra("name", "糖尿病患者的饮食指导")
                .putExtra("url", url).putExtra("channelListInfo", info)).get();
        // the video's info says it is free: off Wi-Fi the user is asked first, then it plays
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("当前非WIFI网络，播放视频可能会产生移动流量费用", ((TextView) asked.findViewById(R.id.content)).getText().toString());
        asked.findViewById(R.id.ok_btn).performClick();
        idleUntil(() -> "15:00".equals(text(a, R.id.durationText)));

        // full screen, a 100 px drag up on the left half raises the brightness by 100 px of the width
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered straight to the activity, so no recreation
        // happens.
        a.onConfigurationChanged(land);
        drag(a.findViewById(R.id.sv_surfaceView), 10, 300, 200, 10);
        // The expected value is 0.4 plus 100 divided by the activity's width. For a 480 px width,
        // that is 0.4 + 0.2083 ≈ 0.608, within 0.001.
        assertEquals(102 / 255f + 100f / a.getWidth(), a.getWindow().getAttributes().screenBrightness, 0.001f);

        // a failing stream is tried again; the same error again before it plays ends the spinner
        a.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_bar).getVisibility());
        a.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        // The second identical error, with no playback in between, must hide the spinner.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.load_bar).getVisibility());
    }

    @Test
    public void leavingThePlayerOpenedOfflineGivesBackTheBrightnessMode() {
        newUser("13700003043", "secret1");
        consented();
        login("13700003043", "secret1");
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Clearing the active network info leaves the device with no connection while the player
        // opens.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No media info is registered for this player, and it starts offline.
        ActivityController<VideoPlayerActivity> c = started(new Intent(app(), VideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", "5009"));
        c.pause().stop().destroy();
        // After the automatic mode is set and the activity is destroyed, the setting must read as
        // automatic again. -1 is returned only if the setting is missing.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    /**
     * Waits until the channel name is non-empty, then drains the remaining requests, so callers
     * can assert on loaded text at once.
     */
    static VideoPlayerActivity open(String videoId) {
        VideoPlayerActivity a = started(new Intent(app(), VideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", videoId)).get();
        idleUntil(() -> text(a, R.id.tv_channelname).length() > 0);
        idleRequests();
        return a;
    }

    /** Started as Android starts it, which creates its picture surface. */
    static ActivityController<VideoPlayerActivity> started(Intent intent) {
        // Only create and start run here, so the surface callbacks below fire before postCreate
        // and resume, as on a device.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create().start();
        VideoPlayerActivity a = c.get();
        // Robolectric's holder has no Surface; Android's always has one
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            // One Surface is built per holder and returned on every getSurface call.
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Every callback the activity registered on the shadow's fake holder receives
        // surfaceCreated with the substituted holder.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) a.findViewById(R.id.sv_surfaceView)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Resume and visible run last, after the surface already exists.
        c.postCreate(null).resume().visible();
        return c;
    }
}
