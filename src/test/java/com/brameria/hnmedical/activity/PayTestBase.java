/*
 * Gives the wallet, order and favourites tests a logged-in user, shortcuts into the My tab, and
 * control of both payment SDKs. Tests set what the Alipay PayTask and the WeChat client will
 * answer next, and MoneyApi settles the server side. The @After hook clears both answers between
 * tests. Screen helpers wait until a screen has started another, then build that one from the
 * started intent and check its class. List helpers lay out the ListView, so that rows exist as
 * child views.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.fragment.MyFragment;
import com.brameria.hnmedical.server.MoneyApi;
import com.brameria.hnmedical.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the wallet, payment, order and favourites tests share: a logged-in user, the My tab, the payment SDKs. */
public abstract class PayTestBase extends AppTest {

    /**
     * Clears the WeChat client and the Alipay answer after each test, so an answer set in one test
     * is never read by the next.
     */
    @After
    public void noPaymentClient() {
        WXAPIFactory.setTestClient(null);
        PayTask.setNextResult(null);
    }

    /** The app set up (as after the user's consent), and a new user logged in; answers the user's id. */
    protected static int loggedIn(String mobile) {
        consented();
        // The nickname is null, which the VIP test shows as the unfilled-nickname text.
        return login(user(mobile, null), PWD);
    }

    /** Opens the app and goes to the My tab. */
    protected static MyFragment myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4)).setChecked(true);
        idle(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no My tab");
    }

    /** Opens the app, goes to the My tab and taps the row; answers the screen it starts. */
    protected static Intent myTabRow(int position) {
        MyFragment my = myTab();
        ((ListView) my.getView().findViewById(R.id.listView)).performItemClick(null, position, position);
        // The row tap starts a screen without building it, so the caller gets the intent and
        // builds it with start().
        return shadowOf(my.getActivity()).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails at once if the intent targets another screen, instead of building the wrong
        // activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user's next payment is paid through Alipay: Alipay answers paid, and the provider pays it at the server. */
    protected static void alipayPays(int uid) {
        // The answer the next PayTask call hands back, which the screens take as paid; without it,
        // Alipay attempts end in the failure toast.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        MoneyApi.providerPays(uid);
    }

    /** The user's next payment is paid through WeChat: its client answers paid, and the provider pays it at the server. */
    protected static void wechatPays(int uid) {
        // 0 is the client answer the result screen shows as success, and -2 is shown as a cancel.
        WXAPIFactory.setTestClient(0);
        MoneyApi.providerPays(uid);
    }

    /** Taps pay (past the double-tap guard). */
    protected static void pay(Activity a) {
        // Every tap waits, so two pay taps in a row within a test are never taken as a double tap.
        idle(850);
        click(a, R.id.pay_btn);
    }

    /** WeChat, having been asked by the screen to pay, opens the app's result screen (as Android starts it). */
    protected static WXPayEntryActivity wxResult(Activity payer) {
        idleUntil(() -> shadowOf(payer).peekNextStartedActivity() != null);
        // The payer's started intent is built as the result screen, which start() checks is
        // WXPayEntryActivity.
        return start(WXPayEntryActivity.class, shadowOf(payer).getNextStartedActivity());
    }

    /** Taps the screen's back button (the action bar's left button). */
    protected static void back(Activity a) {
        // The first ImageButton among the action bar's touchable views is taken as the back
        // button.
        for (View v : a.findViewById(R.id.actionbar).getTouchables()) {
            if (v instanceof ImageButton) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no back button");
    }

    /** The list of a tab (a fragment with a pull-to-refresh swipe-menu list) of the screen. */
    protected static ListView list(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The pull-to-refresh wrapper holds the real ListView, whose headers and rows the
                // other helpers index.
                return ((PullToRefreshSwipeMenuListview) f.getView().findViewById(R.id.listView)).getRefreshableView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The row's swipe menu button "删除", tapped (data position, the list's header not counted). */
    protected static void swipeDelete(ListView list, int position) {
        find(row(list, position), "删除").performClick();
    }

    /** The row's view (data position, the list's header not counted), laid out. */
    protected static View row(ListView list, int position) {
        // Robolectric creates no row views until the list is measured and laid out, so without
        // this getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Turns a data position into a child index. For example, position 0 with one header and
        // first visible 0 gives child 1.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The video's player, as the app opens it. */
    protected static ActivityController<AliyunVideoPlayerActivity> openPlayer(String videoId) {
        Intent intent = new Intent(app(), AliyunVideoPlayerActivity.class).putExtra("type", "type").putExtra("videoid", videoId);
        return Robolectric.buildActivity(AliyunVideoPlayerActivity.class, intent).setup();
    }

    /** The player of a video to buy, once it has read the video. */
    protected static ActivityController<AliyunVideoPlayerActivity> player(String videoId) {
        ActivityController<AliyunVideoPlayerActivity> player = openPlayer(videoId);
        // Waits until the play button is enabled and has a label, so the video's price and state
        // have been read.
        idleUntil(() -> player.get().findViewById(R.id.play_btn).isEnabled() && text(player.get(), R.id.play_btn).length() > 0);
        return player;
    }

    /** The player's buy button: an order, and the pay screen it opens. */
    protected static PayModeActivity buy(AliyunVideoPlayerActivity player) {
        idle(850);
        click(player, R.id.play_btn);
        // The buy tap makes the order first, and the pay screen is started only when that answer
        // arrives.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        return start(PayModeActivity.class, shadowOf(player).getNextStartedActivity());
    }

    /** A request as the app sends it (the logged-in user's auth, the info JSON); answers the server's JSON. */
    protected static JSONObject post(String path, String info) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            // Sends a URL-encoded form with the Auth object as JSON and the info as given, both
            // encoded in UTF-8.
            c.getOutputStream().write(("auth=" + URLEncoder.encode(new Gson().toJson(new Auth()), "UTF-8") + "&info="
                    + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\A" delimiter makes the whole body one token, so next() reads it in one go.
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            // Turns an I/O failure into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
