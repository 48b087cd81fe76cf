/*
 * Lists the items of one channel, named by the id and title extras of the starting intent, in a
 * pull-to-refresh grid. loadData posts the channel id, plus the user id when logged in, replaces
 * list with the returned entries and refreshes the adapter. It runs at start, on pull-down and
 * whenever a VideoInfoBean event arrives on EventBus. A search tap filters list by channel name
 * into queryList, and flag records which of the two lists the adapter shows, so item taps read the
 * right entry. Tapping an item requires login and opens the video player with that entry copied
 * into a ChannelListInfo.
 */
package com.brameria.hnmedical.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.HomeAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.channel.RequestChannelListBean;
import com.brameria.hnmedical.bean.home.TjChannelBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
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
import org.simple.eventbus.Subscriber;

/**
 * 频道详情
 */

public class ChannelExampleActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, TextWatcher {
    private Actionbar actionbar;
    private ClearEditText editText;
    private FrameLayout flSearch;
    private PullToRefreshGridView gridView;
    /**
     * Built over list in initGridViewData; queryListData switches it between list and queryList.
     */
    private HomeAdapter adapter;
    private String id;
    /**
     * Full result of the last successful load, cleared and refilled in place rather than
     * reassigned.
     */
    private List<TjChannelBean.ListEntity> list;
    private TjChannelBean channelBean;
    private WaitProgressDialog dialog;
    private Auth auth;
    private Gson gson;
    private RequestParams requestParams;
    private RequestChannelListBean requestChannelListBean;
    private String title;
    /**
     * Subset of list whose channel names contain the search text; only meaningful while flag is
     * true.
     */
    private List<TjChannelBean.ListEntity> queryList;
    /**
     * Must stay in step with the list given to the adapter, because onItemClick indexes whichever
     * list this selects.
     */
    private boolean flag = false;// 是否筛选出来的列表

    @Override
    protected int setContentView() {
        return R.layout.activity_channel_example;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (ClearEditText) findViewById(R.id.edit);
        flSearch = (FrameLayout) findViewById(R.id.fl_search);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // Only pulling down from the top is enabled, which triggers onPullDownToRefresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        dialog = new WaitProgressDialog(this, "加载中...");
        editText.clearFocus();

        // The id becomes the channelid of every list request; title is shown in the action bar and
        // forwarded to the player.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        actionbar.setTitleTxt(title);

        AppManager.getAppManager().addActivity(this);
        // Registration lets finishPayEvent receive VideoInfoBean posts; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);

        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token rather than a focused view's, so no focused view is
        // needed to hide the keyboard as the screen closes.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    protected void initData() {
        // The list and adapter must exist before loadData, because its success callback fills list
        // and notifies adapter.
        initGridViewData();
        loadData();
    }

    /**
     * 初始化gridview数据
     */
    private void initGridViewData() {
        list = new ArrayList<>();
        queryList = new ArrayList<>();
        adapter = new HomeAdapter(this, list);
        gridView.setAdapter(adapter);
        RefreshTxtUtil.refreshTxtUtil2(gridView);
    }

    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides the keyboard when the input method is active and some view holds focus, whose
        // token the call needs.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not handled by a child view reach here; on a press with a focused view that has
        // a window token, the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    hintKbTwo();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取列表数据
     */
    private void loadData() {
        // When offline the spinner never opens, and the pull indicator is closed so it does not
        // stay spinning.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
            gridView.onRefreshComplete();
            return;
        }

        dialog.show();
        LogUtil.d("======getIsLogin========" + AppConfig.getInstance().getIsLogin());
        // Logged-out users send an empty userid, so the list is still fetched for them.
        if (AppConfig.getInstance().getIsLogin()) {
            requestChannelListBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
        } else {
            LogUtil.d("======222222222========");
            requestChannelListBean.setUserid("");
        }
        requestChannelListBean.setChannelid(id);
        // Overwrites the info entry in the shared requestParams on each call, while the auth entry
        // set in initRequestParams is reused.
        requestParams.put("info", gson.toJson(requestChannelListBean));

        HttpUtil.post(HttpDomain.IP + "/app/channel/queryListByChannel.do"
                , requestParams
                , new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            LogUtil.d("======1111========" + new String(bytes));
                            // optInt returns 0 when errCode is missing, which is then taken as
                            // success.
                            int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                            if (errCode == 0) {
                                // fastjson parses the full body into TjChannelBean; a null bean or
                                // null list leaves the current items untouched.
                                channelBean = JSON.parseObject(new String(bytes), TjChannelBean.class);
                                if (channelBean != null && channelBean.getList() != null) {
                                    if (!list.isEmpty()) list.clear();
                                    list.addAll(channelBean.getList());
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (-100 == errCode) {
                                LogUtil.d("======2222========");
                                reLogin(true, 1);
                            }

                            // Reached for every errCode that parsed, including values other than 0
                            // and -100, which are otherwise ignored.
                            gridView.onRefreshComplete();
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtil.show("请求失败");
                        gridView.onRefreshComplete();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 刷新列表
     */
    @Subscriber
    private void finishPayEvent(VideoInfoBean bean) {
        // Any VideoInfoBean posted on the default EventBus triggers a full reload; the bean's
        // contents are not used.
        loadData();
        LogUtil.e("ChannelExampleActivity:收到刷新列表");
    }


    @Override
    protected void setListener() {
        actionbar.setListener(this);
        gridView.setOnRefreshListener(this);
        // onClick handles only the fl_search id, and this is the one view that passes this
        // activity as its click listener.
        flSearch.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        // The text watcher only acts when the field becomes empty, restoring the full list; typing
        // itself does not filter.
        editText.addTextChangedListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestParams = new RequestParams();
        requestChannelListBean = new RequestChannelListBean();
        gson = new Gson();
        auth = new Auth();
        // Auth is serialized once here and sent unchanged with every list request.
        requestParams.put("auth", gson.toJson(auth));
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }


    @Override
    public void rightOnClickListener(View view) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadData();
        RefreshTxtUtil.refreshTxtUtil2(gridView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // With the grid set to PULL_FROM_START this loads nothing; it only closes the indicator
        // after 400 ms.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.onRefreshComplete();
            }
        }, 400);
    }

    /**
     * 筛选列表
     */
    private void queryListData(String txt) {
        // Empty text restores list and clears flag, so item taps index list again.
        if (TextUtils.isEmpty(txt)) {
            adapter.setList(list);
            flag = false;
        } else {
            // Rebuilt from scratch on each search by a case-sensitive substring test on
            // channelname. For example, with names A1, B2, A3 and text A, queryList holds A1 and
            // A3, and position 1 maps to A3.
            queryList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChannelname().contains(txt)) {
                    queryList.add(list.get(i));
                }
            }
            flag = true;
            adapter.setList(queryList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * @Description: 判断是否登录
     */
    private boolean isLogin() {
        // When logged out, opens LoginActivity and returns false so the caller stops handling the
        // tap.
        if (!AppConfig.getInstance().getIsLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_search: //搜索
                String s = editText.getText().toString().trim();
                // An empty or whitespace-only query is ignored here; clearing the field is handled
                // by afterTextChanged instead.
                if (!TextUtils.isEmpty(s)) {
                    queryListData(s);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //验证是否登录
        if (!isLogin()) return;

        // position refers to whichever list the adapter currently shows, so flag picks list or
        // queryList; the two branches copy the same fields.
        ChannelListInfo channelListInfo = new ChannelListInfo();
        Intent intent = new Intent(this, AliyunVideoPlayerActivity.class);
        if (!flag) {
            channelListInfo.duration = (list.get(position).getDuration());
            channelListInfo.addtime = list.get(position).getAddtime();
            channelListInfo.detail = list.get(position).getDetail();
            channelListInfo.channelid = list.get(position).getChannelid();
            channelListInfo.channelname = list.get(position).getChannelname();
            // count, feetype and type are appended to an empty string, so they reach
            // ChannelListInfo as text.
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
            channelListInfo.duration = (queryList.get(position).getDuration());
            channelListInfo.addtime = queryList.get(position).getAddtime();
            channelListInfo.detail = queryList.get(position).getDetail();
            channelListInfo.channelid = queryList.get(position).getChannelid();
            channelListInfo.channelname = queryList.get(position).getChannelname();
            channelListInfo.count = queryList.get(position).getCount() + "";
            channelListInfo.img = queryList.get(position).getImg();
            channelListInfo.feetype = queryList.get(position).getFeetype() + "";
            channelListInfo.nodeid = queryList.get(position).getNodeid();
            channelListInfo.subids = queryList.get(position).getSubids();
            channelListInfo.type = queryList.get(position).getType() + "";
            channelListInfo.price = queryList.get(position).getPrice();
            channelListInfo.hadbuy = queryList.get(position).getHadbuy();
            intent.putExtra("name", queryList.get(position).getChannelname());
        }
        intent.putExtra("channelListInfo", channelListInfo);
        // The player receives an empty url together with the channel title and the tapped item's
        // name.
        intent.putExtra("url", "");
        intent.putExtra("title", title);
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
        // Only the empty case is handled: clearing the text resets to the full list, while
        // non-empty text waits for a search tap.
        if (TextUtils.isEmpty(s.toString())) {
            queryListData(s.toString());
        }
    }
}
