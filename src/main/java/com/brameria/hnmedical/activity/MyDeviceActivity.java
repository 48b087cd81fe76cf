/*
 * Lists the devices the signed-in user is logged in on and lets each row delete its device after a
 * confirmation. Queries post a parameter set built once in initRequestParams, and each reply
 * refills list in place for the adapter. Deletes build their own parameters, so the query set
 * stays untouched. The adapter's delete callback compares the row's device id with this device's
 * id. Deleting the current device leads to re-login, and deleting any other device reloads the
 * list.
 */
package com.brameria.hnmedical.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MyDeviceAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.MyDeviceBean;
import com.brameria.hnmedical.bean.basics.RequestMyDeviceBean;
import com.brameria.hnmedical.bean.basics.RequestMyDeviceDeleteBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.DeviceUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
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

public class MyDeviceActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private PullToRefreshListView listView;

    private MyDeviceBean deviceBean;
    /**
     * Backing list that the adapter holds by reference. It is cleared and refilled in loadData
     * rather than replaced.
     */
    private List<MyDeviceBean.DeviceEntity> list;
    private MyDeviceAdapter adapter;

    private RequestParams params;
    private RequestMyDeviceBean requestMyDeviceBean;
    private Gson gson;
    private Auth auth;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        dialog = new WaitProgressDialog(this, "加载中...");
        // Joins the app-wide activity stack here, and onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * 初始化ListView的一些数据
     *
     */
    private void initListData() {
        list = new ArrayList<>();
        // The adapter calls this lambda with a row's DeviceEntity when that row asks to be
        // deleted.
        adapter = new MyDeviceAdapter(this, list, entity -> {
            MyDeviceActivity context = MyDeviceActivity.this;
            // b is true only when the row's device id equals DeviceUtil's id for this device. It
            // chooses both the warning text and what happens after a successful delete.
            boolean b = TextUtils.equals(DeviceUtil.getDeviceId(context), entity.getDeviceId());
            String msg = b ? "删除的为当前设备，确定要删除吗?" : "确定要删除此登录设备吗?";
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确认", (dialog, which) -> deleteDevice(entity, b))
                    .setNegativeButton("取消", (dialog, which) -> {
                    }).show();
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshTxtUtil.refreshTxtUtil2(listView);
        listView.setAdapter(adapter);
    }

    /**
     * 删除登录设备
     */
    private void deleteDevice(MyDeviceBean.DeviceEntity entity, boolean b) {
        dialog.show();
        // Replaces the gson field with a new instance. The request uses a local params, so the
        // field params keeps its query payload.
        gson = new Gson();
        RequestParams params = new RequestParams();
        RequestMyDeviceDeleteBean bean = new RequestMyDeviceDeleteBean();
        // The entity's id is sent here, not the device id used for the current-device check.
        bean.setId(entity.getId());
        params.put("auth", gson.toJson(new Auth()));
        params.put("info", gson.toJson(bean));

        HttpUtil.post(HttpDomain.IP + "/app/user/device/delete.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog closes before parsing, so it is cleared on every successful HTTP
                // response, whatever the body holds.
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    int err = object.optInt("errCode");
                    if (err == 0) {
                        ToastUtil.show("删除成功");
                        if (b) {
                            // The current device's login was removed, so the inherited reLogin
                            // runs with an extra flag instead of a reload.
                            reLogin(true, 1, true);
                        } else {
                            // Another device was removed. Reloading re-posts the shared query
                            // params and shows the dialog again.
                            loadData();
                        }
                    } else {
                        // A non-zero errCode shows the server's msg text, which optString returns
                        // as empty when msg is absent.
                        ToastUtil.show(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.show("删除失败");
                dialog.dismiss();
            }
        });
    }

    private void loadData() {
        dialog.show();
        // params must already have been built by initRequestParams. If params is null, this line
        // fails before the request is sent.
        LogUtil.e("MyDeviceActivity:params->" + params.toString());
        HttpUtil.post(HttpDomain.IP + "/app/user/device/query.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // optInt returns 0 when errCode is absent, so a reply without that field takes
                    // the success branch.
                    int errCode = object.optInt("errCode");
                    if (0 == errCode) {
                        String response = new String(responseBody);
                        LogUtil.e("MyCommentActivity result:" + response);

                        deviceBean = JSON.parseObject(response, MyDeviceBean.class);
                        if (deviceBean != null) {
                            // A reply without deviceList leaves the current rows as they are.
                            if (deviceBean.getDeviceList() != null) {

                                if (!list.isEmpty()) {
                                    list.clear();
                                }
                                list.addAll(deviceBean.getDeviceList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (-100 == errCode) {
                        // An errCode of -100 hands off to the inherited reLogin flow without
                        // touching the list.
                        reLogin(true, 1);
                    }
                    listView.onRefreshComplete();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        requestMyDeviceBean = new RequestMyDeviceBean();
        gson = new Gson();
        auth = new Auth();
        requestMyDeviceBean.setId("" + AppConfig.getInstance().getUserData().getUser().getId());

        params.put("auth", gson.toJson(auth));
        params.put("info", gson.toJson(requestMyDeviceBean));
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
        // The reload is asynchronous, so the header text is re-applied before the reply arrives.
        RefreshTxtUtil.refreshTxtUtil2(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is fetched here. The header closes after 400 ms so the gesture still ends
        // visibly.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                RefreshTxtUtil.refreshTxtUtil2(listView);
            }
        }, 400);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
