/*
 * Sets the Chinese prompt texts on a pull-to-refresh view's loading layouts and stamps the
 * last-updated label with the current time. One method applies the texts to every layout at once,
 * and the other sets the header and footer separately.
 */
package com.brameria.hnmedical.util;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshTxtUtil
{
	public static void refreshTxtUtil(PullToRefreshBase refreshView)
	{
		ILoadingLayout label = refreshView.getLoadingLayoutProxy();
		label.setPullLabel("下拉为您刷新");// 下拉刷新
		label.setRefreshingLabel("正在帮您加载中...");// 正在刷新
		label.setReleaseLabel("松开立即刷新");// 释放手指松开刷新
		// The pattern gives month, day and 24-hour time with seconds, e.g. "03月07日 14:05:09". The
		// label holds the moment of this call, not of any later refresh.
		label.setLastUpdatedLabel(new SimpleDateFormat("MM月dd日 HH:mm:ss").format(new Date()));
	}

	public static void refreshTxtUtil2(PullToRefreshBase refreshView)
	{
		ILoadingLayout label = refreshView.getLoadingLayoutProxy(true, false);// 头部
		label.setPullLabel("下拉为您刷新");// 下拉刷新
		label.setRefreshingLabel("正在帮您加载中...");// 正在刷新
		label.setReleaseLabel("松开立即刷新");// 释放手指松开刷新
		label.setLastUpdatedLabel(new SimpleDateFormat("MM月dd日 HH:mm:ss").format(new Date()));
		// The footer proxy gets no last-updated label. Only its pull, release and refreshing texts
		// are set, for loading more.
		ILoadingLayout footLoadingLayoutProxy = refreshView.getLoadingLayoutProxy(false, true);
		footLoadingLayoutProxy.setPullLabel("加载更多");// 上拉加载更多
		footLoadingLayoutProxy.setReleaseLabel("松开立即加载");// 松开加载更多
		footLoadingLayoutProxy.setRefreshingLabel("正在帮您加载中...");// 正在加载更多
	}
}
