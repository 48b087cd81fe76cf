/*
 * Replacement for the SwipeMenuListView library (com.swipemenulistview), written from the app's
 * calls: wraps the app's adapter so each row view sits in a SwipeMenuLayout with its menu. All
 * data calls and observers go to the app's adapter, so its notifyDataSetChanged updates the list.
 * Positions here are the app adapter's (data indexes), whatever header rows the list has.
 */
package com.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter mAdapter;
    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        mListView = listView;
        mAdapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            mListView.forgetRow(layout);
            layout.closeNow();
            layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
        } else {
            layout = new SwipeMenuLayout(parent.getContext(), mListView, mAdapter.getView(position, null, parent));
        }
        if (layout.getMenu() == null && mListView.getMenuCreator() != null) {
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            mListView.getMenuCreator().create(menu);
            layout.setMenu(menu);
        }
        layout.setPosition(position);
        return layout;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }
}
