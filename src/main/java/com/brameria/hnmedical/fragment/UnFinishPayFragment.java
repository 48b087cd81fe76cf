/*
 * Lists the current user's unpaid orders fetched from the server in a pull-to-refresh list whose
 * rows swipe open to a delete button. initRequestParams builds the fixed query params and the
 * delete params ahead of time, and loadData and deleteOrder post them. Orders load only when the
 * user's membertype is 0, at start, on pull-down and whenever EventBus delivers a VideoInfoBean. A
 * pay button in each row opens PayModeActivity with the order's channel data, and a swipe delete
 * removes the row only after the server answers errCode 0. EventBus registration in initView is
 * paired with unregistering in onDestroy.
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
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.adapter.MyOrderAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.order.OrderBean;
import com.brameria.hnmedical.bean.order.RequestDeleteOrderBean;
import com.brameria.hnmedical.bean.order.RequestOrderInfoBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.RemoveListItem;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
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

public class UnFinishPayFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, MyOrderAdapter.OnGoPayListener,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

    private PullToRefreshSwipeMenuListview listView;
    private MyOrderAdapter adapter;
    private List<OrderBean.OrderListEntity> list;
    private RequestParams params;
    /**
     * Serialized unchanged as "auth" in both the query and the delete requests.
     */
    private Auth auth;
    /**
     * Shared across deletes; deleteOrder overwrites its ordernum each time before serializing it.
     */
    private RequestDeleteOrderBean deleteOrderBean;
    private Gson gson;
    private RequestOrderInfoBean requestBean;
    /**
     * Delete request parameters: "auth" is set once in initRequestParams, and "info" is replaced
     * on each delete.
     */
    private RequestParams dParams;
    /**
     * Last server response.
     */
    private OrderBean orderBean;

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);
        // Needed for the @Subscriber method below to receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        initListData();
        // Users whose membertype is not 0 get no request and keep an empty list; loadData posts
        // the params built in initRequestParams.
        if (AppConfig.getInstance().getUserData().getUser().getMembertype() == 0) loadData();
    }

    /**
     * EventBus calls this when a VideoInfoBean is posted and the list is reloaded under the same
     * membertype rule.
     */
    @Subscriber
    private void finishPayEvent(VideoInfoBean bean) {
        if (AppConfig.getInstance().getUserData().getUser().getMembertype() == 0) loadData();
    }

    private void initListData() {
        list = new ArrayList<OrderBean.OrderListEntity>();
        adapter = new MyOrderAdapter(getActivity(), list);
        adapter.setFlag(true);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setSwipeDirection(1);
        listView.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    private void loadData() {
        HttpUtil.post(HttpDomain.IP + "/order/queryMyOrder.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                int errCode = 0;
                try {
                    // optInt returns 0 when "errCode" is missing, so a body without it takes the
                    // success branch.
                    errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    listView.onRefreshComplete();
                    if (errCode == 0) {
                        // The body is parsed a second time with fastjson into OrderBean, while
                        // requests are built with Gson.
                        orderBean = JSON.parseObject(new String(responseBody), OrderBean.class);
                        if (orderBean != null && orderBean.getOrderList() != null) {
                            // Rows are replaced only when the response carries a non-null
                            // orderList, so a missing list keeps the old rows.
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(orderBean.getOrderList());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        // Error code -100 is passed to reLogin(true, 1) in the base class.
                        reLogin(true, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only stops the refresh spinner, and the list keeps its rows.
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

        // The adapter calls onGoPayListener when a row's pay button is pressed.
        adapter.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        gson = new Gson();
        auth = new Auth();
        params = new RequestParams();
        requestBean = new RequestOrderInfoBean();
        // The query asks for orders with status "0" for this user's id, which is turned into a
        // string by concatenation.
        requestBean.setStatus("0");
        requestBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        params.put("auth", gson.toJson(auth));
        params.put("info", gson.toJson(requestBean));
        dParams = new RequestParams();
        deleteOrderBean = new RequestDeleteOrderBean();
        deleteOrderBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        // Only "auth" is set here; deleteOrder sets "info" once the order number is known.
        dParams.put("auth", gson.toJson(auth));
    }

    /**
     * Row taps do nothing; payment starts only from the adapter's pay button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // For other member types no request is sent and the spinner is closed after 400 ms, so the
        // pull gesture still finishes.
        if (AppConfig.getInstance().getUserData().getUser().getMembertype() == 0) {
            loadData();
            RefreshTxtUtil.refreshTxtUtil2(listView);
        } else {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshTxtUtil.refreshTxtUtil2(listView);
                    listView.onRefreshComplete();
                }
            }, 400);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
    }

    @Override
    public void onGoPayListener(int position) {
        Intent intent = new Intent(getActivity(), PayModeActivity.class);
        ChannelListInfo bean = new ChannelListInfo();
        bean.channelid = list.get(position).getChannelid();
        bean.channelname = list.get(position).getChannelname();
        bean.img = list.get(position).getChannelimg();
        bean.price = list.get(position).getPrice() + "";
        intent.putExtra("bean", bean);
        intent.putExtra("orderNo", list.get(position).getOrdernum());
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                deleteOrder(position);
                break;
        }
        return false;
    }

    private void deleteOrder(final int position) {
        // The order number is written into the shared bean and "info" is put again, replacing the
        // value from the previous delete.
        deleteOrderBean.setOrdernum(list.get(position).getOrdernum());
        dParams.put("info", gson.toJson(deleteOrderBean));
        HttpUtil.post(HttpDomain.IP + "/order/delMyOrder.do", dParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                int errCode = 0;
                try {
                    errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        // The row is removed only on errCode 0, using the position captured when
                        // the swipe menu was clicked.
                        RemoveListItem.removeListItem((ListView) listView.getRefreshableView(), adapter, list, position);
                        ToastUtil.show("已删除");
                    } else {
                        ToastUtil.show("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    public void create(SwipeMenu menu) {
        // Uses the application context for the menu item, while the width conversion uses the
        // activity.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
        deleteItem.setBackground(R.color.home_title);
        deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(14);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_un_finish_pay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus keeps no reference to the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
