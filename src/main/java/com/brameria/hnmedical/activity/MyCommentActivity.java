/*
 * Shows the signed-in user's own comments in a pull-to-refresh list and opens the video player for
 * a tapped comment. initRequestParams builds one auth/info parameter set from the stored user id.
 * Every call to loadData posts that same set, so initRequestParams must run before the first load.
 * Each JSON reply refills list in place for the adapter, and every response path closes both the
 * progress dialog and the refresh header. Pulling down reloads the list, while pulling up only
 * closes the header.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MyCommentAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.MyCommentBean;
import com.brameria.hnmedical.bean.basics.RequestMyCommentBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private PullToRefreshListView listView;

    private MyCommentBean commentBean;
    /**
     * Backing list that the adapter holds by reference. It is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<MyCommentBean.CommentsEntity> list;
    private MyCommentAdapter adapter;

    private RequestParams params;
    private RequestMyCommentBean requestMyCommentBean;
    private Gson gson;
    private Auth auth;
    private WaitProgressDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_comment;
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
        adapter = new MyCommentAdapter(this, list);
        // Only the pull-from-top gesture is enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshTxtUtil.refreshTxtUtil2(listView);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        dialog.show();
        // params must already have been built by initRequestParams. If params is null, this line
        // fails before any request is sent.
        LogUtil.e("MyCommentActivity:params->" + params.toString());
        HttpUtil.post(HttpDomain.IP + "/app/comments/queryMyComments.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // optInt returns 0 when errCode is absent, so a reply without that field takes
                    // the success branch.
                    int errCode = object.optInt("errCode");
                    if (0 == errCode) {
                        LogUtil.e("MyCommentActivity result:" + new String(responseBody));

                        commentBean = JSON.parseObject(new String(responseBody), MyCommentBean.class);
                        if (commentBean != null) {
                            // A reply whose comments field is missing leaves the current rows as
                            // they are instead of clearing them.
                            if (commentBean.getComments() != null) {

                                if (!list.isEmpty()) {
                                    list.clear();
                                }
                                list.addAll(commentBean.getComments());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else if (-100 == errCode) {
                        // An errCode of -100 hands off to the inherited reLogin flow and leaves
                        // the list unchanged.
                        reLogin(true, 1);
                    }
                    // The refresh header and dialog close here when the body is valid JSON.
                    // If the JSONException path is taken, the catch block closes both.
                    listView.onRefreshComplete();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    dialog.dismiss();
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
        requestMyCommentBean = new RequestMyCommentBean();
        gson = new Gson();
        auth = new Auth();
        requestMyCommentBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());

        params.put("auth", gson.toJson(auth));
        params.put("info", gson.toJson(requestMyCommentBean));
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
        // The reload is asynchronous, so the header text is re-applied at once, before the reply
        // arrives.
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
        Intent intent = new Intent(this, AliyunVideoPlayerActivity.class);
        intent.putExtra("type", "type");
        // The position passed here is one ahead of the index in list, so position 1 reads
        // list.get(0).
        intent.putExtra("videoid", "" + list.get(position - 1).getVideoid());
        startActivity(intent);
    }
}
