/*
 * Exercises the login screen and what a login leaves behind: the flag, token and user in
 * AppConfig, the server's session, the chat client's current user and the remembered fields. It
 * also covers the checks made before any request, a refused password, an unreachable login
 * endpoint, third-party login, registration of an unbound account, and the links to the agreement
 * and privacy pages. Each test builds its screens with Robolectric. It then reads the results from
 * toasts and from the server's recorded requests, sessions and users. The private get helper
 * fetches a page body so the last test can check what the server serves.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.AccountApi;
import com.brameria.hnmedical.util.AppConfig;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class LoginActivityTest extends AccountTest {

    @Test
    public void logsInFromTheMyTabWhichThenShowsTheUser() {
        // newUser returns the mobile, which is also the key of the server's users map.
        String mobile = newUser("13500000101", "secret1");
        server.users.get(mobile).put("nickname", "王医生");
        MainActivity main = myTab();
        assertEquals("未登录", text(main, R.id.my_name));
        // While logged out, tapping the avatar starts LoginActivity, and next picks that activity
        // up from main.
        click(main, R.id.my_roundImage);
        logIn(next(main, LoginActivity.class), mobile, "secret1");

        assertEquals("登录成功", lastToast());
        AppConfig config = AppConfig.getInstance();
        assertTrue(config.getIsLogin());
        // The server maps each token to a mobile, so the token AppConfig stored must resolve to
        // this user.
        assertEquals(mobile, server.sessions.get(config.getToken()));
        assertEquals(server.users.get(mobile).getIntValue("id"), config.getUserData().getUser().getId());
        assertEquals("王医生", text(main, R.id.my_name));
        // Signing in to chat completes after the login screen is done, so the test waits for it.
        idleUntil(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
        // both remember boxes are on by default: the next login screen is filled in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(mobile, text(again, R.id.user_edit));
        assertEquals("secret1", text(again, R.id.password_edit));
    }

    @Test
    public void loginChecksItsInputAndReportsRefusalsAndFailures() {
        String mobile = newUser("13500000102", "secret2");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox agree = (CheckBox) a.findViewById(R.id.checkbox);
        // Each case holds a mobile, a password, the agreement box as "1" or "0", and the expected
        // toast. The checks run in this order: empty mobile, a mobile the app rejects even at
        // eleven digits, empty password, then the unticked agreement.
        String[][] cases = {
                {"", "x", "1", "手机号不能为空"},
                {"12345678901", "x", "1", "请输入正确的手机号"},
                {mobile, "", "1", "密码不能为空"},
                {mobile, "x", "0", "请确定是否已阅读《海纳医学用户协议》和《海纳医学隐私协议》"},
        };
        // The request count is taken first, so any request sent by a failing check would show at
        // the assertion after the loop.
        int requests = server.requests.size();
        for (String[] c : cases) {
            type(a, R.id.user_edit, c[0]);
            type(a, R.id.password_edit, c[1]);
            agree.setChecked(c[2].equals("1"));
            click(a, R.id.login_btn);
            assertEquals(c[3], lastToast());
        }
        assertEquals("nothing is sent before the checks pass", requests, server.requests.size());

        agree.setChecked(true);
        type(a, R.id.password_edit, "wrong");
        click(a, R.id.login_btn);
        idleUntil(() -> "用户名或密码错误".equals(lastToast()));
        // unavailable is a static set shared by all tests, so it is cleared in finally. Otherwise
        // later tests would also find the login endpoint failing.
        AccountApi.unavailable.add("/user/login.do");
        try {
            type(a, R.id.password_edit, "secret2");
            click(a, R.id.login_btn);
            idleUntil(() -> "请求失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.clear();
        }
        // Neither the refusal nor the failed request may leave the app logged in.
        assertFalse(AppConfig.getInstance().getIsLogin());

        // without "remember the password" the next login screen starts empty
        ((CheckBox) a.findViewById(R.id.checkbox_2)).setChecked(false);
        // The password field still holds "secret2" from the failed attempt, so this login succeeds
        // and the screen finishes.
        click(a, R.id.login_btn);
        idleUntil(a::isFinishing);
        assertTrue(AppConfig.getInstance().getIsLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(again, R.id.password_edit));
    }

    @Test
    public void thirdPartyLoginEndsInTheSdkErrorAndAnUnboundAccountRegisters() throws Exception {
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // QQ login only announces itself with a toast and then works in the background.
        click(login, R.id.qq_layout);
        assertEquals("QQ登录正在后台进行，请稍后...", lastToast());
        // The 200 ms of idling give the background authorization time to fail before nothing is
        // checked for.
        idle(200);
        // no platform is reachable here: authorizing fails, so nothing is bound and nothing opens
        assertFalse(server.requests.contains("/thirdLogin/qqBinding.do"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // an unbound account registers with the type and id ShareUtil passes, then is logged in
        String mobile = "13500000103";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(login, RegisterActivity.class).putExtra("type", "WX").putExtra("id", "wx-open-1")).setup().get();
        RegisterActivityTest.register(reg, mobile, "secret3");
        idleUntil(reg::isFinishing);
        // Registration ends with result code 1 and the WX open id stored as the user's weixinid.
        assertEquals(1, shadowOf(reg).getResultCode());
        assertEquals("wx-open-1", server.users.get(mobile).getString("weixinid"));
        assertTrue(AppConfig.getInstance().getIsLogin());
        assertEquals(mobile, server.sessions.get(AppConfig.getInstance().getToken()));

        // a QQ account registering with a mobile that has an account is bound to that account (4)
        RegisterActivity qq = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(login, RegisterActivity.class).putExtra("type", "QQ").putExtra("id", "qq-open-1")).setup().get();
        // The mobile already has an account, so this registration binds the QQ id to it even
        // though the password differs.
        RegisterActivityTest.register(qq, mobile, "other");
        idleUntil(qq::isFinishing);
        assertEquals("qq-open-1", server.users.get(mobile).getString("qqid"));
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheServersPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // hn_xy starts AgreeActivity and hn_ys starts WebviewActivity, and each loads its page URL
        // into a WebView.
        click(login, R.id.hn_xy);
        String agreement = ((WebView) next(login, AgreeActivity.class).findViewById(R.id.webview)).getUrl();
        click(login, R.id.hn_ys);
        String privacy = ((WebView) next(login, WebviewActivity.class).findViewById(R.id.webview)).getUrl();
        // the pages the screens load are the server's
        assertTrue(get(agreement).contains("用户服务协议"));
        assertTrue(get(privacy).contains("隐私政策"));
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole body.
     * Try-with-resources closes the scanner and the stream.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
