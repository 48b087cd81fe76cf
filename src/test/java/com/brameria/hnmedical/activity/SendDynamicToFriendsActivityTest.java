/*
 * Drives the post-composing screen from start to finish on a simulated device against the test
 * server. The first test opens the composer from a circle feed, adds pictures through the popup's
 * album and camera buttons, posts them, and checks that the post and its pictures show up again in
 * the feed. The second test covers four cases: blank text is refused, at most nine pictures fit, a
 * lost session ends the send, and a send with no network is refused. Pictures are real PNG files
 * written to the app's cache directory, so the composer reads actual images.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.SocialTest;
import com.brameria.hnmedical.server.SocialApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class SendDynamicToFriendsActivityTest extends SocialTest {

    /**
     * Writes a single-colour PNG into the app cache under the given name and returns its path. A
     * file with the same name is overwritten, so reusing a name replaces that picture.
     */
    static String picture(String name, int rgb) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(rgb));
        }
        return f.getPath();
    }

    /** Taps the grid's "+" tile and the popup's button. */
    static void add(SendDynamicToFriendsActivity send, int button) {
        GridView grid = (GridView) send.findViewById(R.id.gridView);
        // The add tile is always the grid's last item. With no pictures it is item 0 of 1; with
        // two pictures it is item 2 of 3. The click passes no view, so only the grid's item-click
        // listener reacts, by position.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // Read after the click, so this is the popup that click opened. The button argument is an
        // id inside that popup: R.id.btn1 picks from the album and R.id.btn2 opens the camera.
        PopupWindow pop = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        pop.getContentView().findViewById(button).performClick();
    }

    @Test
    public void aPostWithAlbumAndCameraPicturesReachesTheFeed() throws Exception {
        consented();
        member("16640000301", "小周");
        FriendsCircleActivity circle = FriendsCircleActivityTest.open("4", "儿科");
        // Waits until the feed's first load has reached the server, then lets the remaining
        // requests finish so the tap below does not race the load.
        idleUntil(() -> calls("/circle/dynamicAllList.do") > 0);
        idleRequests();
        // The title bar's right button opens the composer for a result, carrying circle id "4".
        // The composer later posts into that circle.
        circle.rightOnClickListener(null);
        ShadowActivity.IntentForResult toSend = shadowOf(circle).getNextStartedActivityForResult();
        assertEquals("4", toSend.intent.getStringExtra("id"));
        SendDynamicToFriendsActivity send = start(SendDynamicToFriendsActivity.class, toSend.intent);
        GridView grid = (GridView) send.findViewById(R.id.gridView);
        // With no pictures the grid holds a single tile, the add image.
        ImageView plus = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
        assertEquals(R.mipmap.ic_big_add, shadowOf(plus.getDrawable()).getCreatedFromResId());

        add(send, R.id.btn1);
        ShadowActivity.IntentForResult album = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // count is the number of pictures already chosen: 0 here, and 8 in the next test after
        // nine were picked and one was removed.
        assertEquals(0, album.intent.getIntExtra("count", -1));
        // the album's answer (its photos come from MediaStore, which has none here)
        shadowOf(send).receiveResult(album.intent, 200, new Intent().putStringArrayListExtra("choiceImage",
                new ArrayList<>(Arrays.asList(picture("a.png", 0xff0000), picture("b.png", 0x00ff00)))));
        // Two pictures plus the add tile make three items.
        assertEquals(3, grid.getAdapter().getCount());

        add(send, R.id.btn2);
        ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The composer names the camera's output file in EXTRA_OUTPUT. The test writes that file
        // before returning RESULT_OK with no data intent, because the composer reads the file
        // itself.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            out.write(png(0x0000ff));
        }
        shadowOf(send).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // Three pictures plus the add tile make four items.
        assertEquals(4, grid.getAdapter().getCount());

        ((EditText) send.findViewById(R.id.edit_text)).setText("今天的门诊");
        send.findViewById(R.id.send_btn).performClick();
        // Sending is asynchronous. The screen finishes only once the server has accepted the post,
        // and it returns result code 200.
        idleUntil(send::isFinishing);
        assertEquals(200, shadowOf(send).getResultCode());
        JSONObject post = SocialApi.newestIn(server, "4");
        assertEquals("今天的门诊", post.getString("content"));
        // img holds the stored pictures as a comma-separated list: three files give three entries.
        assertEquals(3, post.getString("img").split(",").length);

        // Handing the feed the composer's result code 200 makes it load again, which is how the
        // new post reaches the top row.
        shadowOf(circle).receiveResult(toSend.intent, 200, null);
        ListView feed = FriendsCircleActivityTest.feed(circle);
        idleUntil(() -> rows(feed) > 0 && "今天的门诊".equals(text(row(feed, 0), R.id.send_content)));
        assertEquals(3, ((GridView) row(feed, 0).findViewById(R.id.image_gridView)).getAdapter().getCount());
    }

    @Test
    public void aPostNeedsTextOrPicturesTakesNineAtMostAndNeedsItsSession() throws Exception {
        consented();
        member("16640000302", "小吴");
        SendDynamicToFriendsActivity send = start(SendDynamicToFriendsActivity.class, new Intent().putExtra("id", "4"));
        GridView grid = (GridView) send.findViewById(R.id.gridView);
        // The call count is taken before the blank send, so an unchanged count afterwards proves
        // no request went out.
        long sent = calls("/circle/sendCircle.do");
        ((EditText) send.findViewById(R.id.edit_text)).setText("  ");
        send.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入发布的内容或者图片再发布哦", lastToast());
        assertEquals(sent, calls("/circle/sendCircle.do"));

        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Each picture gets its own colour: 0x111111 times 1 to 9, from 0x111111 up to
            // 0x999999.
            nine.add(picture(i + ".png", 0x111111 * (i + 1)));
        }
        add(send, R.id.btn1);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, 200,
                new Intent().putStringArrayListExtra("choiceImage", nine));
        // At nine pictures the add tile is dropped, so the grid count equals the picture count.
        assertEquals(9, grid.getAdapter().getCount());
        // Item 8 is the ninth picture. Tapping a picture opens the viewer for a result rather than
        // the popup.
        grid.performItemClick(null, 8, 8);
        ShadowActivity.IntentForResult look = shadowOf(send).getNextStartedActivityForResult();
        LookSendDynamicImageActivity viewer = start(LookSendDynamicImageActivity.class, look.intent);
        // The viewer's right button removes the picture it shows. Its result code and intent are
        // then passed back to the composer by hand.
        viewer.rightOnClickListener(null);
        viewer.finish();
        shadowOf(send).receiveResult(look.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Eight pictures plus the returned add tile make nine items again.
        assertEquals(9, grid.getAdapter().getCount());
        add(send, R.id.btn1);
        assertEquals(8, shadowOf(send).getNextStartedActivityForResult().intent.getIntExtra("count", -1));

        // The newest post in circle 4 is kept as text, so an equal value after the failed send
        // shows nothing new was stored.
        String before = String.valueOf(SocialApi.newestIn(server, "4"));
        // Ends this user's server session. The send then closes the composer and opens
        // ReLoginActivity instead of posting.
        expire("16640000302");
        send.findViewById(R.id.send_btn).performClick();
        idleUntil(send::isFinishing);
        assertEquals("ReLoginActivity", started(send));
        assertEquals(before, String.valueOf(SocialApi.newestIn(server, "4")));

        // With no network the send is refused at once with a toast, before any request.
        offline();
        SendDynamicToFriendsActivity again = start(SendDynamicToFriendsActivity.class, new Intent().putExtra("id", "4"));
        ((EditText) again.findViewById(R.id.edit_text)).setText("离线");
        again.findViewById(R.id.send_btn).performClick();
        assertEquals("当前无网络连接", lastToast());
    }
}
