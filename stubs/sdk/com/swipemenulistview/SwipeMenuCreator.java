/*
 * Replacement for the SwipeMenuListView library (com.swipemenulistview), written from the app's
 * calls: fills the menu of a row when the row's view is first built.
 */
package com.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
