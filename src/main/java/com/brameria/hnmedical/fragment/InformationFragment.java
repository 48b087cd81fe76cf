/*
 * Shows a grid of channel entries fetched from the server. The search box filters the grid, and
 * tapping an entry opens the video player for it. initRequestParams must have created
 * requestParams, gson and requestChannelListBean before loadData runs, because loadData uses all
 * three without checks. loadData posts the request and refills list in place. queryListData
 * switches the adapter between list and the filtered queryDataList and records the choice in flag,
 * and onItemClick reads flag to pick the list that a grid position indexes into. The list is
 * loaded again when a VideoInfoBean event arrives over EventBus and when NetErrUtil reports that
 * the network is back.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.adapter.HomeAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.channel.RequestChannelListBean;
import com.brameria.hnmedical.bean.home.InformationBean;
import com.brameria.hnmedical.bean.home.PageBean;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.brameria.hnmedical.widget.ClearEditText;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own listener for pull-to-refresh, grid taps, search text changes and network
 * recovery, and setListener wires each of these up.
 */
public class InformationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, TextWatcher, NetErrUtil.OnNetErrListener {
    private ClearEditText editText;
    private PullToRefreshGridView gridView;
    private RequestParams requestParams;
    private Gson gson;
    private RequestChannelListBean requestChannelListBean;
    private int page = 1;
    private InformationBean bean;
    private PageBean pageBean;
    /**
     * Full server result that backs the grid; each successful load clears and refills this same
     * object instead of assigning a new one.
     */
    private List<TjChannelBean.ListEntity> list;
    private HomeAdapter adapter;
    private TjChannelBean channelBean;
    private WaitProgressDialog dialog;
    /**
     * Subset of list whose channel names contain the current search text; it is rebuilt on every
     * non-empty search.
     */
    private List<TjChannelBean.ListEntity> queryDataList;
    // true while the adapter shows the filtered search results
    private boolean flag = false;
    private NetErrUtil netErrUtil;
    private LinearLayout layout;

    @Override
    protected int setContentView() {
        return R.layout.fragment_infomation;
    }

    @Override
    protected void initView(View view) {
        editText = (ClearEditText) view.findViewById(R.id.edit);
        editText.clearFocus();
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
        // Only pulling down from the top is enabled, so a pull down is the normal way a refresh
        // starts.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        netErrUtil = new NetErrUtil();
        // The layout's visibility reflects connectivity only when the view is created;
        // onNetConnected makes it visible again later.
        if (!NetUtils.isConnected(getActivity())) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        netErrUtil.init(view);
        //注解注册
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The list and adapter are built first because the success callback of loadData adds to
        // list and notifies adapter.
        initGridViewData();
        loadData();
    }

    @Override
    public void onResume() {
        editText.clearFocus();
        super.onResume();
    }

    private void initGridViewData() {
        list = new ArrayList<>();
        adapter = new HomeAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        RefreshTxtUtil.refreshTxtUtil2(gridView);
        queryDataList = new ArrayList<>();
        dialog = new WaitProgressDialog(getActivity(), "加载中...");
    }

    /**
     * When offline it stops the refresh indicator before returning, so a pull that started the
     * call does not keep spinning.
     */
    private void loadData() {
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtil.show("当前无网络连接");
            gridView.onRefreshComplete();
            return;
        }
        dialog.show();
        // A logged-in user sends their numeric id as a string; otherwise the server gets an empty
        // user id.
        if (AppConfig.getInstance().getIsLogin()) {
            requestChannelListBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId()+"");
        }else {
            requestChannelListBean.setUserid("");
        }
        requestChannelListBean.setChannelid("622214984");
        // The request body goes out as JSON text under the "info" and "auth" keys, and the same
        // keys are written again on every call.
        requestParams.put("info", gson.toJson(requestChannelListBean));
        requestParams.put("auth",gson.toJson(new Auth()));
        LogUtil.e("params:"+requestParams.toString());
        HttpUtil.post(HttpDomain.IP + "/haina/channel/queryListByChannel.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("Url----------------->" + HttpDomain.IP + "/haina/channel/queryListByChannel.do");
                    LogUtil.e("合作：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // optInt returns 0 when errCode is absent, so a JSON body without errCode
                    // counts as success.
                    int errCode = jsonObject.optInt("errCode");
                    if (0 == errCode) {
                        channelBean = JSON.parseObject(new String(responseBody), TjChannelBean.class);
                        if (channelBean != null && channelBean.getList() != null) {
                            // Clearing and refilling keeps the same list object that was handed to
                            // the adapter and that queryListData and onItemClick read, so existing
                            // references stay valid.
                            if (!list.isEmpty()){
                                list.clear();
                            }
                            list.addAll(channelBean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        LogUtil.d("======2222========");
                        reLogin(true, 1);
                    }
                    // These run only when the body parses as JSON; on a JSONException the catch
                    // block stops the refresh indicator and dismisses the dialog instead.
                    gridView.onRefreshComplete();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("请求失败");
                    gridView.onRefreshComplete();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
                gridView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    /**
     * Any VideoInfoBean posted on the default bus reloads the whole list, and the event's contents
     * are ignored.
     */
    @Subscriber
    private void finishPayEvent(VideoInfoBean videoInfoBean){
        loadData();
        LogUtil.e("ChannelExampleActivity:收到刷新列表");
    }

    /**
     * With an empty string the full list is restored and flag is cleared. Otherwise the match is a
     * case-sensitive substring test on the channel name. For example, with names "Heart Care" and
     * "Skin", the search "Care" leaves one entry at position 0 while "care" leaves none.
     */
    private void queryListData(String name){
        if (TextUtils.isEmpty(name)){
            adapter.setList(list);
            flag = false;
        }else {
            // The subset is cleared first so that each keystroke filters from the full list again
            // and does not pile up matches from earlier searches.
            queryDataList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChannelname().contains(name)){
                    queryDataList.add(list.get(i));
                }
            }
            flag = true;
            adapter.setList(queryDataList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        gridView.setOnRefreshListener(this);
        gridView.setOnItemClickListener(this);
        editText.addTextChangedListener(this);
        netErrUtil.setOnNetErrListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        gson = new Gson();
        requestChannelListBean = new RequestChannelListBean();
        requestParams.put("auth",gson.toJson(new Auth()));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        RefreshTxtUtil.refreshTxtUtil2(gridView);
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        RefreshTxtUtil.refreshTxtUtil2(gridView);
        loadData();
    }

    /**
     * Besides returning false, it opens the login screen when no user is logged in.
     */
    private boolean isLogin() {
        if (!AppConfig.getInstance().getIsLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap from a user who is not logged in only opens the login screen, and the player is
        // not started.
        if (!isLogin()) {
            return;
        }
        ChannelListInfo channelListInfo = new ChannelListInfo();
        Intent intent = new Intent(getActivity(), AliyunVideoPlayerActivity.class);
        // flag tells which list the adapter is showing, so the position is applied to that list.
        // Indexing the other list would open the wrong entry or go out of bounds.
        if (!flag) {
            channelListInfo.duration = list.get(position).getDuration();
            channelListInfo.addtime = list.get(position).getAddtime();
            channelListInfo.detail = list.get(position).getDetail();
            channelListInfo.channelid = list.get(position).getChannelid();
            channelListInfo.channelname = list.get(position).getChannelname();
            // Numeric fields are turned into strings by joining them with "", because
            // ChannelListInfo stores them as text.
            channelListInfo.count = list.get(position).getCount() + "";
            channelListInfo.img = list.get(position).getImg();
            channelListInfo.feetype = list.get(position).getFeetype() + "";
            channelListInfo.nodeid = list.get(position).getNodeid();
            channelListInfo.subids = list.get(position).getSubids();
            channelListInfo.type = list.get(position).getType() + "";
            channelListInfo.price = list.get(position).getPrice();
            channelListInfo.hadbuy = list.get(position).getHadbuy();
            intent.putExtra("name", list.get(position).getChannelname());
        } else {
            channelListInfo.duration = queryDataList.get(position).getDuration();
            channelListInfo.addtime = queryDataList.get(position).getAddtime();
            channelListInfo.detail = queryDataList.get(position).getDetail();
            channelListInfo.channelid = queryDataList.get(position).getChannelid();
            channelListInfo.channelname = queryDataList.get(position).getChannelname();
            channelListInfo.count = queryDataList.get(position).getCount() + "";
            channelListInfo.img = queryDataList.get(position).getImg();
            channelListInfo.feetype = queryDataList.get(position).getFeetype() + "";
            channelListInfo.nodeid = queryDataList.get(position).getNodeid();
            channelListInfo.subids = queryDataList.get(position).getSubids();
            channelListInfo.type = queryDataList.get(position).getType() + "";
            channelListInfo.price = queryDataList.get(position).getPrice();
            channelListInfo.hadbuy = queryDataList.get(position).getHadbuy();
            intent.putExtra("name", queryDataList.get(position).getChannelname());
        }
        intent.putExtra("channelListInfo", channelListInfo);
        // The player gets an empty url and reads the entry from channelListInfo.
        intent.putExtra("url", "");
        LogUtil.e("channelListInfo->" + channelListInfo.toString());
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit filters the grid again, and deleting all the text brings back the full list.
        queryListData(s.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the registration made in initView, so no more events reach the fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetConnected() {
        layout.setVisibility(View.VISIBLE);
        loadData();
    }
}
