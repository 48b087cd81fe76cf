/*
 * Runs VideoPlayerActivity for a logged-in user whose membership has ended. It checks the title,
 * the formatted duration, the view count, sending a comment, liking, and the quality and download
 * buttons. It then opens a paid video whose member prompt starts OpenVIPActivity for a result. The
 * package-private open helper fires the surface callbacks before postCreate and returns only after
 * the title has loaded.
 */
package com.brameria.hnmedical.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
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
import com.brameria.hnmedical.server.VideoApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
        VideoPlayerActivity a = open("5009");
        assertEquals("糖尿病患者的饮食指导", text(a, R.id.tv_channelname));
        // 900 s; the views shown start at 1000
        assertEquals("15m0s", text(a, R.id.tv_time));
        // The expected count is 1000 plus the server's views read after opening, minus one; with 3
        // views recorded, it expects 1002.
        assertEquals(String.valueOf(1000 + VideoApi.views(server, "5009") - 1), text(a, R.id.tv_count));
        int before = VideoApi.comments(server, "5009").size();
        // The empty-comments marker must be visible exactly when the server had no comments before
        // sending.
        assertEquals(before == 0, a.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);

        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("很实用");
        // Sending is triggered by the keyboard's send action on the input field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for both the stored comment and the hidden marker, since the post and the screen
        // update finish asynchronously.
        idleUntil(() -> VideoApi.comments(server, "5009").size() == before + 1 && a.findViewById(R.id.no_comment).getVisibility() == View.GONE);
        List<JSONObject> saved = VideoApi.comments(server, "5009");
        // The newly sent comment is expected last in the server's list.
        assertEquals("很实用", saved.get(saved.size() - 1).getString("comment"));

        String likes = text(a, R.id.tv_video_zan_count);
        click(a, R.id.ll_video_zan);
        // Likes are compared as text: a count of 7 must become 8.
        idleUntil(() -> text(a, R.id.tv_video_zan_count).equals(String.valueOf(Integer.parseInt(likes) + 1)));
        click(a, R.id.tv_articulation);
        click(a, R.id.iv_video_download);
        // Nothing is asserted after the quality click; only the download click must leave the
        // toast.
        assertEquals("下载视频", lastToast());

        // a paid video: the member prompt leads to the VIP screen
        VideoPlayerActivity paid = open("5002");
        assertTrue(paid.findViewById(R.id.no_vip_text).getVisibility() == View.VISIBLE);
        assertEquals("¥20.00", text(paid, R.id.price_text));
        click(paid, R.id.no_vip_text);
        // Read with getNextStartedActivityForResult because the prompt starts the VIP screen for a
        // result.
        assertEquals(OpenVIPActivity.class.getName(), shadowOf(paid).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Stops after create and start so the surface can be reported as created before postCreate,
     * resume and visible. Only callbacks registered by then receive surfaceCreated.
     */
    static VideoPlayerActivity open(String videoId) {
        Intent intent = new Intent(app(), VideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", videoId);
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create().start();
        VideoPlayerActivity a = c.get();
        // Robolectric's holder has no Surface; Android's always has one
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) a.findViewById(R.id.sv_surfaceView)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        c.postCreate(null).resume().visible();
        // A non-empty title marks that the video details have loaded.
        idleUntil(() -> text(a, R.id.tv_channelname).length() > 0);
        idleRequests();
        return a;
    }
}
