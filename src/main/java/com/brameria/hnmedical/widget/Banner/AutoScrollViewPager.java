/*
 * One Runnable on a main-looper Handler drives the pages. It re-posts itself every interval while
 * autoScroll is set, and it moves a page only when no finger is down. startAutoScroll, a finger
 * lifting and re-attachment all remove any pending run before posting, so at most one run is
 * queued and each restart gives a full interval. Detaching drops the pending run but keeps
 * autoScroll set, so paging resumes once the view is attached again; stopAutoScroll clears both
 * the flag and the pending run.
 */
package com.brameria.hnmedical.widget.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on, going back to
 * the first page after the last. A finger on the pager holds the scrolling until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 3000L;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private boolean touching;
    /**
     * Main looper, because setCurrentItem has to run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the self-posting chain once the flag is off.
            if (!autoScroll) {
                return;
            }
            if (!touching) {
                scrollOnce();
            }
            // Re-posted even while touching, so paging carries on after the finger lifts.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time between two pages, in milliseconds; it applies from the next page on.
     */
    public void setInterval(long interval) {
        // 0 or a negative value falls back to 3000 ms.
        this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means repeated start calls never queue two runs, which would double the
        // pace.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or fewer than two pages, there is nothing to move to.
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        // With 3 pages the order is 0, 1, 2, then back to 0.
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Back to the first page at once rather than scrolling back over every page.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (autoScroll) {
                // A full interval on the page the user left it at.
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }
}
