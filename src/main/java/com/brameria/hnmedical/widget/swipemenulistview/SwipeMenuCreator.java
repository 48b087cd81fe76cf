/*
 * Callback that fills a SwipeMenu with its items.
 */
package com.brameria.hnmedical.widget.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
