/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: told when the user pulls down to refresh or up to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {

    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
