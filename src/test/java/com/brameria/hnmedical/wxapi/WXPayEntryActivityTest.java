/*
 * Runs three payments in a row from one MyMoneyActivity for a single logged-in user. Codes -1 and
 * -2 are set as the test client's answer, while code 0 is arranged through wechatPays. After each
 * round it checks the result text, then waits for the screen's balance and compares it with
 * MoneyApi's balance.
 */
package com.brameria.hnmedical.wxapi;

import static org.junit.Assert.assertEquals;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.MyMoneyActivity;
import com.brameria.hnmedical.activity.PayTestBase;
import com.brameria.hnmedical.server.MoneyApi;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

public class WXPayEntryActivityTest extends PayTestBase {

    @Test
    public void showsFailedCancelledAndPaid() {
        int uid = loggedIn("13800003001");
        MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        String[][] answers = {{"-1", "支付失败", "0.00"}, {"-2", "取消支付", "0.00"}, {"0", "支付成功", "12.00"}};
        for (String[] answer : answers) {
            if (answer[0].equals("0")) {
                wechatPays(uid);
            } else {
                WXAPIFactory.setTestClient(Integer.valueOf(answer[0]));
            }
            pay(money);
            WXPayEntryActivity result = wxResult(money);
            assertEquals(answer[1], text(result, R.id.pay_result));
            back(result);
            // The rounds run in order on one account, so the balance stays 0.00 through both
            // failures and only the paid round brings it to 12.00.
            idleUntil(() -> text(money, R.id.money_text).equals(answer[2]));
            assertEquals(new BigDecimal(answer[2]), MoneyApi.balance(uid));
        }
    }
}
