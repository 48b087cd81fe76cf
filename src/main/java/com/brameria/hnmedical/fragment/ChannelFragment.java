/*
 * Shows every channel in a grid and marks the ones the current user has added to their own
 * channels, letting a logged-in user add or remove channels. Two requests run side by side, one
 * for all channels and one for the user's list. Each stores its parsed reply in a field and calls
 * refreshList, which merges the two into allList once both exist. Edit mode, toggled from the
 * action bar, lets the adapter call back with a grid position to add or delete a channel. EventBus
 * events for login, logout and channel refresh trigger reloads, and a restored network connection
 * reloads everything.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChannelSecondListActivity;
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

public class ChannelFragment extends BaseFragment implements Actionbar.ActionbarOnClickListener,
        ChannelAddAdapter.OnEditDataListener, NetErrUtil.OnNetErrListener {
    private Actionbar actionbar;
    /**
     * 编辑状态切换标记，点击右侧按钮时取反
     */
    private boolean flag = true;
    private GridViewForScrollView allGridView;
    /**
     * 所有频道数据
     */
    private List<ChannelBean.ChannellistEntity> allList;
    /**
     * Last parsed all-channels reply; refreshList rewrites each entry's isFav in place, and these
     * same entries are the objects copied into allList.
     */
    private ChannelBean channelBean;

    private RequestParams allParams;
    private RequestParams addParams;
    private RequestParams myParams;
    private Gson gson;
    private RequestMyChannelBean requestMyChannelBean;
    /**
     * Last parsed reply for the user's channels; it stays null until that request answers, which
     * is what makes refreshList wait. showWithoutMyChannels fills it with an empty bean when that
     * request fails.
     */
    private MyChannelBen myChannelBen;
    /**
     * Shared by add and delete: both overwrite userid and channelid before serialising it, and
     * both send it through addParams.
     */
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;

    /**
     * One dialog serves every request, so when the two loads run together the first reply
     * dismisses it while the second is still pending.
     */
    private WaitProgressDialog dialog;
    private NetErrUtil netErrUtil;
    private MyScrollView scrollView;

    @Override
    protected int setContentView() {
        // Registered here and unregistered in onDestroy, so the @Subscriber methods below receive
        // events between those two points.
        EventBus.getDefault().register(this);
        return R.layout.fragment_channel;
    }

    @Override
    protected void initView(View view) {
        actionbar = (Actionbar) view.findViewById(R.id.actionbar);
        allGridView = (GridViewForScrollView) view.findViewById(R.id.all_gridView);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        dialog = new WaitProgressDialog(getActivity(), "加载中...");
        netErrUtil = new NetErrUtil();

        // When offline, the grid is hidden and loadData later returns without requesting;
        // onNetConnected shows the grid again and loads.
        if (!NetUtils.isConnected(getActivity())) {
            // 显示空布局
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
        netErrUtil.init(view);
    }

    @Override
    protected void initData() {
        // The adapter must exist before loadData, because the replies write into allList and
        // notify allAdapter. loadData also needs gson and the RequestParams built in
        // initRequestParams.
        initGridViewData();
        displayXY();
        loadData();
    }

    /**
     * 禁止焦点转移
     */
    private void displayXY() {
        allGridView.setFocusable(false);
    }

    private void initGridViewData() {
        allList = new ArrayList<ChannelBean.ChannellistEntity>();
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

    private void setGridViewListener() {
        // One Intent is built once and reused for every click; each click overwrites the id and
        // title extras before starting the activity.
        Intent intent = new Intent(getActivity(), ChannelSecondListActivity.class);
        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allList directly, since that is the list backing the grid
                // adapter.
                intent.putExtra("id", allList.get(position).getAliyunId());
                intent.putExtra("title", allList.get(position).getChannelname());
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
            return;
        }
        loadAllChannel();
        loadMyChannel();
    }

    private void loadAllChannel() {
        dialog.show();
        // auth is a freshly serialised Auth on each call; putting the same key into the reused
        // params replaces the earlier value.
        allParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/api/channel/queryAllChannel.do", allParams,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dialog.dismiss();
                    // optInt yields 0 when errCode is absent, so a reply without that key is
                    // treated as success. -100 hands off to reLogin; any other code leaves the
                    // grid as it was.
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        channelBean = JSON.parseObject(new String(responseBody), ChannelBean.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                ToastUtil.show("请求失败");
            }
        });
    }

    private void loadMyChannel() {
        dialog.show();
        // The user id is read at request time, so a reload after login or logout sends whichever
        // user AppConfig holds at that point.
        requestMyChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        myParams.put("info", gson.toJson(requestMyChannelBean));
        myParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/api/mychannel/queryAllMyChannel.do", myParams,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        myChannelBen = JSON.parseObject(new String(responseBody), MyChannelBen.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                    // This also runs for -100, after reLogin, so the grid still fills with
                    // unmarked channels when the user's list cannot be fetched.
                    if (errCode != 0) {
                        showWithoutMyChannels();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("请求失败");
                dialog.dismiss();
                // A network failure is treated like an empty user list, so the all-channels grid
                // can still appear.
                showWithoutMyChannels();
            }
        });
    }

    /**
     * Without the user's channels (their request failed) the full list is still shown, unmarked.
     */
    private void showWithoutMyChannels() {
        // Only a null field is replaced: if an earlier reply already set myChannelBen, its marks
        // are kept and nothing is redrawn here.
        if (myChannelBen == null) {
            myChannelBen = new MyChannelBen();
            refreshList();
        }
    }

    private ChannelAddAdapter allAdapter;

    /**
     * Merges the two responses: a channel is marked favourite (isFav 1) when its channelid appears
     * in the user's channel list. Both requests run in parallel and each calls this on success (a
     * failed request for the user's channels counts as an empty list), so nothing is shown until
     * both have arrived; whichever lands first returns early.
     */
    private void refreshList() {
        if (channelBean != null && channelBean.getChannellist() != null) {
            if (myChannelBen == null) {
                return;
            }
            for (int i = 0, size = channelBean.getChannellist().size(); i < size; i++) {
                // Resetting to 0 before matching means a channel dropped from the user's list
                // loses its mark on the next merge. Example: all channels with ids a, b, c and a
                // user list holding only b give isFav 0, 1, 0. A channel listed twice in the user
                // list is simply set to 1 twice.
                channelBean.getChannellist().get(i).setIsFav(0);
                if (myChannelBen.getMyChannelList() != null && myChannelBen.getMyChannelList().size() > 0) {
                    for (int j = 0, size2 = myChannelBen.getMyChannelList().size(); j < size2; j++) {
                        if (channelBean.getChannellist().get(i).getChannelid()
                                .equals(myChannelBen.getMyChannelList().get(j).getChannelid())) {
                            channelBean.getChannellist().get(i).setIsFav(1);
                        }
                    }
                }
            }

            // allList keeps the same instance because allAdapter holds it, so it is cleared and
            // refilled rather than reassigned.
            if (!allList.isEmpty()) {
                allList.clear();
            }
            allList.addAll(channelBean.getChannellist());
            allAdapter.notifyDataSetChanged();
        }
    }

    // 编辑
    @Override
    public void rightOnClickListener(View view) {
        // When logged out, the tap opens LoginActivity with request code 7 and leaves the edit
        // state untouched; onActivityResult here only defers to the superclass.
        if (!AppConfig.getInstance().getIsLogin()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 7);
            return;
        }

        // flag starts true, so the first tap shows the second label and passes true to the
        // adapter, the next tap shows the first label and passes false, and so on.
        if (flag) {
            actionbar.setRightTxt(getString(R.string.channel_right_txt_2));
        } else {
            actionbar.setRightTxt(getString(R.string.channel_right_txt_1));
        }
        allAdapter.notifyDataChanged(flag);
        flag = !flag;
    }

    @Override
    public void leftOnClickListener(View view) {

    }

    @Subscriber
    private void refresh(RefreshChannel refresh) {
        // Only type 1 triggers a reload, and only of the user's list; refreshList then re-merges
        // it with the all-channels reply already held.
        if (refresh.getChannelType() == 1) {
            loadMyChannel();
            LogUtil.e("ChannelFragment->收到刷新事件");
        }
    }

    @Subscriber
    private void login(UserDataBean userDataBean) {
        // Both lists are reloaded so the marks reflect the newly logged-in user.
        loadData();
        LogUtil.e("ChannelFragment->收到事件");
    }

    @Subscriber
    private void logout(Logout logout) {
        // Reloads both lists after logout; loadData still skips everything when offline.
        loadData();
    }

    /**
     * position is captured when the request starts and applied to allList when the reply arrives.
     */
    private void addMyChannel(final int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        // Overwrites the info entry left by a previous add or delete, since both share addParams.
        addParams.put("info", gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", gson.toJson(new Auth()));

        HttpUtil.post(HttpDomain.IP + "/api/mychannel/addChannel.do", addParams,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        allList.get(position).setIsFav(1);
                        allAdapter.notifyDataSetChanged();
                        // Posts an empty ChannelBean on EventBus, announcing the change to any
                        // subscriber for that type.
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show("添加至 我的-我的频道-国际频道”");
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    } else if (1 == new JSONObject(new String(responseBody)).optInt("errCode")) {
                        ToastUtil.show("您已经添加过该频道");
                    } else {
                        ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog closes; isFav and the grid stay unchanged.
                dialog.dismiss();
            }
        });
    }

    private void deleteMyChannel(final int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(allList.get(position).getChannelid());
        addParams.put("info", gson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", gson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/api/mychannel/deleteChannel.do", addParams,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    // On success isFav becomes 0 and the same ChannelBean event as in addMyChannel
                    // is posted; non-zero codes other than -100 are only logged.
                    if (errCode == 0) {
                        allList.get(position).setIsFav(0);
                        allAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show("已从 我的-我的频道-国际频道 内移除");
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                    LogUtil.e(new JSONObject(new String(responseBody)).optString("msg"));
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNetConnected() {
        // Makes the grid visible again after it was hidden for being offline, then loads both
        // lists.
        scrollView.setVisibility(View.VISIBLE);
        loadData();
    }
}
