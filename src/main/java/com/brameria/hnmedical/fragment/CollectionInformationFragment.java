/*
 * Lists the current user's favourites of type 2 in a pull-to-refresh list whose rows swipe to
 * reveal a single delete button. Request bodies are built once in initRequestParams with the user
 * id known at that moment. loadData posts them and replaces the contents of the adapter's list
 * with the reply. A tap on the swipe menu deletes the favourite at that position on the server
 * and, on success, removes the row locally. Tapping a row opens InformationDetailsActivity with
 * the item id as an int.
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
import com.brameria.hnmedical.activity.InformationDetailsActivity;
import com.brameria.hnmedical.adapter.CollectionInformationAdapter;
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

public class CollectionInformationFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuCreator, AdapterView.OnItemClickListener {
    private PullToRefreshSwipeMenuListview listView;
    /**
     * Backing list held by the adapter; it is cleared and refilled in place and never reassigned,
     * so the adapter keeps seeing it.
     */
    private List<CollVideoBean.FavoriteslistEntity> list;
    private CollectionInformationAdapter adapter;
    private RequestParams params;
    private RequestCollBean collBean;
    private RequestParams deleteParams;
    private RequestDeleteCollBean deleteCollBean;
    private WaitProgressDialog dialog;
    private CollVideoBean videoBean;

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

    private void loadData() {
        // When offline, the refresh header is closed at once so a pull does not hang, and no
        // request is made.
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtil.show("当前无网络连接");
            listView.onRefreshComplete();
            return;
        }
        dialog.show();
        HttpUtil.post(HttpDomain.IP + "/api/favorites/query.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dialog.dismiss();
                    // optInt returns 0 when errCode is missing, so such a reply counts as success;
                    // -100 goes to reLogin, and other codes leave the rows unchanged.
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        videoBean = JSON.parseObject(new String(responseBody), CollVideoBean.class);
                        // A null list in a successful reply leaves the current rows in place.
                        if (videoBean != null && videoBean.getFavoriteslist() != null) {
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(videoBean.getFavoriteslist());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        reLogin(true, 1);
                    }
                    // Ends the pull-to-refresh spinner on a parsed reply (onFailure ends it too);
                    // after a JSON error the header keeps spinning.
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    private void initListAdapter() {
        list = new ArrayList<CollVideoBean.FavoriteslistEntity>();
        adapter = new CollectionInformationAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // Only pulling from the top is enabled, which leads to onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setSwipeDirection(1);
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

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        collBean = new RequestCollBean();
        collBean.setType("2");
        // The user id is fixed into params here, so every later loadData asks for the favourites
        // of the user known at this moment.
        collBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(collBean));

        deleteParams = new RequestParams();
        deleteCollBean = new RequestDeleteCollBean();
        // deleteParams gets its auth and userid once; only the info entry is rewritten for each
        // delete, after deleteColl sets itemid.
        deleteCollBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        deleteParams.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_collection_video;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        loadData();
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // A pull-up loads nothing and only closes the footer after 400 ms.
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
        // index 0 is the delete item, the only item create adds to each menu.
        switch (index) {
            case 0:
                deleteColl(position);
                break;
        }
        return false;
    }

    private void deleteColl(final int position) {
        dialog.setTextContent("删除中...");
        dialog.show();
        // position indexes list directly here, unlike in onItemClick.
        deleteCollBean.setItemid(list.get(position).getItemid());
        deleteParams.put("info", new Gson().toJson(deleteCollBean));
        HttpUtil.post(HttpDomain.IP + "/api/favorites/deleteFavorite.do", deleteParams,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        // On success the row is removed from list through RemoveListItem, which is
                        // given the list view, the adapter and the list.
                        RemoveListItem.removeListItem((ListView) listView.getRefreshableView(), adapter, list,
                                position);
                    } else if (-100 == errCode) {
                        reLogin(true, 1);
                    } else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void create(SwipeMenu menu) {
        // A new item is built for each menu; its width converts 90 dp to pixels for the current
        // screen.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
        deleteItem.setBackground(R.color.home_title);
        deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
        // The clicked position is one past the list index, so row position 1 opens list element 0;
        // parseInt throws if itemid is not a decimal integer.
        intent.putExtra("id", Integer.parseInt(list.get(position - 1).getItemid()));
        startActivity(intent);
    }
}
