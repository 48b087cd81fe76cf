/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls: the shared part of the list and grid wrappers. setAdapter and
 * setOnItemClickListener go straight to the inner view, so click positions are the inner view's
 * (they count the header row that the list wrappers add).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        return view.getAdapter() == null || view.getAdapter().isEmpty() || !view.canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        return view.getAdapter() == null || view.getAdapter().isEmpty() || !view.canScrollList(1);
    }
}
