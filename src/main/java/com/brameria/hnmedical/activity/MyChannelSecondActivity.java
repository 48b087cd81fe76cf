/*
 * Lists the user's channels under one parent channel id, lets the user add or remove them, and
 * filters them by name. initData reads the pid and title from the Intent and loads the user's
 * channels under that pid. refreshList marks each returned entity as a favourite and puts it into
 * SecondListAdapter, then keeps the adapter's list in mList as the source for filtering. Add and
 * delete clicks from the adapter post the user id and channel id and reload when errCode is 0.
 * Subclasses can change the layout manager, the endpoints and the toast texts through the
 * protected methods at the bottom.
 */
package com.brameria.hnmedical.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class MyChannelSecondActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, TextWatcher {

    private SecondListAdapter mAdapter;
    protected Actionbar actionbar;

    private ClearEditText editText;
    protected FrameLayout flSearch;
    protected RecyclerView mRv;
    /**
     * Parent channel id, read from the "id" Intent extra; it is sent with every load and may be
     * null if the extra is absent.
     */
    private String pid;

    /**
     * Shared by both addMyChannel and deleteMyChannel; each call overwrites its info and auth keys
     * before posting.
     */
    private RequestParams addParams;
    private RequestParams myParams;
    private RequestMyChannelBean requestMyChannelBean;
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;
    private Gson mGson;
    private WaitProgressDialog dialog;
    /**
     * The last successful load result; refreshList reads its list, so refreshList must only run
     * after a load has set it.
     */
    private MultiChannelBean myChannelBen;
    /**
     * The unfiltered list, restored when the search text is cleared; after the first load it is
     * the adapter's own list object.
     */
    private List<ChannelBean.ChannellistEntity> mList = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_second_list;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        flSearch = (FrameLayout) findViewById(R.id.fl_search);
        //搜索InputView
        editText = (ClearEditText) findViewById(R.id.edit);
        // Removes focus from the search field when the screen first opens.
        editText.clearFocus();

        mRv = (RecyclerView) findViewById(R.id.recycler_view);
        mRv.setItemAnimator(null);
        setLayoutManager();

        mAdapter = new SecondListAdapter(this);
        mRv.setAdapter(mAdapter);

        dialog = new WaitProgressDialog(MyChannelSecondActivity.this, "加载中...");
    }

    /**
     * Overridable hook; subclasses can return a different layout, such as a grid, without changing
     * initView.
     */
    protected void setLayoutManager() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        pid = getIntent().getStringExtra("id");
        // The title is optional; without it the action bar keeps the title set by the layout.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            actionbar.setTitleTxt(title);
        }
        loadData();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        // The search button runs the filter only on click; typing alone does not filter.
        flSearch.setOnClickListener(this);
        editText.addTextChangedListener(this);
        mAdapter.setOnAddClickListener(new SecondListAdapter.OnEditClickListener() {
            @Override
            public void onAdd(ChannelBean.ChannellistEntity entity) {
                addMyChannel(entity);
            }

            @Override
            public void onDelete(ChannelBean.ChannellistEntity entity) {
                deleteMyChannel(entity);
            }
        });
    }

    @Override
    protected void initRequestParams() {
        addParams = new RequestParams();
        myParams = new RequestParams();
        requestMyChannelBean = new RequestMyChannelBean();
        addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
        mGson = new Gson();
    }

    private void loadData() {
        // Loading is skipped silently when there is no connection, so the list keeps what it
        // showed before.
        if (!NetUtils.isConnected(MyChannelSecondActivity.this)) return;
        loadMyChannel();
    }

    /**
     * 查看 我的频道
     */
    private void loadMyChannel() {
        dialog.show();
        myParams.put("info", mGson.toJson(requestMyChannelBean));
        // The info value sent is the user id plus this screen's pid.
        myParams.put("info", mGson.toJson(new RequestParamsQueryByPidBean(AppConfig.getInstance().getUserData().getUser().getId() + "", pid)));
        myParams.put("auth", mGson.toJson(new Auth()));
        // The endpoint comes from getMyUrlPath, so subclasses can query a different list with the
        // same parameters.
        HttpUtil.post(getMyUrlPath(), myParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("二级频道>我的频道：" + new String(responseBody));
                    dialog.dismiss();
                    JSONObject object = new JSONObject(new String(responseBody));
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        // The body is parsed a second time, with fastjson, into the typed bean
                        // once errCode shows success; a missing errCode reads as 0.
                        myChannelBen = JSON.parseObject(new String(responseBody), MultiChannelBean.class);
                        refreshList();
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                ToastUtil.show("请求失败");
                dialog.dismiss();
            }
        });

    }

    private void refreshList() {
        // Every entity returned is one of the user's channels, so isFav is set to 1 on each before
        // display; a null or empty list skips this step.
        if (myChannelBen.getMyList() != null && myChannelBen.getMyList().size() > 0) {
            for (ChannelBean.ChannellistEntity entity : myChannelBen.getMyList()) {
                entity.setIsFav(1);
            }
        }
        // The adapter is rebuilt on each load: cleared first, then the title row, then the
        // channels, so reloads do not repeat items.
        mAdapter.clear();
        mAdapter.addTitle();
        mAdapter.addAll(myChannelBen.getMyList());
        mAdapter.notifyDataSetChanged();
        // Keeps the adapter's list as the unfiltered source for queryListData.
        mList = mAdapter.getList();
    }

    /**
     * 添加 我的频道
     */
    private void addMyChannel(ChannelBean.ChannellistEntity entity) {
        // The shared request bean gets the current user id and the clicked channel id before each
        // add.
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(entity.getChannelid());
        addParams.put("info", mGson.toJson(addOrDeleteChannelBean));
        addParams.put("auth", mGson.toJson(new Auth()));
        HttpUtil.post(getAddUrlPath(), addParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    int errCode = object.optInt("errCode");
                    // On success the list is reloaded through loadData, so without a connection
                    // the toast still shows but the list stays as it was.
                    if (errCode == 0) {
                        loadData();
                        ToastUtil.show(getAddSuccessMessage());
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                ToastUtil.show("添加失败");
            }
        });
    }

    /**
     * 删除 我的频道
     */
    private void deleteMyChannel(ChannelBean.ChannellistEntity entity) {
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        addOrDeleteChannelBean.setChannelid(entity.getChannelid());
        // Reuses addParams and the shared bean; the keys written by any earlier add are
        // overwritten here.
        addParams.put("info", new Gson().toJson(addOrDeleteChannelBean));
        addParams.put("auth", new Gson().toJson(new Auth()));
        HttpUtil.post(getDeleteUrlPath(), addParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        loadData();
                        ToastUtil.show(getDeleteSuccessMessage());
                    } else if (-100 == errCode) {
                        reLogin(false, 0);
                    }
                    // The server's msg is logged for every parsed response, whatever its errCode.
                    LogUtil.e(new JSONObject(new String(responseBody)).optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });
    }

    @Override
    public void rightOnClickListener(View view) {
        if (mAdapter != null) {
            // Toggles the adapter's edit mode; the label names the action the next click will
            // take.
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
        int id = v.getId();
        if (id == R.id.fl_search) {
            // The query is trimmed, and a blank query does nothing here; clearing the field is
            // handled by afterTextChanged instead.
            String query = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(query)) {
                queryListData(query);
            }
        }
    }

    /**
     * Filters mList by substring match on the channel name and gives the result to the adapter; an
     * empty query restores mList itself.
     */
    private void queryListData(String query) {
        List<ChannelBean.ChannellistEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            mAdapter.setList(mList);
        } else {
            list.clear();
            // A blank entity is put at index 0, ahead of the matches, so the filtered list also
            // begins with one extra leading row.
            list.add(new ChannelBean.ChannellistEntity());
            for (int i = 0; i < mList.size(); i++) {
                // Entries with a null or empty name are skipped, so contains is never called on
                // null.
                if (TextUtils.isEmpty(mList.get(i).getChannelname())) {
                    continue;
                }
                // The match is a case-sensitive substring test: for the query "心" over the names
                // "心内科" and "外科", the result is the blank row plus "心内科".
                if (mList.get(i).getChannelname().contains(query)) {
                    list.add(mList.get(i));
                }
            }
            mAdapter.setList(list);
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
        // The list is restored only when the field becomes empty; non-empty text is filtered only
        // when the search button is clicked.
        if (TextUtils.isEmpty(s.toString())) {
            queryListData(s.toString());
        }
    }

    //=======子类重写区========

    /**
     * 添加成功提示
     */
    protected String getAddSuccessMessage() {
        return "添加至 我的-我的频道-国际频道";
    }

    //添加路径
    protected String getAddUrlPath() {
        return HttpDomain.IP + "/app/mychannel/addChannel.do";
    }

    //删除提示
    protected String getDeleteSuccessMessage() {
        return "已从 我的-我的频道-国际频道 内移除";
    }

    //删除路径
    protected String getDeleteUrlPath() {
        return HttpDomain.IP + "/app/mychannel/deleteChannel.do";
    }

    /**
     * Overridable endpoint for loading; by default it queries by the pid taken from the Intent.
     */
    protected String getMyUrlPath() {
        return HttpDomain.IP + "/app/mychannel/queryByPid.do";
    }

}
