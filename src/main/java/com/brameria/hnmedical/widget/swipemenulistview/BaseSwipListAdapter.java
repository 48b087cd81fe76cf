/*
 * Base adapter for swipe-menu lists; every row can swipe unless a subclass overrides the position
 * check.
 */
package com.brameria.hnmedical.widget.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
