/*
 * Exercises the video player screen against the test server. It covers locked and paid videos,
 * buying, membership, playback with the mobile-data prompt and speed, likes, favourites,
 * watch-time reports, and the comment list with its replies. Each test logs in a fresh user. open
 * and show build the activity and wait for its first answer from the server, which either fills
 * the channel name or shows a toast. Payments are settled on the server through MoneyApi;
 * membership goes through the VIP screen with the Alipay result set beforehand.
 */
package com.brameria.hnmedical.alivcvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BasicsDocumentActivity;
import com.brameria.hnmedical.activity.OpenVIPActivity;
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.activity.ReLoginActivity;
import com.brameria.hnmedical.alivcvideo.widget.AliyunVodPlayerView;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.fragment.HomeFragment;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.server.MoneyApi;
import com.brameria.hnmedical.server.VideoApi;
import com.brameria.hnmedical.video.adapter.MyCommentaryAdapter;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.CommentaryBean;
import com.brameria.hnmedical.video.bean.ReplyBean;
import com.brameria.hnmedical.video.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AliyunVideoPlayerActivityTest extends AppTest {

    @Before
    public void consent() {
        // Runs before every test, so consent is given before any screen is built.
        consented();
    }

    @Test
    public void aPaidVideoIsLockedUnlessTheServerHasItBoughtOrTheUserIsAMember() {
        // login returns the server's user id, which the MoneyApi and record lookups below use.
        int uid = login(user("13700003002", null), PWD);
        AliyunVideoPlayerActivity free = open("5001");
        // Video 5001 is free: the price layout is hidden and the play button is disabled.
        assertTrue(shown(free, R.id.no_free_layout) && !shown(free, R.id.free_layout));
        assertEquals("免费观看", text(free, R.id.play_btn));
        assertFalse(free.findViewById(R.id.play_btn).isEnabled());

        AliyunVideoPlayerActivity paid = open("5002");
        // Video 5002 can be bought for 20.00, and the membership entry no_vip_text is shown as
        // well.
        assertTrue(shown(paid, R.id.free_layout) && !shown(paid, R.id.no_free_layout));
        assertEquals("¥20.00", text(paid, R.id.price_text));
        assertEquals("立即购买", text(paid, R.id.play_btn));
        assertTrue(paid.findViewById(R.id.play_btn).isEnabled() && shown(paid, R.id.no_vip_text));

        // After membership is paid, the same paid video opens as bought, with its button disabled.
        member(uid);
        AliyunVideoPlayerActivity asMember = open("5002");
        assertEquals("已购买", text(asMember, R.id.play_btn));
        assertFalse(asMember.findViewById(R.id.play_btn).isEnabled());
    }

    @Test
    public void aFreeVideoFromHomeShowsItsDataPlaysByItsVidAndLeavingReportsTheSecondsWatched() {
        int uid = login(user("13700003003", null), PWD);
        storageAllowed();
        String views = String.valueOf(VideoApi.views(server, "5001"));
        // Opened with the intent the Home grid starts rather than through open, so the screen is
        // checked as that path fills it.
        AliyunVideoPlayerActivity a = show(fromHome("淋巴瘤的诊断与治疗"));
        assertEquals("淋巴瘤的诊断与治疗", text(a, R.id.tv_channelname));
        assertEquals("淋巴瘤的诊断与治疗", text(a, R.id.tv_video_title));
        // 1800 s, and the views before this opening
        assertEquals("30min", text(a, R.id.tv_time));
        assertEquals(views, text(a, R.id.tv_count));
        assertTrue(text(a, R.id.tv_content).contains("淋巴瘤的分型"));
        // the record's category names the screen
        assertTrue(find(a.findViewById(R.id.actionbar), "肿瘤学") != null);

        // the catalogue gives the video's Aliyun vid; off Wi-Fi the user is asked first
        click(a, R.id.no_vip_text);
        assertEquals("当前非WIFI网络，播放视频可能会产生移动流量费用", text(dialog(), R.id.content));
        // Accepting the prompt hides the overlay and starts playback. The controls show a pause
        // button once playing.
        click(dialog(), R.id.ok_btn);
        assertFalse(shown(a, R.id.no_vip_text));
        View controls = a.findViewById(R.id.video_view);
        idleUntil(() -> find(controls, "暂停") != null);
        // 2 s played, a paused while, then 2 s at 1.5x: 5 s watched
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        find(controls, "暂停").performClick();
        // These 5 s while paused are not counted as watched.
        shadowOf(Looper.getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);
        find(controls, "更多").performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        ((RadioButton) more.findViewById(R.id.rb_speed_onehalf)).setChecked(true);
        ((SeekBar) more.findViewById(R.id.seek_light)).setProgress(30);
        ((SeekBar) more.findViewById(R.id.seek_voice)).setProgress(40);
        // The volume bar's progress maps one to one to the player volume (40 gives 40). The
        // brightness bar's progress is divided by 100: 30 gives a window brightness of 0.3.
        assertEquals(40, ((AliyunVodPlayerView) controls).getCurrentVolume());
        assertEquals(0.3f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        find(controls, "播放").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        a.finish();
        // The report is sent only after finish, so the wait polls the server's latest record for
        // this user and video.
        idleUntil(() -> lastRecord(uid, "5001").getIntValue("duration") == 5);

        // An id the catalogue lacks gives a toast. open still returns, because show also stops
        // waiting on a toast.
        open("9999");
        assertEquals("该视频暂无数据", lastToast());
    }

    @Test
    public void buyFromTheOverlayThenTheVideoUnlocksAndPlays() {
        int uid = login(user("13700003004", null), PWD);
        storageAllowed();
        // The controller is kept in c so the activity can be paused and resumed after payment.
        ActivityController<AliyunVideoPlayerActivity> c = Robolectric.buildActivity(AliyunVideoPlayerActivity.class,
                new Intent(app(), AliyunVideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", "5007")).setup();
        AliyunVideoPlayerActivity a = c.get();
        idleUntil(() -> shown(a, R.id.free_layout));
        click(a, R.id.no_vip_text);
        // The order is placed on the server before the pay screen starts, hence the wait for a
        // started activity.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        String orderNo = MoneyApi.orders(uid).get(0).getString("ordernum");
        assertEquals(orderNo, pay.getStringExtra("orderNo"));
        ChannelListInfo bean = (ChannelListInfo) pay.getSerializableExtra("bean");
        assertEquals("5007", bean.channelid);
        // The price in the bean, 25 for video 5007, is what the pay screen charges.
        assertEquals(25, Double.parseDouble(bean.price), 0);
        // ordering again before paying goes on with the same order
        idle(850);
        click(a, R.id.play_btn);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(orderNo, shadowOf(a).getNextStartedActivity().getStringExtra("orderNo"));
        // Still only one order exists for this user.
        assertEquals(1, MoneyApi.orders(uid).size());

        // the payment (from a balance the test tops up) completes on the server: back in the player the video is unlocked
        MoneyApi.credit(uid, "25");
        // The pay screen gets the exact intent the player started, so it pays orderNo.
        PayModeActivity payMode = Robolectric.buildActivity(PayModeActivity.class, pay).setup().get();
        idleUntil(() -> text(payMode, R.id.pay_btn).equals("余额支付 ¥25.00"));
        idle(850);
        click(payMode, R.id.pay_btn);
        idleUntil(payMode::isFinishing);
        // Pausing and resuming makes the player ask the server again, which now reports the video
        // as bought.
        c.pause().resume();
        idleUntil(() -> text(a, R.id.play_btn).equals("已购买"));
        // The overlay button now leads to the mobile-data prompt instead of the pay screen.
        click(a, R.id.no_vip_text);
        click(dialog(), R.id.ok_btn);
        assertFalse(shown(a, R.id.no_vip_text));
    }

    @Test
    public void likeOnceAndTheCountFollows() {
        login(user("13700003005", null), PWD);
        AliyunVideoPlayerActivity a = open("5005");
        String before = text(a, R.id.tv_video_zan_count);
        // The count text doubles as the like button.
        click(a, R.id.tv_video_zan_count);
        idleUntil(() -> "点赞成功".equals(lastToast()));
        idleUntil(() -> text(a, R.id.tv_video_zan_count).equals(String.valueOf(Integer.parseInt(before) + 1)));
        click(a, R.id.tv_video_zan_count);
        // A second like is refused with a toast. Once pending requests settle, the count is still
        // one above the start.
        idleUntil(() -> "您已经赞过了".equals(lastToast()));
        idleRequests();
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(a, R.id.tv_video_zan_count));
    }

    @Test
    public void favouriteAndUnfavouriteShowTheServersState() {
        int uid = login(user("13700003006", null), PWD);
        AliyunVideoPlayerActivity a = open("5006");
        // my_fav is the icon for not favourited and ic_my_y_fav the one for favourited. icon reads
        // the resource the drawable was made from.
        assertEquals(R.mipmap.my_fav, icon(a));
        click(a, R.id.ll_favorite);
        idleUntil(() -> icon(a) == R.mipmap.ic_my_y_fav);
        assertEquals("操作成功", lastToast());
        // The server keeps the favourite under type "1".
        assertTrue(MoneyApi.isFavourite(uid, "5006", "1"));
        // a new opening shows it too
        assertEquals(R.mipmap.ic_my_y_fav, icon(open("5006")));
        // This taps the first screen a, which still shows the favourite state.
        click(a, R.id.ll_favorite);
        idleUntil(() -> icon(a) == R.mipmap.my_fav);
        assertEquals("取消成功", lastToast());
        assertFalse(MoneyApi.isFavourite(uid, "5006", "1"));
    }

    @Test
    public void leavingWithoutWatchingReportsNoTimeAndALockedVideoNothing() {
        int uid = login(user("13700003007", null), PWD);
        storageAllowed();
        // declined the mobile-data prompt: nothing watched
        AliyunVideoPlayerActivity b = open("5009");
        click(b, R.id.no_vip_text);
        click(dialog(), R.id.cancel_btn);
        // sent is taken after the prompt is declined, so exactly one report must follow the finish
        // of b.
        int sent = count("/viewrecord/updateRecord.do");
        b.finish();
        idleUntil(() -> count("/viewrecord/updateRecord.do") > sent);
        assertEquals(0, lastRecord(uid, "5009").getIntValue("duration"));
        // The player finishes with result 200.
        assertEquals(200, shadowOf(b).getResultCode());

        // a locked video reports nothing
        open("5004").finish();
        idleRequests();
        // Only the report from b was added: the locked 5004 sent none, checked after every request
        // has run.
        assertEquals(sent + 1, count("/viewrecord/updateRecord.do"));
    }

    @Test
    public void commentsPageByPageThenPostACommentAndReplies() {
        String other = newUser("13700003019", PWD);
        JSONObject author = server.users.get(other);
        author.put("nickname", "张医生");
        // Eleven comments by another user, so the list needs two pages of ten.
        for (int i = 1; i <= 11; i++) {
            VideoApi.comment(server, author.getIntValue("id"), "5003", "第" + i + "条评论");
        }
        int uid = login(user("13700003009", "李医生"), PWD);
        AliyunVideoPlayerActivity a = open("5003");
        XListView list = (XListView) a.findViewById(R.id.xlistview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // newest first, 10 a page; "查看更多" brings the next
        assertEquals(10, comments(a).size());
        assertEquals("第11条评论", ((CommentaryBean) comments(a).get(0)).comment);
        find(list, "查看更多").performClick();
        idleUntil(() -> comments(a).size() == 11);
        assertEquals("第1条评论", ((CommentaryBean) comments(a).get(10)).comment);

        // The comment button opens the input dialog. The new comment goes to the top of the list
        // and to the end of the server's list, at index 11.
        click(a, R.id.image_com);
        send("讲得很清楚");
        idleUntil(() -> "讲得很清楚".equals(((CommentaryBean) comments(a).get(0)).comment));
        assertEquals("评论成功", lastToast());
        List<JSONObject> saved = VideoApi.comments(server, "5003");
        assertEquals(uid, saved.get(11).getIntValue("userid"));
        assertEquals("讲得很清楚", saved.get(11).getString("comment"));

        // a reply to 张医生's latest comment goes right below it
        list.performItemClick(null, 2, 2);
        send("同意");
        idleUntil(() -> comments(a).get(2) instanceof ReplyBean);
        ReplyBean reply = (ReplyBean) comments(a).get(2);
        assertEquals("同意", reply.reply);
        assertEquals("张医生", reply.atnickname);
        // Server index 10 is the eleventh comment, the one replied to. The reply stores that
        // comment author's id as atusierid.
        JSONArray replies = VideoApi.comments(server, "5003").get(10).getJSONArray("replies");
        assertEquals(author.getString("id"), replies.getJSONObject(0).getString("atusierid"));
        // a reply to that reply is addressed as it was (to 张医生)
        list.performItemClick(null, 3, 3);
        send("补充一点");
        idleUntil(() -> VideoApi.comments(server, "5003").get(10).getJSONArray("replies").size() == 2);
        assertEquals("补充一点", VideoApi.comments(server, "5003").get(10).getJSONArray("replies").getJSONObject(1).getString("reply"));
        // the comment button after a reply writes a comment again
        click(a, R.id.image_com);
        send("再问一句");
        // Thirteen comments in all: the eleven, the first own comment and this one. The reply
        // count stays at two.
        idleUntil(() -> VideoApi.comments(server, "5003").size() == 13);
        assertEquals(2, VideoApi.comments(server, "5003").get(10).getJSONArray("replies").size());
    }

    @Test
    public void commentingNeedsAProfileAndTextAndNoReplyToOneself() {
        String mobile = "13700003010";
        int uid = login(user(mobile, null), PWD);
        // The user's own comment, so replying to it can test the no-reply-to-oneself rule.
        VideoApi.comment(server, uid, "5005", "自己的评论");
        AliyunVideoPlayerActivity a = open("5005");
        idleUntil(() -> comments(a).size() == 1);
        // no avatar, nickname or job yet: the prompt leads to the profile, for a comment or a reply alike
        String prompt = "请您先完善头像/昵称/职业等资料，才能操作圈子哦！";
        click(a, R.id.image_com);
        assertEquals(prompt, text(dialog(), R.id.content));
        click(dialog(), R.id.ok_btn);
        assertEquals(BasicsDocumentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((XListView) a.findViewById(R.id.xlistview)).performItemClick(null, 1, 1);
        assertEquals(prompt, text(dialog(), R.id.content));

        // with the profile complete: not to oneself, and not blank
        server.users.get(mobile).put("nickname", "李医生");
        server.users.get(mobile).put("imgurl", "/img/head/1.png");
        server.users.get(mobile).put("job", "医师");
        // Logging in again picks up the profile fields set on the server.
        login(mobile, PWD);
        AliyunVideoPlayerActivity b = open("5005");
        idleUntil(() -> comments(b).size() == 1);
        ((XListView) b.findViewById(R.id.xlistview)).performItemClick(null, 1, 1);
        assertEquals("不能回复自己哦", lastToast());
        click(b, R.id.image_com);
        // Whitespace only is refused, and the server still holds just the one comment.
        send("   ");
        assertEquals("请输入评论的内容", lastToast());
        idleRequests();
        assertEquals(1, VideoApi.comments(server, "5005").size());
    }

    @Test
    public void aFailedOrderLeavesTheScreenUsableAndALostSessionLogsInAgain() {
        String mobile = "13700003020";
        int uid = login(user(mobile, null), PWD);
        AliyunVideoPlayerActivity a = open("5004");
        // Makes the order request fail while the click runs. It is cleared in finally so later
        // requests are not affected.
        AccountApi.unavailable.add("/order/add.do");
        try {
            click(a, R.id.play_btn);
            idleUntil(() -> "请求失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.clear();
        }
        // The failure leaves no dialog showing and no order stored.
        assertFalse(dialog().isShowing());
        assertTrue(MoneyApi.orders(uid).isEmpty());

        // Removes every server session of this mobile number, so the next order gets a session
        // error. The player then finishes and starts ReLoginActivity.
        server.sessions.values().removeIf(mobile::equals);
        idle(850);
        click(a, R.id.play_btn);
        idleUntil(a::isFinishing);
        assertEquals(ReLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Types the text into the comment box that is open and sends it. */
    static void send(String text) {
        // The box is the latest dialog, so call this only after a comment or reply tap has opened
        // it.
        Dialog box = dialog();
        ((EditText) box.findViewById(R.id.et_input_message)).setText(text);
        click(box, R.id.tv_input_send);
    }

    /** The rows of the comment list: comments each followed by its replies. */
    static List<Object> comments(AliyunVideoPlayerActivity a) {
        XListView list = (XListView) a.findViewById(R.id.xlistview);
        // The list's adapter is unwrapped from its header wrapper. Its rows mix CommentaryBean and
        // ReplyBean objects in display order.
        return ((MyCommentaryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCommentaryOrReplyList();
    }

    /** The user pays for membership (Alipay, and the provider pays it at the server) on the VIP screen. */
    static void member(int uid) {
        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        click(vip, R.id.al_layout);
        // The next pay call gets this result string, and providerPays settles the payment on the
        // server. The wait then polls until the member type is non-zero.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        MoneyApi.providerPays(uid);
        idle(850);
        click(vip, R.id.pay_btn);
        idleUntil(() -> MoneyApi.membertype(uid) != 0);
    }

    static void storageAllowed() {
        // Grants both storage permissions to the application before the player is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // idle(0) follows every dialog click, so work the click queued has run before the next
        // check.
        idle(0);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static int icon(AliyunVideoPlayerActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.coll_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans every record in server order and keeps the last one for this video. Returns null when
     * the video has none.
     */
    static JSONObject lastRecord(int uid, String videoId) {
        JSONObject last = null;
        for (JSONObject rec : VideoApi.records(server, uid)) {
            last = videoId.equals(rec.getString("videoid")) ? rec : last;
        }
        return last;
    }

    static int count(String path) {
        // Synchronized on server so the request log is not read while it is being added to.
        // frequency counts exact path matches.
        synchronized (server) {
            return java.util.Collections.frequency(server.requests, path);
        }
    }

    /** What the Home tab's recommended grid starts when the video is tapped. */
    static Intent fromHome(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = null;
        // Uses the last HomeFragment found among the fragments; if there is none, home stays null
        // and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof HomeFragment ? (HomeFragment) f : home;
        }
        AdapterView<?> grid = (AdapterView<?>) home.getView().findViewById(R.id.gridView1);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Every item whose channel name matches is tapped. getNextStartedActivity then returns the
        // first intent started.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((TjChannelBean.ListEntity) grid.getAdapter().getItem(i)).getChannelname())) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** The player as the history, favourites, orders and banners start it. */
    static AliyunVideoPlayerActivity open(String videoId) {
        // The "type" extra holds the literal value "type".
        return show(new Intent(app(), AliyunVideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", videoId));
    }

    static AliyunVideoPlayerActivity show(Intent intent) {
        int before = server.requests.size();
        AliyunVideoPlayerActivity a = Robolectric.buildActivity(AliyunVideoPlayerActivity.class, intent).setup().get();
        // Waits until a request has gone out since building and a toast is shown, or until the
        // channel name is filled; && binds tighter than ||. An unknown id such as 9999 ends the
        // wait on the toast, while a known id ends it on the name.
        idleUntil(() -> server.requests.size() > before && lastToast() != null || text(a, R.id.tv_channelname).length() > 0);
        // Then lets the remaining requests, such as the comment list, finish.
        idleRequests();
        return a;
    }

    static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
