/*
 * Covers buying a video on the pay screen opened from a player's buy button. With enough balance,
 * the price comes from the balance and the player shows the video as bought on resume. With too
 * little, the shortfall is paid through Alipay after one refusal. With none, the whole price is
 * paid through WeChat after one cancel. The pay screen finishes only on success, and refusals
 * leave the balance and purchases as they were.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.server.MoneyApi;
import com.brameria.hnmedical.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

public class PayModeActivityTest extends PayTestBase {

    @Test
    public void buyAVideoFromTheBalance() {
        int uid = loggedIn("13800002001");
        MoneyApi.credit(uid, "25");
        ActivityController<AliyunVideoPlayerActivity> player = player("5002");
        PayModeActivity pay = buy(player.get());
        idleUntil(() -> text(pay, R.id.balance_text).equals("余额：¥25.00"));
        assertEquals("肺癌靶向治疗进展", text(pay, R.id.channel_name));
        // Balance 25 covers the price of 20, so the button offers the balance alone.
        assertEquals("余额支付 ¥20.00", text(pay, R.id.pay_btn));

        pay(pay);
        idleUntil(pay::isFinishing);
        assertEquals(200, shadowOf(pay).getResultCode());
        // 25.00 less the 20.00 price leaves 5.00, and the order's status becomes 1.
        assertEquals(new BigDecimal("5.00"), MoneyApi.balance(uid));
        assertEquals(1, MoneyApi.orders(uid).get(0).getIntValue("status"));
        // back in the player, the video is unlocked
        player.pause().resume();
        idleUntil(() -> text(player.get(), R.id.play_btn).equals("已购买"));
        assertFalse(player.get().findViewById(R.id.play_btn).isEnabled());
    }

    @Test
    public void shortfallOrWholeThroughAlipayOrWeChatAndRefusalsChangeNothing() {
        int uid = loggedIn("13800002002");
        MoneyApi.credit(uid, "5");
        // the shortfall of 25 through Alipay: first refused (the cashier closed), then paid
        PayModeActivity pay = buy(player("5004").get());
        // Balance 5 against a price of 30 leaves 25 to pay, offered through WeChat until Alipay is
        // picked.
        idleUntil(() -> text(pay, R.id.pay_btn).equals("微信支付差额 ¥25.00"));
        click(pay, R.id.al_layout);
        assertEquals("支付宝支付差额 ¥25.00", text(pay, R.id.pay_btn));
        pay(pay);
        idleUntil(() -> "支付失败".equals(lastToast()));
        assertEquals(new BigDecimal("5.00"), MoneyApi.balance(uid));
        assertFalse(pay.isFinishing());
        alipayPays(uid);
        pay(pay);
        idleUntil(pay::isFinishing);
        // The 5.00 balance went toward the price, so nothing is left.
        assertEquals(new BigDecimal("0.00"), MoneyApi.balance(uid));
        assertTrue(MoneyApi.hasBought(uid, "5004"));

        // the whole price through WeChat, no balance left: cancelled, then paid
        PayModeActivity pay2 = buy(player("5007").get());
        idleUntil(() -> text(pay2, R.id.balance_text).equals("余额：¥0.00"));
        // With a zero balance the balance option cannot be used, and the button asks for the whole
        // 25.00.
        assertFalse(pay2.findViewById(R.id.balance_box).isEnabled());
        assertEquals("微信支付 ¥25.00", text(pay2, R.id.pay_btn));
        // The WeChat client answers -2, which the result screen shows as a cancel.
        WXAPIFactory.setTestClient(-2);
        pay(pay2);
        WXPayEntryActivity result = wxResult(pay2);
        assertEquals("取消支付", text(result, R.id.pay_result));
        back(result);
        // Leaving the cancel result keeps the pay screen open for another try.
        assertFalse(pay2.isFinishing());
        assertFalse(MoneyApi.hasBought(uid, "5007"));
        wechatPays(uid);
        pay(pay2);
        WXPayEntryActivity paid = wxResult(pay2);
        assertEquals("支付成功", text(paid, R.id.pay_result));
        back(paid);
        assertTrue(pay2.isFinishing());
        assertTrue(MoneyApi.hasBought(uid, "5007"));
        assertEquals(new BigDecimal("0.00"), MoneyApi.balance(uid));
    }
}
