/*
 * Removes one row's item from the list that backs an adapter and refreshes the adapter, deferring
 * both steps to the main thread through a posted runnable.
 */
package com.brameria.hnmedical.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;

/**
 * Removes a row from a list screen. The item is taken when the call is made and leaves the list
 * (and the adapter is told) in the next main-loop turn, so a caller may still read
 * list.get(position) right after the call.
 */
public class RemoveListItem {

    /**
     * @param listView the list showing the rows
     * @param position index of the item in list (not counting the ListView's header rows)
     */
    public static void removeListItem(ListView listView, final android.widget.BaseAdapter adapter,
                                      final List<?> list, int position) {
        // A null list or an out-of-range position returns quietly, with nothing posted.
        if (list == null || position < 0 || position >= list.size()) return;
        final Object item = list.get(position);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Removal is by equality, not by index, so the same object goes even if the list
                // shifted meanwhile; with equal elements, the first equal one is removed. If the
                // item is already gone, the adapter is still notified.
                list.remove(item);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
