/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls: pull-to-refresh around a GridView (built from the XML's attributes, so
 * numColumns, spacing etc. apply). A grid has no header row: positions are data indexes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Plain GridView; the library builds its own subclass and gives it an id.
        return new GridView(context, attrs);
    }
}
