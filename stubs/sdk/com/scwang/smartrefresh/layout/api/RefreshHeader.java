/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: what SmartRefreshLayout needs of a header (MaterialHeader).
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The library's header interface has more callbacks, some under other names, such as onPullingDown
 * and onFinish.
 */
public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The header is pulled out to offset px; percent is offset / its full height. */
    void onPulling(float percent, int offset);

    /** The refresh begins. */
    void onRefreshStart();

    /** The refresh ended; the header is closing. */
    void onRefreshFinish();
}
