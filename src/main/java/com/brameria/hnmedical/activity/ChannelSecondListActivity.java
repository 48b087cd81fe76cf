/*
 * Shows the child channels under the parent id passed in the intent, marks the ones already in the
 * user's own channel list, and lets the user add, remove and search them. loadData sends two
 * independent requests, one for every child channel and one for the user's channels. Each reply is
 * stored in a field and then calls refreshList, which does nothing until both fields are set, so
 * whichever reply arrives second builds the list. Add and delete taps from the adapter go to
 * addMyChannel and deleteMyChannel, which flip the entry's isFav flag on success and post an
 * EventBus event. The URL and message getters are protected, so a subclass can run the same flow
 * against other endpoints and texts.
 */
package com.brameria.hnmedical.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.SecondListAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.MultiChannelBean;
import com.brameria.hnmedical.bean.RequestParamsQueryByPidBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnmedical.bean.channel.RequestMyChannelBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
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

/**
 * 二级频道列表界面
 */
public class ChannelSecondListActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, TextWatcher {


    protected Actionbar actionbar;
    protected FrameLayout flSearch;
    protected RecyclerView mRv;
    private SecondListAdapter mAdapter;
    /**
     * Parent channel id read from the intent extra "id" and sent in both list queries.
     */
    private String pid;
    /**
     * Last all-channels reply. refreshList needs both this and myChannelBen to be non-null before
     * it renders.
     */
    private ChannelBean channelBean;
    private RequestParams params;
    private Gson mGson;
    private RequestParams myParams;
    private RequestMyChannelBean requestMyChannelBean;
    private WaitProgressDialog dialog;
    private MultiChannelBean myChannelBen;
    /**
     * Add and delete share this object, so each call overwrites its info and auth values before
     * posting.
     */
    private RequestParams addParams;
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;
    /**
     * Unfiltered adapter list taken after the last refresh. Searches filter it, and an empty query
     * restores it.
     */
    private List<ChannelBean.ChannellistEntity> mList = new ArrayList<>();
    private ClearEditText editText;

    @Override
    protected int setContentView() {
        return R.layout.activity_second_list;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        flSearch = (FrameLayout) findViewById(R.id.fl_search);
        editText = (ClearEditText) findViewById(R.id.edit);
        // Focus is cleared so the search box is not focused when the screen opens.
        editText.clearFocus();
        mRv = (RecyclerView) findViewById(R.id.recycler_view);
        // Item animations are off, so the frequent notifyDataSetChanged calls redraw rows without
        // animating them.
        mRv.setItemAnimator(null);
        setLayoutManager();
        mAdapter = new SecondListAdapter(this);
        mRv.setAdapter(mAdapter);
        dialog = new WaitProgressDialog(this, "加载中...");
    }

    /**
     * Protected so that a subclass can replace the linear layout with another manager.
     */
    protected void setLayoutManager() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Both extras may be absent. A null title leaves the action bar's default text in place.
        pid = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        if (title != null) {
            actionbar.setTitleTxt(title);
        }
        loadData();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        // A tap on the search frame goes to onClick below, which searches for the trimmed text.
        flSearch.setOnClickListener(this);
        editText.addTextChangedListener(this);
        // The adapter reports taps on add and remove for a single entry, and each tap sends one
        // request.
        mAdapter.setOnAddClickListener(new SecondListAdapter.OnEditClickListener() {
            @Override
            public void onAdd(ChannelBean.ChannellistEntity channellistEntity) {
                addMyChannel(channellistEntity);
            }

            @Override
            public void onDelete(ChannelBean.ChannellistEntity channellistEntity) {
                deleteMyChannel(channellistEntity);
            }
        });
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        addParams = new RequestParams();
        myParams = new RequestParams();
        requestMyChannelBean = new RequestMyChannelBean();
        addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
        mGson = new Gson();
    }

    //数据请求
    private void loadData() {
        // With no connection nothing is requested and the list stays empty, and nothing here
        // retries.
        if (!NetUtils.isConnected(this))
            return;
        loadAllChannel();
        loadMyChannel();
    }

    /**
     * 请求所有的频道列表
     */
    private void loadAllChannel() {
        params.put("auth", mGson.toJson(new Auth()));
        params.put("info", mGson.toJson(new RequestParamsQueryByPidBean(AppConfig.getInstance().getUserData().getUser().getId() + "", pid)));

        // The loading dialog and the failure toast belong only to loadMyChannel, so the outcome of
        // this request does not affect them.
        HttpUtil.get(getAllUrlPath(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    Log.e("onSuccess", new String(bytes));
                    // org.json optInt returns 0 for a missing key, so a body without errCode is
                    // handled as a success. Codes other than 0 and -100 are ignored.
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        channelBean = JSON.parseObject(new String(bytes), ChannelBean.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 请求我的频道列表
     */
    private void loadMyChannel() {
        // Shown here and dismissed in both callbacks below.
        dialog.show();
        myParams.put("info", mGson.toJson(requestMyChannelBean));
        myParams.put("info", mGson.toJson(new RequestParamsQueryByPidBean(AppConfig.getInstance().getUserData().getUser().getId() + "", pid)));
        myParams.put("auth", mGson.toJson(new Auth()));
        HttpUtil.post(getMyUrlPath(), myParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e("二级频道>我的频道：" + new String(bytes));
                    // The dialog is dismissed before parsing, so a malformed body still closes it.
                    dialog.dismiss();
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        myChannelBen = JSON.parseObject(new String(bytes), MultiChannelBean.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.show("请求失败");
                dialog.dismiss();
            }
        });

    }

    /**
     * 刷新列表，根据我的频道列表对比所有频道列表是否处于已添加状态
     */
    private void refreshList() {
        // Example: if the all-channels reply holds ids 5, 6 and 7 and my channels hold id 6, then
        // 5 and 7 get isFav 0 and 6 gets isFav 1. If the user has no channels, all three stay at
        // 0.
        if (channelBean != null && channelBean.getChannellist() != null && myChannelBen != null) {
            for (ChannelBean.ChannellistEntity channellistEntity : channelBean.getChannellist()) {
                // The flag is reset first so that an entry missing from my channels is cleared,
                // not left with an older value.
                channellistEntity.setIsFav(0);
                if (myChannelBen.getMyList() != null && myChannelBen.getMyList().size() > 0) {
                    for (ChannelBean.ChannellistEntity my : myChannelBen.getMyList()) {
                        if (channellistEntity.getChannelid().equals(my.getChannelid())) {
                            channellistEntity.setIsFav(1);
                        }
                    }
                }
            }
            mAdapter.addTitle();
            mAdapter.addAll(channelBean.getChannellist());
            mAdapter.notifyDataSetChanged();
            // mList takes the adapter's complete list, including whatever addTitle inserted, as
            // the source for later searches.
            mList = mAdapter.getList();
        }

    }

    /**
     * 添加到我的频道
     */
    private void addMyChannel(final ChannelBean.ChannellistEntity channellistEntity) {
        // The shared bean is refilled with the current user id and the tapped channel id for each
        // request.
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(channellistEntity.getChannelid());
        addParams.put("info", mGson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", mGson.toJson(new Auth()));
        HttpUtil.post(getAddUrlPath(), addParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // This changes the same entity object the adapter holds, so
                        // notifyDataSetChanged shows the new state without a reload.
                        channellistEntity.setIsFav(1);
                        mAdapter.notifyDataSetChanged();
                        // An empty ChannelBean is posted on the default EventBus as a signal only.
                        // Subscribers receive no channel data from it.
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show(getAddSuccessMessage());
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    } else if (1 == new JSONObject(new String(bytes)).optInt("errCode")) {
                        ToastUtil.show("您已经添加过该频道");
                    } else {
                        ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.show("添加失败");
            }
        });


    }

    /**
     * 从我的频道移除
     */
    private void deleteMyChannel(final ChannelBean.ChannellistEntity channellistEntity) {
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(channellistEntity.getChannelid());
        // New Gson instances with the default settings produce the same JSON as mGson.
        addParams.put("info", new Gson().toJson(addOrDeleteChannelBean));
        addParams.put("auth", new Gson().toJson(new Auth()));
        HttpUtil.post(getDeleteUrlPath(), addParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (errCode == 0) {
                        // The entity is cleared in place and redrawn, which mirrors the add path.
                        channellistEntity.setIsFav(0);
                        mAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ChannelBean());
                        ToastUtil.show(getDeleteSuccessMessage());
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                    // The server msg is logged for every reply that parses, whether the delete
                    // succeeded or not.
                    LogUtil.e(new JSONObject(new String(bytes)).optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unlike add, a failed delete request shows no toast and leaves the flag unchanged.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }


    /**
     * The success texts are overridable together with the URL getters below.
     */
    protected String getAddSuccessMessage() {
        return  "添加至 我的-我的频道-国际频道";
    }

    protected String getDeleteSuccessMessage() {
        return "已从 我的-我的频道-国际频道 内移除";
    }

    /**
     * All four URLs share the HttpDomain.IP prefix. Only this query goes through HttpUtil.get, and
     * the other three are posted.
     */
    protected String getAllUrlPath() {
        return HttpDomain.IP + "/api/channel/queryByPid.do";
    }

    protected String getMyUrlPath() {
        return HttpDomain.IP + "/api/mychannel/queryByPid.do";
    }

    protected String getAddUrlPath() {
        return HttpDomain.IP + "/api/mychannel/addChannel.do";
    }

    protected String getDeleteUrlPath() {
        return HttpDomain.IP + "/api/mychannel/deleteChannel.do";
    }
    @Override
    public void rightOnClickListener(View view) {
        // The button text names the action the next tap will perform. The adapter's edit flag is
        // toggled and the whole list is redrawn.
        if (mAdapter != null) {
            if (mAdapter.isEdit()) {
                actionbar.setRightTxt("编辑");
                mAdapter.setEdit(false);
            } else {
                actionbar.setRightTxt("完成");
                mAdapter.setEdit(true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_search:
                // Only a non-empty trimmed key starts a search. Clearing the box is handled in
                // afterTextChanged.
                String key = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    queryListData(key);
                }
                break;
        }
    }

    // 按频道名称过滤列表，关键字为空时恢复完整列表
    private void queryListData(String queryText) {
        // Example: with mList names "cardiology", "surgery" and "cardiac" and the query "card",
        // the adapter gets a blank entry followed by cardiology and cardiac. Matching is
        // case-sensitive substring matching.
        List<ChannelBean.ChannellistEntity> mListData = new ArrayList<>();
        if (TextUtils.isEmpty(queryText)) {
            mAdapter.setList(mList);
        } else {
            mListData.clear();
            // A blank entity always comes first in the filtered list, ahead of any matches.
            mListData.add(new ChannelBean.ChannellistEntity());
            for (int i = 0; i < mList.size(); i++) {
                // Entries with an empty name, such as a blank leading entry, never match.
                if (!TextUtils.isEmpty(mList.get(i).getChannelname())) {
                    if (mList.get(i).getChannelname().contains(queryText)) {
                        mListData.add(mList.get(i));
                    }
                }
            }
            mAdapter.setList(mListData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty text triggers a change, which restores mList. Typing does not filter live,
        // and filtering waits for a tap on the search frame.
        if (TextUtils.isEmpty(s.toString())) {
            queryListData(s.toString());
        }
    }
}
