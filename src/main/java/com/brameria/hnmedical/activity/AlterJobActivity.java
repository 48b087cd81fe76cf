/*
 * Lets the user pick a job from a list and saves the choice to the server. On start it fetches all
 * forum circles from queryAllCircle.do, lists each circle's name, and appends an extra entry named
 * 其他. Tapping any row sends that row's circle name as the job to modifyUserInfo.do. Two request
 * parameter sets are kept apart: params carries only auth for the list fetch, while aParams also
 * carries the user's update. A successful update closes the screen with result 200.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.AlterJobAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.bean.forum.AllForumData;
import com.brameria.hnmedical.util.AppConfig;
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

/**
 * 修改职业页面
 */
public class AlterJobActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private ListView listView;

    /**
     * Rows shown by the adapter and filled by loadAllForumData. A row's position is the index
     * alterJob reads.
     */
    private List<AllForumData.CircleEntity> list;
    private AlterJobAdapter adapter;

    /**
     * Last parsed server response; only its circle list is used.
     */
    private AllForumData allForumData;

    private RequestParams params;

    /**
     * Parameters for the update request. The auth entry is set once, and each tap replaces the
     * info entry.
     */
    private RequestParams aParams;
    /**
     * Carries the signed-in user's id from initRequestParams plus the chosen job name.
     */
    private RequestAlterBasicsBean basicsBean;

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listView);

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // The list and adapter must exist before the fetch, because the response handler adds rows
        // to list and notifies adapter.
        initList();

        loadAllForumData();
    }

    private void initList() {
        list = new ArrayList<>();
        adapter = new AlterJobAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();

        params.put("auth", new Gson().toJson(new Auth()));

        aParams = new RequestParams();
        basicsBean = new RequestAlterBasicsBean();
        basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
        aParams.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_job;
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {
    }


    private void loadAllForumData() {
        // Without a connection nothing is fetched, and the list stays empty.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }

        HttpUtil.post(HttpDomain.IP + "/app/forum/queryAllCircle.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                    if (0 == errCode) {
                        // After the errCode check with org.json, fastjson parses the full body
                        // into AllForumData. For example, 3 returned circles give 4 rows, with the
                        // 其他 entry at position 3.
                        allForumData = JSON.parseObject(new String(bytes), AllForumData.class);
                        if (allForumData != null && allForumData.getCircle() != null) {
                            list.addAll(allForumData.getCircle());
                            // The extra entry has only a circle name set, which is all alterJob
                            // reads from a row.
                            AllForumData.CircleEntity circle = new AllForumData.CircleEntity();
                            circle.setCirclename("其他");
                            list.add(circle);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (-100 == errCode) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        alterJob(position);
    }

    private void alterJob(int position) {
        // The job saved is the row's circle name, so picking the appended entry saves the text 其他.
        basicsBean.setJob(list.get(position).getCirclename());
        aParams.put("info", new Gson().toJson(basicsBean));
        HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", aParams,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            int errCode = new JSONObject(new String(bytes)).optInt("errCode");
                            // Any non-zero errCode, -100 included, gets the same generic failure
                            // toast here.
                            if (0 == errCode) {
                                setResult(200);
                                finish();
                            } else {
                                ToastUtil.show("修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtil.show("请求失败");
                    }
                });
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
}
