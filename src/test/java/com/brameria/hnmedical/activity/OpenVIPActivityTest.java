/*
 * Buys a membership on the VIP screen and follows its effects. The first Alipay attempt fails and
 * the second is paid. The My tab's rank label then appears with the tier's name, and a paid video
 * counts as bought for the member with no purchase on record. A guest sees the login prompt
 * instead. Tapping pay only gives a toast and sends no wallet request, and tapping the prompt
 * opens LoginActivity.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.server.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;

/** OpenVIPActivity: nothing in the app starts it; it is started as Android starts it from its manifest entry. */
public class OpenVIPActivityTest extends PayTestBase {

    @Test
    public void aPaidMembershipShowsOnTheMyTabAndInThePlayer() {
        int uid = loggedIn("13800004001");
        // The rank view is taken from a My tab that stays open, so the check below shows it
        // updating after payment without reopening.
        View rank = myTab().getView().findViewById(R.id.rank_text);
        assertEquals(View.GONE, rank.getVisibility());

        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.login_layout).getVisibility());
        // loggedIn() creates the user with a null nickname, which the screen shows as this
        // placeholder.
        assertEquals("未填写昵称", text(vip, R.id.login_name));
        click(vip, R.id.al_layout);
        pay(vip);
        idleUntil(() -> "支付失败".equals(lastToast()));
        // No Alipay result is set, so the payment fails and membertype stays at 0.
        assertEquals(0, MoneyApi.membertype(uid));
        alipayPays(uid);
        pay(vip);
        idleUntil(() -> rank.getVisibility() == View.VISIBLE);
        assertEquals("白金会员", ((TextView) rank).getText().toString());
        // Member type 2 is the tier whose label the rank view showed.
        assertEquals(2, MoneyApi.membertype(uid));

        // a paid video plays for a member
        AliyunVideoPlayerActivity player = openPlayer("5002").get();
        idleUntil(() -> text(player, R.id.play_btn).equals("已购买"));
        // The player shows the video as bought because of the membership, while no purchase of it
        // is on record.
        assertFalse(MoneyApi.hasBought(uid, "5002"));
    }

    @Test
    public void aGuestIsToldToLogIn() {
        consented();
        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.no_login_layout).getVisibility());
        // Counts requests made so far, so the check below looks only at what the pay and prompt
        // taps sent.
        int requests = server.requests.size();
        pay(vip);
        assertEquals("登录之后才能开通VIP哦", lastToast());
        click(vip, R.id.no_login_layout);
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests.subList(requests, server.requests.size()).stream().noneMatch(p -> p.startsWith("/wallet/")));
    }
}
