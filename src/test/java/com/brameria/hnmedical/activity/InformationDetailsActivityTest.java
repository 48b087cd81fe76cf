/*
 * Runs the news details screen against the test server. A news banner in the home carousel is
 * tapped, and the screen's web view must load the server's static page. The screen's action-bar
 * menu then favourites and shares that page. A second copy of the screen, opened after the user's
 * server session is removed, shows that favouriting hands off to the re-login screen and closes.
 * The two static helpers open the screen and pick a menu row, and the test calls them in that
 * order.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brameria.hnmedical.HomeTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.fragment.HomeFragment;
import com.brameria.hnmedical.server.MoneyApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationDetailsActivityTest extends HomeTest {

    @Test
    public void aNewsItemShowsItsPageAndIsSavedToFavouritesAndShared() {
        consented();
        // The returned user id is what the server keys favourites by, so the favourite check below
        // needs it.
        int uid = login(user("13300000801", null), PWD);
        InformationDetailsActivity a = fromCarousel();
        // Item 101 is the news item behind the carousel's second page, and its page lives under
        // the server's static path.
        String page = server.url() + "/app/static/101.html";
        // Loading happens later, so the test waits on the WebView shadow's last loaded URL rather
        // than reading it right away.
        idleUntil(() -> page.equals(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl()));

        // Row 0 is the favourite entry. The first tap stores the item with type "2", the type news
        // favourites use, and a second tap on the same item gets the already-saved toast.
        menu(a, 0);
        idleUntil(() -> "收藏成功".equals(lastToast()));
        assertTrue(MoneyApi.isFavourite(uid, "101", "2"));
        menu(a, 0);
        idleUntil(() -> "已经收藏过了".equals(lastToast()));

        // Row 1 shares: the screen starts a chooser wrapping a send intent. Its subject is the app
        // name and its text is the news title, a newline and the page URL.
        menu(a, 1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("海纳医学", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("全国肿瘤防治宣传周启动\n" + page, send.getStringExtra(Intent.EXTRA_TEXT));

        // a session that ended: saving leads to logging in again and the page closes
        InformationDetailsActivity b = fromCarousel();
        idleUntil(() -> shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // The server thread reads the sessions map, so it is changed under the server's lock.
        // Removing every token mapped to this mobile ends the session on the server while the app
        // still holds its token.
        synchronized (server) {
            server.sessions.values().removeIf("13300000801"::equals);
        }
        // With no valid session the favourite request is refused, so the screen must finish and
        // start ReLoginActivity.
        menu(b, 0);
        idleUntil(() -> b.isFinishing());
        assertEquals(ReLoginActivity.class.getName(), nextStarted(b));
    }

    /** The carousel's news banner, tapped. */
    static InformationDetailsActivity fromCarousel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0, HomeFragment.class).getView();
        // Page 1 is tapped next, so the adapter must already hold more than one page. Until the
        // carousel data arrives it holds fewer.
        idleUntil(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount() > 1);
        page(home, 1).performClick();
        return next(main, InformationDetailsActivity.class);
    }

    /** The bar's menu (收藏, 分享), and its row tapped. */
    static void menu(InformationDetailsActivity a, int row) {
        // Tapping the bar's right-hand side opens a popup window, not a new activity.
        tapRight(a.findViewById(R.id.actionbar));
        // The popup is reached through the application shadow's latest popup window, and its
        // content holds the menu list.
        ListView list = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // No row view is passed; the row number serves as both position and id.
        list.performItemClick(null, row, row);
    }
}
