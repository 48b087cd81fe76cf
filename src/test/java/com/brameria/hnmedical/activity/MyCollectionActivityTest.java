/*
 * Checks the My collection screen opened from the My tab. Two video favourites are made through
 * the player's favourite button and one news favourite through the favourites endpoint. The video
 * list must show title and price, open the player and delete a favourite on the server. The news
 * list, shown by the second radio button, must open the news screen and delete only its own
 * favourite.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.collection.CollVideoBean;
import com.brameria.hnmedical.fragment.CollectionInformationFragment;
import com.brameria.hnmedical.fragment.CollectionVideoFragment;
import com.brameria.hnmedical.server.MoneyApi;

import org.junit.Test;

public class MyCollectionActivityTest extends PayTestBase {

    @Test
    public void videosAndNewsFromTheMyTab() {
        // loggedIn returns the server's user id, which favourites are keyed by.
        int uid = loggedIn("13800006001");
        // favourites made as the app makes them: a player's favourite button; a news page's request
        for (String video : new String[]{"5002", "5001"}) {
            AliyunVideoPlayerActivity player = openPlayer(video).get();
            // The channel name appears once the video details have loaded, and favouriting before
            // then is not relied on.
            idleUntil(() -> text(player, R.id.tv_channelname).length() > 0);
            click(player, R.id.ll_favorite);
            // Type "1" marks a video favourite, and type "2" below marks a news one.
            idleUntil(() -> MoneyApi.isFavourite(uid, video, "1"));
        }
        post("/app/favorites/add.do", "{\"type\":\"2\",\"userid\":\"" + uid + "\",\"itemid\":\"101\",\"title\":\"x\",\"img\":\"\"}");

        // myTabRow(3) builds the intent the My tab's collection row would start.
        MyCollectionActivity a = start(MyCollectionActivity.class, myTabRow(3));
        ListView videos = list(a, CollectionVideoFragment.class);
        idleUntil(() -> videos.getAdapter().getCount() == 3);
        assertEquals("淋巴瘤的诊断与治疗", ((TextView) row(videos, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("免费", ((TextView) row(videos, 0).findViewById(R.id.price_text)).getText().toString());
        // Row 1 is the paid video 5002, and clicking it passes that id to the player as "videoid".
        assertEquals("20.00元", ((TextView) row(videos, 1).findViewById(R.id.price_text)).getText().toString());
        videos.performItemClick(row(videos, 1), 2, 0);
        assertEquals("5002", shadowOf(a).getNextStartedActivity().getStringExtra("videoid"));
        // A swipe delete on the row also removes the favourite on the server.
        swipeDelete(videos, 1);
        idleUntil(() -> videos.getAdapter().getCount() == 2);
        assertFalse(MoneyApi.isFavourite(uid, "5002", "1"));

        ((RadioButton) ((RadioGroup) a.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        // idle(0) runs the pending fragment switch so the news fragment's view exists before it is
        // read.
        idle(0);
        ListView items = list(a, CollectionInformationFragment.class);
        idleUntil(() -> items.getAdapter().getCount() == 2);
        assertEquals("全国肿瘤防治宣传周启动", ((CollVideoBean.FavoriteslistEntity) items.getAdapter().getItem(1)).getTitle());
        items.performItemClick(row(items, 0), 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("id", 0));
        swipeDelete(items, 0);
        idleUntil(() -> items.getAdapter().getCount() == 1);
        // Deleting the news favourite leaves the remaining video favourite 5001 in place.
        assertTrue(MoneyApi.isFavourite(uid, "5001", "1"));
        assertFalse(MoneyApi.isFavourite(uid, "101", "2"));
    }
}
