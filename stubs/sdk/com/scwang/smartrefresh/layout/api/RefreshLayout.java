/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: the layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh: the header closes. */
    RefreshLayout finishRefresh();

    /** Ends the load-more: the footer closes. */
    RefreshLayout finishLoadmore();
}
