/*
 * Shows the user's paid orders in a pull-to-refresh swipe list. Tapping an order opens the video
 * player for its channel, and swiping reveals a delete button. Request bodies are built once in
 * initRequestParams and reused: params drives the order query, and dParams drives deletion, with
 * its "info" entry rewritten on each call. loadData posts the query and, on errCode 0, refills the
 * shared list in place so the adapter, which holds that same list, redraws. Orders reload on first
 * data load, on pull-down, and whenever a VideoInfoBean event arrives over EventBus; registration
 * in initView is undone in onDestroy.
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
import com.brameria.hnmedical.adapter.MyOrderAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.order.OrderBean;
import com.brameria.hnmedical.bean.order.RequestDeleteOrderBean;
import com.brameria.hnmedical.bean.order.RequestOrderInfoBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.RemoveListItem;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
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
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FinishPayFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    private PullToRefreshSwipeMenuListview listView;
    /**
     * Backing list shared with the adapter; it is only cleared, refilled or shrunk and never
     * replaced, so the adapter always sees the current rows.
     */
    private List<OrderBean.OrderListEntity> list;
    private MyOrderAdapter adapter;
    private OrderBean orderBean;
    /**
     * Query body holding "auth" and "info" JSON strings, built once and reused for every reload.
     */
    private RequestParams params;
    private RequestOrderInfoBean requestBean;
    private Gson gson;
    private Auth auth;
    /**
     * Shared delete request whose ordernum is overwritten before each deletion.
     */
    private RequestDeleteOrderBean deleteOrderBean;
    private RequestParams dParams;

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);
        // Pairs with the unregister in onDestroy; until then every posted VideoInfoBean reloads
        // the orders.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * Reloads the order list on each VideoInfoBean event; the event's contents are ignored.
     */
    @Subscriber
    private void finishPayEvent(VideoInfoBean videoInfoBean){
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new MyOrderAdapter(getActivity(), list);
        adapter.setFlag(false);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so onPullDownToRefresh is the path that reloads from the
        // server.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setSwipeDirection(1);
        listView.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    private void loadData() {
        // params must already be built by initRequestParams, since it is sent as is.
        HttpUtil.post(HttpDomain.IP + "/app/order/queryMyOrder.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Ends the refresh indicator before parsing, so it stops even when the body is
                    // not valid JSON.
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(new String(bytes));
                    // optInt gives 0 when errCode is missing, which takes the success branch.
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        // The same body is parsed a second time, now with fastjson, into the typed
                        // OrderBean.
                        orderBean = JSON.parseObject(new String(bytes), OrderBean.class);
                        if (orderBean != null && orderBean.getOrderList() != null) {
                            // Clear-and-refill keeps the adapter's list reference; a null order
                            // list leaves the current rows on screen.
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(orderBean.getOrderList());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        // 重新登录
                        reLogin(true, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure only the indicator stops, and the existing rows remain.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void setListener() {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnMenuItemClickListener(this);
        listView.getRefreshableView().setMenuCreator(this);
    }

    @Override
    protected void initRequestParams() {
        gson = new Gson();
        auth = new Auth();
        params = new RequestParams();
        requestBean = new RequestOrderInfoBean();
        // Status and user id are sent as strings and fixed for the fragment's life, because the
        // params are built only here.
        requestBean.setStatus("1");
        requestBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", gson.toJson(auth));
        params.put("info", gson.toJson(requestBean));
        dParams = new RequestParams();
        deleteOrderBean = new RequestDeleteOrderBean();
        deleteOrderBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        // dParams gets only auth here; deleteOrder adds "info" per deletion.
        dParams.put("auth", gson.toJson(auth));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        loadData();
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Loads nothing; it only resets the header text and closes the indicator after 400 ms.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshTxtUtil.refreshTxtUtil2(listView);
                listView.onRefreshComplete();
            }
        }, 400);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_un_finish_pay;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intentToPlayer = new Intent(getActivity(), AliyunVideoPlayerActivity.class);
        intentToPlayer.putExtra("type","type");
        // Click positions run one ahead of list indexes, so position 1 maps to list.get(0); swipe
        // menu positions in deleteOrder are used without that shift.
        intentToPlayer.putExtra("videoid",list.get(position - 1).getChannelid());
        startActivity(intentToPlayer);

    }

    // start of SwipeMenuCreator
    @Override
    public void create(SwipeMenu menu) {
        // The menu holds a single item, so index 0 in onMenuItemClick is the delete button.
        SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
        openItem.setBackground(R.color.home_title);
        openItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        openItem.setTitle("删除");
        openItem.setTitleSize(14);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Returns false in every case; the deletion itself runs asynchronously in deleteOrder.
        boolean falg = false;
        switch (index) {
            case 0:
                // 删除操作
                falg = false;
                deleteOrder(position);
                break;
            default:
                break;
        }
        return falg;
    }

    private void deleteOrder(final int position) {
        // The order number is read now, before the request, and the row at the same position is
        // removed only after the server answers errCode 0.
        deleteOrderBean.setOrdernum(list.get(position).getOrdernum());
        dParams.put("info", gson.toJson(deleteOrderBean));
        HttpUtil.post(HttpDomain.IP + "/app/order/delMyOrder.do", dParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        // 删除成功
                        RemoveListItem.removeListItem(listView.getRefreshableView(), adapter, list, position);
                        LogUtil.e("已删除");
                    } else if (-100 == errCode) {
                        // 重新登录
                        reLogin(true, 1);
                    } else {
                        // 删除失败
                        JSONObject object1 = new JSONObject(new String(bytes));
                        String msg = object1.optString("msg");
                        ToastUtil.show("删除失败:" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure the row stays in place and only a toast appears.
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this no reload events reach the fragment.
        EventBus.getDefault().unregister(this);
    }
}
