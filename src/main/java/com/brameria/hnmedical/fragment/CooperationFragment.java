/*
 * Shows every channel from one server query in a grid and marks, through each entry's isFav flag,
 * the ones the user has already added, by matching channel ids against a second query. The two
 * results are kept in `channelBean` and `myChannelBen`, and `refreshList` merges them into
 * `allList`, which the grid adapter also holds. The action-bar button toggles the adapter between
 * modes, and the adapter's add and delete callbacks post changes that update the flag locally and
 * broadcast a new `ChannelBean` on EventBus. The fragment registers on EventBus in
 * `setContentView` and unregisters in `onDestroy`; it reloads on login, on logout, on reconnect
 * and on channel-type-2 refresh events.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.CooperationSecondActivity;
import com.brameria.hnmedical.activity.LoginActivity;
import com.brameria.hnmedical.adapter.ChannelAddAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.RefreshChannel;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.MyChannelBen;
import com.brameria.hnmedical.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnmedical.bean.channel.RequestMyChannelBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetErrUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.MyScrollView;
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
 * 合作频道类
 */
public class CooperationFragment extends BaseFragment implements Actionbar.ActionbarOnClickListener, ChannelAddAdapter.OnEditDataListener, NetErrUtil.OnNetErrListener {

    private Actionbar actionbar;
    private GridViewForScrollView allGridView;//全部频道
    /**
     * Same instance the grid adapter was built with; `refreshList` refills it in place.
     */
    private List<ChannelBean.ChannellistEntity> allList;
    private ChannelAddAdapter allAdapter;
    private RequestParams allParams;
    private RequestMyChannelBean requestMyChannelBean;
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;
    /**
     * Shared by add and delete; each call overwrites both "info" and "auth" before posting.
     */
    private RequestParams addParams;
    private RequestParams myParams;
    private ChannelBean channelBean;
    private MyChannelBen myChannelBen;
    /**
     * Flips on each edit-button tap by a logged-in user; its value before the flip picks the
     * button text and is passed to the adapter.
     */
    private boolean flag = true;
    private Gson gson;
    private WaitProgressDialog dialog;
    private NetErrUtil netErrUtil;
    private MyScrollView scrollView;


    @Override
    protected int setContentView() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_cooperation;
    }

    @Override
    protected void initView(View view) {
        actionbar = ((Actionbar) view.findViewById(R.id.actionbar));
        allGridView = (GridViewForScrollView) view.findViewById(R.id.all_gridView);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        dialog = new WaitProgressDialog(getActivity(), "加载中...");
        netErrUtil = new NetErrUtil();
        // When offline, the grid's scroll container starts hidden, and `onNetConnected` makes it
        // visible again.
        if (!NetUtils.isConnected(getActivity())) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
        netErrUtil.init(view);
    }

    @Override
    protected void initData() {
        initGridViewData();
        displayXY();
        loadData();
    }


    private void displayXY() {
        allGridView.setFocusable(false);
    }


    private void initGridViewData() {
        allList = new ArrayList<>();
        allAdapter = new ChannelAddAdapter(getActivity(), allList);
        allGridView.setAdapter(allAdapter);
    }


    @Override
    protected void setListener() {
        actionbar.setListener(this);
        allAdapter.setListener(this);
        netErrUtil.setOnNetErrListener(this);
        setGridViewListener();
    }

    /**
     * One Intent is reused for every tap, so its "id" (the Aliyun id, not the channel id) and
     * "title" extras are overwritten with the tapped channel each time.
     */
    private void setGridViewListener() {
        final Intent intent = new Intent(getActivity(), CooperationSecondActivity.class);
        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("id", allList.get(position).getAliyunId());
                intent.putExtra("title",allList.get(position).getChannelname());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequestParams() {
        allParams = new RequestParams();
        addParams = new RequestParams();
        myParams = new RequestParams();
        requestMyChannelBean = new RequestMyChannelBean();
        addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
        gson = new Gson();
    }

    private void loadData() {
        if (!NetUtils.isConnected(getActivity())) {
            // When offline nothing is requested and the grid keeps whatever it last showed.
            return;
        }
        // The two requests run concurrently and either may finish first. Each success (and a
        // failed request for the user's channels) calls refreshList, which acts only once both
        // results are present.
        loadAllChannel();
        loadMyChannel();
    }

    /**
     * 加载全部频道数据
     */
    private void loadAllChannel() {
        dialog.show();
        allParams.put("auth", gson.toJson(new Auth()));
        // The all-channels query always asks for level 1 and is sent as a GET, unlike the other
        // requests.
        allParams.put("info", "{\"level\":1}");
        HttpUtil.get(HttpDomain.IP + "/app/channel/queryAllChannel2.do", allParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    Log.d("onSuccess", new String(bytes));
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        channelBean = JSON.parseObject(new String(bytes), ChannelBean.class);
                        refreshList();

                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(false, 0);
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

    /**
     * 加载我的频道列表
     */
    private void loadMyChannel() {
        dialog.show();
        // The user id is read from `AppConfig` on every call, so a reload after login or logout
        // uses the current user.
        requestMyChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        myParams.put("info", gson.toJson(requestMyChannelBean));
        myParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/queryAllMyChannel2.do", myParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        myChannelBen = JSON.parseObject(new String(bytes), MyChannelBen.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(false, 0);
                    }
                    // Any non-zero code, -100 included, falls back to showing the channels
                    // unmarked.
                    if (errCode != 0) {
                        showWithoutMyChannels();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.show("请求失败");
                dialog.dismiss();
                showWithoutMyChannels();
            }
        });
    }

    /**
     * Without the user's channels (their request failed) the full list is still shown, unmarked.
     */
    private void showWithoutMyChannels() {
        // Runs only when no result has been stored yet, so an earlier successful result of the
        // user's channels is kept. The empty bean lets `refreshList` proceed, since it skips
        // matching when that list is null or empty.
        if (myChannelBen == null) {
            myChannelBen = new MyChannelBen();
            refreshList();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshList() {
        // Waits until both the full list and a my-channels result exist; whichever request
        // finishes second triggers the merge.
        if (channelBean != null && channelBean.getChannellist() != null && myChannelBen != null) {
            for (ChannelBean.ChannellistEntity entity : channelBean.getChannellist()) {
                // Every flag is reset before matching, so a channel removed since the last merge
                // loses its mark. For example, with all channels A, B, C and my channels B, only B
                // ends with isFav 1.
                entity.setIsFav(0);
                if (myChannelBen.getMyChannelList() != null && myChannelBen.getMyChannelList().size() > 0) {
                    for (MyChannelBen.MyChannelListEntity entity1 : myChannelBen.getMyChannelList()) {
                        if (entity.getChannelid().equals(entity1.getChannelid())) {
                            entity.setIsFav(1);
                        }
                    }
                }
            }
            if (!allList.isEmpty()) {
                allList.clear();
            }
            allList.addAll(channelBean.getChannellist());
            allAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void leftOnClickListener(View view) {

    }

    /**
     * 编辑按钮
     *
     * @param view
     */
    @Override
    public void rightOnClickListener(View view) {
        // A logged-out user is sent to login (request code 7) instead of entering edit mode.
        // `onActivityResult` does nothing with the result, and the later `UserDataBean` event
        // triggers the reload.
        if (!AppConfig.getInstance().getIsLogin()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 7);
            return;
        }
        if (flag) {
            actionbar.setRightTxt(getString(R.string.channel_right_txt_2));
        } else {
            actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
        }
        allAdapter.notifyDataChanged(flag);
        flag = !flag;
    }

    /**
     * 刷新事件
     */
    @Subscriber
    private void refresh(RefreshChannel refreshChannel) {
        // Only type-2 events reload the user's channels; `refreshList` then re-marks the stored
        // full list without fetching it again.
        if (refreshChannel.getChannelType() == 2) {
            loadMyChannel();
            LogUtil.e("CooperationFragment->收到刷新事件");
        }
    }

    @Subscriber
    private void login(UserDataBean userData) {
        loadData();
        LogUtil.e("ChannelFragment->收到事件");

    }

    @Subscriber
    private void logout(Logout logout) {
        loadData();
    }

    /**
     * 添加我的频道
     *
     * @param position
     */
    private void addMyChannel(final int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        addParams.put("info", gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/addChannel2.do", addParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // Marks the entry locally instead of reloading both lists. The posted
                        // `ChannelBean` tells other subscribers that the user's channels changed.
                        allList.get(position).setIsFav(1);
                        allAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show("添加至 我的-我的频道-合作频道”");
                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(false, 0);
                    } else if (1 == (new JSONObject(new String(bytes))).optInt("errCode")) {
                        ToastUtil.show("您已经添加过该频道");
                    } else {
                        ToastUtil.show((new JSONObject(new String(bytes))).optString("msg"));
                    }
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
     * 删除我的频道
     *
     * @param position
     */

    private void deleteMyChannel(final int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        addParams.put("info", gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/deleteChannel.do", addParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        allList.get(position).setIsFav(0);
                        allAdapter.notifyDataSetChanged();
                        ToastUtil.show("已从 我的-我的频道-合作频道 内移除");
                        EventBus.getDefault().post(new ChannelBean());
                    } else if (-100 == errCode) {
                        //需要重新登录
                        reLogin(false, 0);
                    }
                    LogUtil.e((new JSONObject(new String(bytes))).optString("msg"));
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
    public void onEditAddDataListener(int position) {
        addMyChannel(position);
    }

    @Override
    public void onEditDeleteDataListener(int position) {
        deleteMyChannel(position);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in `setContentView`; without it EventBus would keep this
        // fragment and deliver events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNetConnected() {
        scrollView.setVisibility(View.VISIBLE);
        loadData();
    }
}
