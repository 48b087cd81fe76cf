/*
 * A plain ScrollView subclass: its three constructors only pass through to the platform ones, so
 * it scrolls exactly like a ScrollView and gives layouts a named type.
 */
package com.brameria.hnmedical.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the list pages, which hold full-height lists and grids
 * (ListViewForScrollView, GridViewForScrollView).
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
