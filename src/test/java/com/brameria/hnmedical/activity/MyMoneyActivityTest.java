/*
 * Covers the wallet screen reached from the My tab's second row. A top-up first fails twice,
 * through WeChat with no client and through Alipay with no paid answer, and the balance stays the
 * same. It then succeeds through Alipay. A second test shows that each of three money screens
 * sends a user whose session the server dropped to ReLoginActivity.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.Arrays;

public class MyMoneyActivityTest extends PayTestBase {

    @Test
    public void topUpFromTheMyTab() {
        int uid = loggedIn("13800001001");
        MoneyApi.credit(uid, "5");
        MyMoneyActivity a = start(MyMoneyActivity.class, myTabRow(1));
        // A credit of "5" is shown with two decimals, so the screen has loaded the balance once it
        // reads "5.00".
        idleUntil(() -> text(a, R.id.money_text).equals("5.00"));

        // unpaid: no WeChat client, then Alipay's cashier closed; the balance stays and the screen says so
        pay(a);
        assertEquals("微信客户端未安装，请确认", lastToast());
        click(a, R.id.al_layout);
        pay(a);
        idleUntil(() -> "支付失败".equals(lastToast()));
        assertEquals(new BigDecimal("5.00"), MoneyApi.balance(uid));
        // The refused Alipay attempt still leaves one payment recorded as pending at the server.
        assertEquals(1, MoneyApi.pendingPayments(uid));

        // Alipay paid 50 (the fifth amount): the balance rises
        ((GridView) a.findViewById(R.id.gridView)).getChildAt(4).findViewById(R.id.choice_price).performClick();
        alipayPays(uid);
        pay(a);
        idleUntil(() -> text(a, R.id.money_text).equals("55.00"));
        assertEquals("支付成功", lastToast());
        assertEquals(new BigDecimal("55.00"), MoneyApi.balance(uid));
        assertEquals(1, MoneyApi.pendingPayments(uid));
    }

    @Test
    public void anEndedSessionSendsTheMoneyScreensToLogInAgain() {
        loggedIn("13800001002");
        // Sessions map token to mobile, so removing by value ends this user's session while the
        // app still holds its token.
        server.sessions.values().removeIf("13800001002"::equals);
        for (Class<? extends Activity> screen : Arrays.asList(MyMoneyActivity.class, MyOrderActivity.class, MyCollectionActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(ReLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
