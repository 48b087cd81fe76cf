/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: what SmartRefreshLayout needs of a footer (BallPulseFooter).
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The library's footer interface has more callbacks, some under other names, such as onPullingUp
 * and onFinish.
 */
public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The footer is pulled out to offset px; percent is offset / its full height. */
    void onPulling(float percent, int offset);

    /** The load-more begins. */
    void onLoadmoreStart();

    /** The load-more ended; the footer is closing. */
    void onLoadmoreFinish();
}
