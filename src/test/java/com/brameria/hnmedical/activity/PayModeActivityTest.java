package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.server.MoneyApi;
import com.brameria.hnmedical.util.AppConfig;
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
        assertEquals("余额支付 ¥20.00", text(pay, R.id.pay_btn));

        pay(pay);
        idleUntil(pay::isFinishing);
        assertEquals(200, shadowOf(pay).getResultCode());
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
        assertEquals(new BigDecimal("0.00"), MoneyApi.balance(uid));
        assertTrue(MoneyApi.hasBought(uid, "5004"));

        // the whole price through WeChat, no balance left: cancelled, then paid
        PayModeActivity pay2 = buy(player("5007").get());
        idleUntil(() -> text(pay2, R.id.balance_text).equals("余额：¥0.00"));
        assertFalse(pay2.findViewById(R.id.balance_box).isEnabled());
        assertEquals("微信支付 ¥25.00", text(pay2, R.id.pay_btn));
        WXAPIFactory.setTestClient(-2);
        pay(pay2);
        WXPayEntryActivity result = wxResult(pay2);
        assertEquals("取消支付", text(result, R.id.pay_result));
        back(result);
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

    @Test
    public void theServerCompletesOnlyWhatWasPaidAndOnlyForItsPayer() {
        int uid = loggedIn("13800002003");
        String topUp = "{\"money\":\"12.0\",\"typeMoney\":0}";
        assertEquals(0, post("/haina/wallet/rechargeAlipaySignData.do", "{\"uid\":\"" + uid + "\",\"money\":\"12.0\",\"typeMoney\":0}")
                .getIntValue("errCode"));
        assertEquals("金额有误", post("/haina/wallet/rechargeAlipaySignData.do", "{\"money\":\"1\",\"typeMoney\":2}").getString("msg"));
        assertEquals("没有这种会员", post("/app/wallet/rechargeTenpaySignData.do", "{\"money\":\"100\",\"typeMoney\":7}").getString("msg"));
        assertEquals(2, post("/app/order/add.do", "{\"channelid\":\"5001\",\"price\":\"0\"}").getIntValue("errCode"));
        String order = post("/app/order/add.do", "{\"channelid\":\"5002\",\"price\":\"1\"}").getString("orderNum");
        JSONObject again = post("/app/order/add.do", "{\"channelid\":\"5002\"}");
        assertEquals(1, again.getIntValue("errCode"));
        assertEquals(order, again.getString("orderNum"));
        assertEquals("余额不足", post("/haina/wallet/remainingMoneyPay.do", "{\"orderId\":\"" + order + "\",\"money\":20}").getString("msg"));
        assertEquals("金额有误", post("/haina/wallet/alipaySignData.do", "{\"orderId\":\"" + order + "\",\"money\":25}").getString("msg"));
        assertEquals(new BigDecimal("0.00"), MoneyApi.balance(uid));
        assertEquals(1, MoneyApi.pendingPayments(uid));

        // the provider pays the next payment of the user it was armed for, once; another user's stays pending
        MoneyApi.providerPays(uid);
        int other = loggedIn("13800002004");
        assertEquals(0, post("/app/wallet/rechargeTenpaySignData.do", "{\"money\":\"1200.0\",\"typeMoney\":0}").getIntValue("errCode"));
        assertEquals(new BigDecimal("0.00"), MoneyApi.balance(other));
        assertEquals("用户信息不符", post("/api/user/myBalance.do", "{\"id\":\"" + uid + "\"}").getString("msg"));
        login("13800002003", "secret1");
        idleUntil(() -> AppConfig.getInstance().getUserData().getUser().getId() == uid);
        assertEquals(0, post("/haina/wallet/rechargeAlipaySignData.do", topUp).getIntValue("errCode"));
        assertEquals(0, post("/haina/wallet/rechargeAlipaySignData.do", topUp).getIntValue("errCode"));
        assertEquals(new BigDecimal("12.00"), MoneyApi.balance(uid));
        assertEquals(2, MoneyApi.pendingPayments(uid));
        assertFalse(MoneyApi.hasBought(uid, "5002"));
        // without a session
        server.sessions.values().removeIf("13800002003"::equals);
        assertEquals(-100, post("/api/user/myBalance.do", "{}").getIntValue("errCode"));
    }
}
