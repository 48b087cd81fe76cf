package com.brameria.hnmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.server.HomeApi;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the home, channel and news tests. */
public abstract class HomeTest extends AppTest {

    protected static List<String> follows(int uid) {
        return HomeApi.follows(server, uid);
    }

    /** The user adds a channel on another phone (a session of theirs there). */
    protected static void followElsewhere(String mobile, String channelId) throws Exception {
        as(mobile, "/api/mychannel/addChannel.do", "{\"channelid\":\"" + channelId + "\"}");
    }

    /** The app's start with the tab shown; answers the tab's fragment. */
    protected static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(index)).setChecked(true);
        idle(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen the activity started last, opened as Android opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the right-hand button of the screen's bar (the tab's or screen's edit toggle). */
    protected static void tapRight(View bar) {
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            View c = ((ViewGroup) bar).getChildAt(i);
            if (c instanceof RelativeLayout && c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        throw new AssertionError("no right button");
    }

    /** The texts shown under the view, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The cell of a grid, as the grid shows it. */
    protected static View cell(AdapterView<?> grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The names the grid shows (one text of each cell: its name). */
    protected static List<String> names(AdapterView<?> grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) cell(grid, i).findViewById(R.id.item_name)).getText().toString());
        }
        return out;
    }

    /** The rows of a list, laid out as on a phone. */
    protected static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    /** The first texts of each row. */
    protected static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(texts(row).get(0));
        }
        return out;
    }

    /** The row showing the text. */
    protected static View row(RecyclerView rv, String text) {
        for (View row : rows(rv)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The phone goes off (false) or back on (true) the network. */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** The finger pulls the view down from its top, past the header, and lets go. */
    protected static void pullDown(View layout) {
        drag(layout, 100, 100, 900, 40);
    }

    /** The carousel's page, turned to as the user swipes to it. */
    protected static View page(View home, int i) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        pager.setCurrentItem(i, false);
        idle(0);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        throw new AssertionError("no page " + i);
    }
}
