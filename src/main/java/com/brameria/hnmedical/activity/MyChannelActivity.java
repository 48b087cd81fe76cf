/*
 * Shows the signed-in user's channels in a two-column grid and lets the user remove them. The list
 * comes from the queryAll endpoint, queried with the user id and a null pid; MultiChannelModel
 * converts the response into MultiChannelAdapter items. The action bar's right button toggles the
 * adapter's edit mode. In that mode a delete click posts to deleteChannel, reloads the list and
 * posts a RefreshChannel event on the EventBus. Both requests share one WaitProgressDialog, and
 * each has its own RequestParams object that is reused across calls, so the same keys are
 * overwritten each time.
 */
package com.brameria.hnmedical.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MultiChannelAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.MultiChannelBean;
import com.brameria.hnmedical.bean.RefreshChannel;
import com.brameria.hnmedical.bean.RequestParamsQueryByPidBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.bean.channel.RequestAddOrDeleteChannelBean;
import com.brameria.hnmedical.model.MultiChannelModel;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.MyChannelItemDecoration;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MyChannelActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar mActionbar;
    private RecyclerView mRv;
    private MultiChannelAdapter mAdapter;
    /**
     * Created in initRequestParams and filled by loadMyChannel, so initRequestParams must have run
     * before the first load.
     */
    private RequestParams mParams;
    private Gson mGson;
    private WaitProgressDialog dialog;
    /**
     * Kept apart from mParams so a delete request does not change the fields the list query sends.
     */
    private RequestParams mDeleteParams;
    /**
     * A single instance is reused for every delete; its user id and channel id are overwritten
     * before each request.
     */
    private RequestAddOrDeleteChannelBean addOrDeleteChannelBean;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the activity is subscribed exactly for
        // its lifetime.
        EventBus.getDefault().register(this);

        mActionbar = (Actionbar) findViewById(R.id.actionbar);
        mRv = (RecyclerView) findViewById(R.id.recycler_view);
        // With no item animator, notifyDataSetChanged redraws rows in place instead of
        // cross-fading them.
        mRv.setItemAnimator(null);

        // The grid has two spans; getSpanSize below returns 1 or 2 for each position, so a row
        // holds two half-width items or one full-width item.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count;
                // view type 2 items take one column, everything else spans the full row
                if (mAdapter.getItemViewType(position) == 2) {
                    count = 1;
                } else {
                    count = 2;
                }
                return count;
            }
        });
        mRv.setLayoutManager(manager);

        mRv.addItemDecoration(new MyChannelItemDecoration());
        mAdapter = new MultiChannelAdapter(this);
        mRv.setAdapter(mAdapter);

        // One dialog covers both the load and the delete; each request's success and failure paths
        // dismiss it.
        dialog = new WaitProgressDialog(MyChannelActivity.this, "加载中...");
    }

    @Override
    protected void initData() {
        loadMyChannel();
    }

    @Override
    protected void setListener() {
        mActionbar.setListener(this);

        mAdapter.setOnDeleteClickListener(new MultiChannelAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(ChannelBean.ChannellistEntity entity, int position) {
                // Deletion goes straight to the server; the adapter is refreshed only after the
                // server confirms.
                deleteMyChannel(entity, position);
            }
        });
    }

    @Override
    protected void initRequestParams() {
        mGson = new Gson();
        mParams = new RequestParams();
        mDeleteParams = new RequestParams();
        addOrDeleteChannelBean = new RequestAddOrDeleteChannelBean();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_channel;
    }

    /**
     * 我的频道
     */
    private void loadMyChannel() {
        dialog.show();
        mParams.put("auth", mGson.toJson(new Auth()));
        // The request body's info is the user id turned into a string, with a null pid, which asks
        // for all of the user's channels.
        RequestParamsQueryByPidBean paramsBean = new RequestParamsQueryByPidBean(AppConfig.getInstance().getUserData().getUser().getId() + "", null);
        mParams.put("info", new Gson().toJson(paramsBean));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/queryAll.do", mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Dismissed before parsing, so a body that is not JSON still closes the dialog
                    // before the JSONException is caught below.
                    dialog.dismiss();
                    Log.i("onSuccess", new String(responseBody));
                    JSONObject object = new JSONObject(new String(responseBody));
                    // optInt returns 0 when errCode is absent, so a response without that field
                    // takes the success branch.
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        // The body is parsed a second time, with fastjson, into the typed bean;
                        // the org.json pass above only reads errCode.
                        MultiChannelBean bean = JSON.parseObject(new String(responseBody), MultiChannelBean.class);
                        if (bean != null) {
                            // dataConversion turns the bean into the adapter's multi-type items,
                            // and addAll adds them to the adapter's list.
                            mAdapter.addAll(MultiChannelModel.dataConversion(bean));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
                        // errCode -100 sends the user back through reLogin, which is inherited
                        // from BaseActivity.
                        reLogin(false, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dialog.dismiss();
                // Network or HTTP failures only dismiss the dialog and show a toast; the adapter
                // is left unchanged.
                ToastUtil.show("请求失败");
            }
        });
    }

    /**
     * 删除频道
     */
    private void deleteMyChannel(final ChannelBean.ChannellistEntity entity, int position) {
        dialog.show();
        addOrDeleteChannelBean.setUserid(AppConfig.getInstance().getUserData().getUser().getId() + "");
        // Only the user id and channel id identify the channel to remove; the position passed in
        // is not sent.
        addOrDeleteChannelBean.setChannelid(entity.getChannelid());
        mDeleteParams.put("info", mGson.toJson(addOrDeleteChannelBean));
        mDeleteParams.put("auth", mGson.toJson(new Auth()));
        HttpUtil.post(HttpDomain.IP + "/app/mychannel/deleteChannel.do", mDeleteParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dialog.dismiss();
                    JSONObject object = new JSONObject(new String(responseBody));
                    int errCode = object.optInt("errCode");
                    if (errCode == 0) {
                        ToastUtil.show("已移除，可去全部频道重新添加");
                        // The list is fetched again from the server, so the grid reflects the
                        // server state after removal.
                        loadMyChannel();//刷新列表
                        // The removed channel's type goes out on the EventBus, so subscribers
                        // elsewhere can refresh that channel group.
                        EventBus.getDefault().post(new RefreshChannel(entity.getType()));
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
                dialog.dismiss();
                ToastUtil.show("删除失败");

            }
        });
    }


    @Override
    public void rightOnClickListener(View view) {
        if (mAdapter != null) {
            // Each click flips edit mode, and the button label shows the action the next click
            // will take: "完成" while editing, "编辑" otherwise.
            if (mAdapter.isEdit()) {
                mActionbar.setRightTxt("编辑");
                mAdapter.setEdit(false);
            } else {
                mActionbar.setRightTxt("完成");
                mAdapter.setEdit(true);
            }
            // Every row is re-bound so each item picks up the new edit state.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initView so the EventBus no longer holds this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
