/*
 * Loads the app's help entries from the server and lists them. initRequestParams prepares the auth
 * parameters. initData then attaches an empty adapter and calls loadData, which parses a
 * successful reply with fastjson and appends it to the adapter's list.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.HelpAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.HelpBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HNHelpActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private ListView listView;
    private HelpAdapter adapter;
    /**
     * Shared with the adapter; entries are only appended, never cleared, so a second loadData
     * would add them again.
     */
    private List<HelpBean.UseHelpListEntity> list;
    private HelpBean helpBean;
    private RequestParams params;

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new HelpAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // Without a connection only a toast is shown and the list stays empty.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }

        // errCode 0 carries the list and -100 triggers reLogin; other codes and network failures
        // leave the list unchanged.
        HttpUtil.post(HttpDomain.IP + "/app/useHelp/getList.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int reCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (reCode == 0) {
                        helpBean = JSON.parseObject(new String(bytes), HelpBean.class);
                        // A reply without a help list is ignored rather than passing null to
                        // addAll.
                        if (helpBean != null && helpBean.getUseHelpList() != null) {
                            list.addAll(helpBean.getUseHelpList());
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == reCode) {
                        reLogin(true, 1);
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

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        // The auth block is serialized once here and sent with the list request.
        params.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
