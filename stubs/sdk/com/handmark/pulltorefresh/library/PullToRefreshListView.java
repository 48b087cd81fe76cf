/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls: pull-to-refresh around a ListView. The list gets one header row of the
 * library's own before any the app adds, so item positions in click callbacks are one more than
 * the data index (the app's callers subtract 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Empty frame here; the library's holds its loading view and its list carries the id
        // android.R.id.list.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
