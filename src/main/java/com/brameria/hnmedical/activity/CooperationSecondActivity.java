/*
 * Shows the child channels of one parent channel in a grid and lets a logged-in user either open a
 * channel or add it to their own channel list. initData reads the parent id from the intent and
 * binds an empty list to the adapter. It then calls loadData, which fetches the channels when the
 * network is up and refills the shared allList in place. The flag field decides what a grid tap
 * does, and the action bar's right button flips it and tells the adapter. Add and delete requests
 * reload the grid and post a ChannelBean on EventBus, and login, logout and network-restored
 * callbacks also reload it. EventBus registration starts in setContentView and ends in onDestroy.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.ChannelAddAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.RequestParamsQueryByPidBean;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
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
 * 合作渠道二级页面
 */
public class CooperationSecondActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, ChannelAddAdapter.OnEditDataListener, NetErrUtil.OnNetErrListener {
    private Actionbar actionbar;
    private GridView allGridView;
    private ChannelAddAdapter allAdapter;
    private List<ChannelBean.ChannellistEntity> allList;
    private ChannelBean channelBean;//请求到的渠道信息
    /**
     * rightOnClickListener passes the current value to the adapter before flipping it, so the
     * adapter always receives the mode that is being left.
     */
    private boolean flag = true;//true时点击进入渠道详情，false时点击添加渠道
    /**
     * Parent channel id from the "id" extra; it is embedded in every queryByPid request, so it
     * must be read before loadData runs.
     */
    private String pid;
    /*接口相关*/
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;

    /**
     * Reused for every list query; put overwrites "auth" and "info" each time.
     */
    private RequestParams allParams;
    /**
     * Shared by add and delete; both methods overwrite "info" and "auth" before posting.
     */
    private RequestParams addParams;
    private Gson gson;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        // Registered here, before any view exists, so the login and logout subscribers below are
        // live for the whole lifetime and are released in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_cooperation_second;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar)findViewById(R.id.actionbar);
        allGridView = (GridView)findViewById(R.id.all_gridView);
        dialog = new WaitProgressDialog(CooperationSecondActivity.this,"加载中...");

        actionbar.setRightTextVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        pid = getIntent().getStringExtra("id");

        // Must run before loadData, because the response handler writes into allList and notifies
        // allAdapter.
        initGridViewData();
        displayXY();
        loadData();
    }

    /**
     * 取消gridView的焦点
     */
    private void displayXY() {
        allGridView.setFocusable(false);
    }

    private void initGridViewData() {
        allList = new ArrayList<ChannelBean.ChannellistEntity>();
        // The adapter keeps this same list instance, so later code clears and refills allList
        // instead of replacing it.
        allAdapter = new ChannelAddAdapter(CooperationSecondActivity.this,allList);
        allGridView.setAdapter(allAdapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        allAdapter.setListener(CooperationSecondActivity.this);

        setGridViewListener();
    }

    private void setGridViewListener() {
        // One Intent is reused for every tap; putExtra overwrites "id" and "title" each time
        // before it is started.
        final Intent intent = new Intent(CooperationSecondActivity.this, ChannelExampleActivity.class);
        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In browse mode the tapped channel opens in ChannelExampleActivity; in add mode
                // the same tap posts an add request for that position.
                if (flag) {
                    intent.putExtra("id",allList.get(position).getChannelid());
                    intent.putExtra("title",allList.get(position).getChannelname());
                    startActivity(intent);
                } else {
                    addMyChannel(position);
                }
            }
        });
    }

    @Override
    protected void initRequestParams() {
        allParams = new RequestParams();
        addParams = new RequestParams();
        addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
        gson = new Gson();
    }

    /**
     * 加载渠道数据
     */
    private void loadData() {
        // When offline, nothing is sent and no message is shown; the grid keeps whatever it
        // already holds.
        if(!NetUtils.isConnected(CooperationSecondActivity.this)) {
            return;
        }else {
            loadAllChannel();
        }
    }

    /**
     * 查询所有渠道
     */
    private void loadAllChannel() {
        dialog.show();
        allParams.put("auth",new Gson().toJson(new Auth()));
        // The user id is turned into a string by concatenating it with "", and it is paired with
        // pid; this needs the stored user data to be present.
        allParams.put("info",new Gson().toJson(new RequestParamsQueryByPidBean(AppConfig.getInstance().getUserData().getUser().getId()+"",pid)));
        HttpUtil.get(HttpDomain.IP + "/app/channel/queryByPid.do",allParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    Log.d("onSuccess",new String(bytes));
                    // optInt returns 0 when "errCode" is absent, so a body without that key is
                    // handled as success.
                    int errCode =  new JSONObject(new String(bytes)).optInt("errCode");
                    if(errCode == 0) {
                        channelBean = JSON.parseObject(new String(bytes), ChannelBean.class);
                        // The grid is only replaced when the body parses into a ChannelBean with a
                        // channel list; otherwise the old items stay.
                        if (channelBean != null&&channelBean.getChannellist()!=null) {
                            if (!allList.isEmpty()) {
                                allList.clear();
                            }
                            allList.addAll(channelBean.getChannellist());
                            allAdapter.notifyDataSetChanged();
                        }
                    }else if(-100 == errCode) {
                        // -100 sends the user through BaseActivity's re-login; any other code is
                        // ignored without a message.
                        reLogin(false,0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.show("请求失败");
            }
        });
    }

    @Override
    public void rightOnClickListener(View v) {
        if(!AppConfig.getInstance().getIsLogin()) {
            // Request code 7 is not handled in onActivityResult, so the grid refreshes after login
            // through the UserDataBean event instead.
            startActivityForResult(new Intent(CooperationSecondActivity.this, LoginActivity.class),7);
        }else {
            // Example: with flag true, the label becomes channel_right_txt_2, the adapter gets
            // true, and flag turns false, so the next grid tap adds a channel.
            if (flag) {
                actionbar.setRightTxt(getString(R.string.channel_right_txt_2));
            } else {
                actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
            }
            allAdapter.notifyDataChanged(flag);
            flag = !flag;
        }
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    /**
     * 订阅登录事件
     * @param userDataBean
     */
    @Subscriber
    private void login(UserDataBean userDataBean) {
        // Triggered by any UserDataBean posted on EventBus, so the grid is refetched for the newly
        // logged-in user.
        loadData();
        LogUtil.e("ChannelFragment->收到事件");
    }

    @Subscriber
    private void logout(Logout logout){
        loadData();
    }

    /**
     * 添加我的频道
     * @param position
     */
    private void addMyChannel(final int position) {
        // position indexes allList; the user id and channel id are written into the shared request
        // bean before it is serialised as "info".
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        addParams.put("info",gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth",gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/addChannel2.do",addParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    int errCode =  new JSONObject(new String(bytes)).optInt("errCode");
                    if(errCode == 0) {
                        loadData();
                        // An empty ChannelBean is posted so other subscribers can refresh their
                        // own channel lists.
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show("添加至 "+"我的-我的频道-合作频道”");
                    }else if(-100 == errCode) {
                        reLogin(false,0);
                    }else if(1== new JSONObject(new String(bytes)).optInt("errCode")) {
                        ToastUtil.show("您已经添加过该频道");
                    }else {
                        ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only closes the dialog; unlike the list query, no toast is
                // shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like addMyChannel with the same bean and parameters against the delete endpoint; the
     * server "msg" is logged for every response that parses.
     */
    private void deleteMyChannel(final int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        addParams.put("info",gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth",gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/deleteChannel.do",addParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    int errCode =  new JSONObject(new String(bytes)).optInt("errCode");
                    if(errCode == 0) {
                        loadData();
                        ToastUtil.show("已从 "+"我的-我的频道-合作频道"+" 内移除");
                        EventBus.getDefault().post(new ChannelBean());
                    }else if(-100 == errCode) {
                        reLogin(false,0);
                    }
                    LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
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

    @Override
    public void onEditAddDataListener(final int position) {
        // The adapter reports positions in allList, which the add and delete methods use directly.
        addMyChannel(position);
    }

    @Override
    public void onEditDeleteDataListener(final int position) {
        deleteMyChannel(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this activity after it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNetConnected() {
        // Called through NetErrUtil's listener when connectivity returns, so a page opened offline
        // fills itself in.
        loadData();
    }
}
