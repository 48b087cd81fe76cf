/*
 * Drives the order screen through its unpaid and paid tabs. Two unpaid orders are made from the
 * players' buy buttons, and one is deleted by swipe. The other is paid from the balance through
 * PayModeActivity and moves to the paid tab. It is then opened in the player and deleted there
 * too. Each step is checked against the server's order list and purchase record.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.order.OrderBean;
import com.brameria.hnmedical.fragment.FinishPayFragment;
import com.brameria.hnmedical.fragment.UnFinishPayFragment;
import com.brameria.hnmedical.server.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyOrderActivity: nothing in the app starts it; it is started as Android starts it from its manifest entry. */
public class MyOrderActivityTest extends PayTestBase {

    @Test
    public void payOpenAndDeleteOrders() {
        int uid = loggedIn("13800005001");
        // two orders from the players' buy buttons, left unpaid
        back(buy(player("5002").get()));
        back(buy(player("5004").get()));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView unpaid = list(orders, UnFinishPayFragment.class);
        // Names are joined in list order, so both orders are shown and 5002's comes first.
        idleUntil(() -> names(unpaid).equals("协和内科教学查房,肺癌靶向治疗进展"));
        // Deleting data row 0 removes the 5002 order, and the server is then left with one order.
        swipeDelete(unpaid, 0);
        idleUntil(() -> names(unpaid).equals("肺癌靶向治疗进展"));
        assertEquals("已删除", lastToast());
        assertEquals(1, MoneyApi.orders(uid).size());

        // pay the one left from the balance: it moves to the paid tab
        MoneyApi.credit(uid, "20");
        row(unpaid, 0).findViewById(R.id.go_pay).performClick();
        Intent go = shadowOf(orders).getNextStartedActivity();
        assertEquals(MoneyApi.orders(uid).get(0).getString("ordernum"), go.getStringExtra("orderNo"));
        PayModeActivity pay = start(PayModeActivity.class, go);
        idleUntil(() -> text(pay, R.id.pay_btn).equals("余额支付 ¥20.00"));
        pay(pay);
        // The adapter count includes the list's header, so a count of 1 means no order rows are
        // left on the unpaid tab.
        idleUntil(() -> unpaid.getAdapter().getCount() == 1);
        ((RadioButton) ((RadioGroup) orders.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        // Lets the tab switch run so the paid fragment exists before list() searches for it.
        idle(0);
        ListView paid = list(orders, FinishPayFragment.class);
        idleUntil(() -> names(paid).equals("肺癌靶向治疗进展"));

        // open its video, then delete it: the video stays bought
        paid.performItemClick(row(paid, 0), 1, 0);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("videoid"));
        swipeDelete(paid, 0);
        idleUntil(() -> names(paid).isEmpty());
        assertTrue(MoneyApi.orders(uid).isEmpty());
        // Deleting a paid order removes it from the order list but not from the purchase record.
        assertTrue(MoneyApi.hasBought(uid, "5002"));
    }

    /**
     * Joins the channel names of the order rows with commas, skipping header rows, so two orders
     * read "a,b" and no rows read "".
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.append(out.length() > 0 ? "," : "").append(((OrderBean.OrderListEntity) list.getAdapter().getItem(i)).getChannelname());
        }
        return out.toString();
    }
}
