/*
 * Replacement for the app's pull-to-refresh wrapper of the swipe-menu list (an addition to the
 * Android-PullToRefresh library, com.handmark.pulltorefresh.library), written from the app's
 * calls: pull-to-refresh around a com.swipemenulistview.SwipeMenuListView. Like
 * PullToRefreshListView the list gets one header row of its own, so item click positions are one
 * more than the data index; swipe-menu positions (onMenuItemClick) are data indexes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeMenuListview extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListview(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
