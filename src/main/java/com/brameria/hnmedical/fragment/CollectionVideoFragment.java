/*
 * Shows the user's saved videos in a pull-to-refresh list whose rows swipe open a single delete
 * button, and opens the video player when a row is tapped. The favorites query posts `params`,
 * which `initRequestParams` builds, so that hook must have run before `initData` starts the first
 * load. A successful query replaces the contents of `list`, which the adapter also holds, and then
 * notifies the adapter. A delete sends the swiped row's item id and, on success, hands the row to
 * `RemoveListItem`. One `WaitProgressDialog` covers both requests.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.CollectionVideoAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.collection.CollVideoBean;
import com.brameria.hnmedical.bean.collection.RequestCollBean;
import com.brameria.hnmedical.bean.collection.RequestDeleteCollBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.RemoveListItem;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionVideoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator, AdapterView.OnItemClickListener {


    private PullToRefreshSwipeMenuListview listView;
    private RequestParams params;
    private RequestParams deleteParams;
    /**
     * The same instance is given to the adapter, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<CollVideoBean.FavoriteslistEntity> list;
    private RequestCollBean collBean;
    private RequestDeleteCollBean deleteCollBean;
    private CollectionVideoAdapter adapter;
    /**
     * Last parsed query response; only its favorites list is copied into `list`.
     */
    private CollVideoBean videoBean;
    private WaitProgressDialog dialog;

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);
        dialog = new WaitProgressDialog(getActivity(), "加载中...");
    }

    @Override
    protected void initData() {
        initListAdapter();
        loadData();
    }

    private void initListAdapter() {
        list = new ArrayList<>();
        adapter = new CollectionVideoAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setSwipeDirection(1);//设置菜单方向
        listView.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    @Override
    protected void setListener() {
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnMenuItemClickListener(this);
        listView.getRefreshableView().setMenuCreator(this);
        listView.setOnItemClickListener(this);
    }


    /**
     * Called for the first load and on every pull-down; the list contents are replaced each time
     * rather than appended.
     */
    private void loadData() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtil.show("当前无网络连接");
            // The refresh indicator is closed even when no request is sent, so a pull-down while
            // offline does not leave it spinning.
            listView.onRefreshComplete();
            return;
        }
        dialog.show();
        HttpUtil.post(HttpDomain.IP + "/app/favorites/query.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    // `optInt` yields 0 when `errCode` is absent, so a body without that key takes
                    // the success branch.
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        videoBean = JSON.parseObject(new String(bytes), CollVideoBean.class);
                        if (videoBean != null && videoBean.getFavoriteslist() != null) {
                            // Clearing in place keeps the adapter pointing at the same list; a
                            // null response or null favorites list leaves the previous rows
                            // untouched.
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(videoBean.getFavoriteslist());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(true, 1);
                    }
                    // Runs for every parsed errCode, including -100 and other failures, so the
                    // indicator always stops once the body is valid JSON.
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listView.onRefreshComplete();
                dialog.dismiss();
            }
        });

    }

    /**
     * 初始化请求参数
     */
    @Override
    protected void initRequestParams() {
        // The query request is fixed for the fragment's lifetime: type "1" and the current user
        // id, taken once from `AppConfig`.
        params = new RequestParams();
        collBean = new RequestCollBean();
        collBean.setType("1");//1：视频
        collBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(collBean));

        // The delete request gets only its "auth" part here; its "info" part depends on the row
        // and is written in `deleteColl` before each post.
        deleteParams = new RequestParams();
        deleteCollBean = new RequestDeleteCollBean();
        deleteCollBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        deleteParams.put("auth", new Gson().toJson(new Auth()));

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        loadData();
        RefreshTxtUtil.refreshTxtUtil2(listView);

    }

    /**
     * No further data is fetched at the end of the list; this only closes the indicator after 400
     * ms and resets its text.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                RefreshTxtUtil.refreshTxtUtil2(listView);
            }
        }, 400);

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        LogUtil.e("position->" + position);
        // Index 0 is the only button `create` adds, so every click on it is a delete.
        switch (index) {
            case 0:
                deleteColl(position);
                break;
        }
        return false;
    }

    /**
     * `position` is final so the response handler removes the same row that was swiped.
     */
    private void deleteColl(final int position) {
        dialog.setTextContent("删除中...");
        dialog.show();
        // The shared `deleteCollBean` is overwritten with this row's item id, and "info" in
        // `deleteParams` is replaced, so each post carries only the latest row.
        deleteCollBean.setItemid(list.get(position).getItemid());
        deleteParams.put("info", new Gson().toJson(deleteCollBean));
        HttpUtil.post(HttpDomain.IP + "/app/favorites/deleteFavorite.do", deleteParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // Passes the list, the adapter and the position together so the row leaves
                        // both the data and the view.
                        RemoveListItem.removeListItem((ListView) listView.getRefreshableView(), adapter, list, position);
                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(true, 1);
                    } else {
                        // Errors other than -100 are shown using the server's "msg" text.
                        ToastUtil.show((new JSONObject(new String(bytes))).optString("msg"));
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the same one-button menu for every row: a 90 dp wide "删除" button with white 14-size
     * text on the `home_title` colour.
     */
    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(getActivity()
                .getApplicationContext());
        // set item background
        openItem.setBackground(R.color.home_title);
        // set item width
        openItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        // set item title
        openItem.setTitle("删除");
        // set item title fontsize
        openItem.setTitleSize(14);
        // set item title font color
        openItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(openItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), AliyunVideoPlayerActivity.class);
        intent.putExtra("type", "type");
        // The click position runs one ahead of `list`, so a tap on position 1 opens `list.get(0)`;
        // the item id is sent as "videoid".
        intent.putExtra("videoid", list.get(position - 1).getItemid());
        startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_collection_video;
    }
}
