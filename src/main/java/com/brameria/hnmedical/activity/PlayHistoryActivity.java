/*
 * Loads the signed-in user's play history from the server and shows it in two lists: records
 * viewed within the last seven days, and older ones. The request parameters are built once in
 * initRequestParams and reused by every loadData call. The success callback keeps at most 30
 * records in list, then ifDateInner splits them into list1 and list2. The two adapters show these
 * lists directly. Tapping a record opens the video player, and when the player returns result code
 * 200 the history is fetched and regrouped again.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.PlayHistoryAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.record.PlayHistoryBean;
import com.brameria.hnmedical.bean.record.RequestPlayHistoryBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.DateUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ListViewForScrollView;
import com.brameria.hnmedical.widget.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//播放历史
public class PlayHistoryActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
        AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private MyScrollView scrollView;
    private ListViewForScrollView weekListView;
    private ListViewForScrollView earlyListView;
    private TextView textView, textView2;
    /**
     * Holds at most 30 records in server order and is the only source ifDateInner reads when it
     * fills the two grouped lists.
     */
    private List<PlayHistoryBean.VideorecordEntity> list;                    //所有数据
    private List<PlayHistoryBean.VideorecordEntity> list1;                   //近一周的播放
    private List<PlayHistoryBean.VideorecordEntity> list2;                  //更早的播放
    /**
     * The adapters keep references to list1 and list2 themselves, so those lists are cleared and
     * refilled in place rather than reassigned; a new list object would never reach the screen.
     */
    private PlayHistoryAdapter adapter1, adapter2;
    private PlayHistoryBean playHistoryBean;
    private RequestParams params;
    private RequestPlayHistoryBean requestPlayHistoryBean;

    /**
     * Only passed to reLogin when the server reports errCode -100; the player launches use the
     * literal request code 1 that onActivityResult checks.
     */
    private final static int TO_PLAY_VIDEO = 1;                                 //跳转到播放界面

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        weekListView = (ListViewForScrollView) findViewById(R.id.week_listView);
        earlyListView = (ListViewForScrollView) findViewById(R.id.early_listView);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        textView = (TextView) findViewById(R.id.text_1);
        textView2 = (TextView) findViewById(R.id.text_2);
        // Both group headers stay hidden until ifDateInner finds at least one record for their
        // group.
        textView.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        // Paired with finishActivity in onDestroy, which removes this screen from AppManager
        // again.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // The lists and adapters must exist before loadData, because the response callback fills
        // them.
        initListData();
        displayView();
        loadData();
    }

    /**
     * 设置焦点，使列表不抢占焦点
     */
    private void displayView() {
        textView.setFocusable(true);
        weekListView.setFocusable(false);
        earlyListView.setFocusable(false);
    }

    /**
     * 初始化数据
     */
    private void initListData() {
        list = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter1 = new PlayHistoryAdapter(PlayHistoryActivity.this, list1);
        adapter2 = new PlayHistoryAdapter(PlayHistoryActivity.this, list2);
        weekListView.setAdapter(adapter1);
        earlyListView.setAdapter(adapter2);
    }

    /**
     * 从服务器加载数据
     */
    private void loadData() {
        // Posts the params built by initRequestParams, so those must be set before this runs.
        HttpUtil.post(HttpDomain.IP + "/portal/viewrecord/queryRecord.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(response));
                    // errCode 0 means success and -100 asks for a fresh login; any other code, or
                    // a JSON parse error, leaves the current lists untouched.
                    int errCode = jsonObject.optInt("errCode");
                    if (0 == errCode) {
                        // The body is parsed twice: org.json reads only errCode, and fastjson maps
                        // the full response onto the bean.
                        playHistoryBean = JSON.parseObject(new String(response), PlayHistoryBean.class);
                        if (null != playHistoryBean && null != playHistoryBean.getVideorecord()) {
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            // 最多显示 30 条
                            if (playHistoryBean.getVideorecord().size() > 30) {
                                for (int i = 0; i < 30; i++) {
                                    list.add(playHistoryBean.getVideorecord().get(i));
                                }
                            } else {
                                list.addAll(playHistoryBean.getVideorecord());
                            }
                            // Regrouping runs only after list holds the new records.
                            ifDateInner();
                        }
                    } else if (-100 == errCode) {
                        //重新登录
                        reLogin(true, TO_PLAY_VIDEO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * 按观看时间是否在一周内分组
     */
    private void ifDateInner() {
        if (!list1.isEmpty()) {
            list1.clear();
        }
        if (!list2.isEmpty()) {
            list2.clear();
        }
        Date date = new Date();
        long d1 = date.getTime();
        for (int i = 0; i < list.size(); i++) {
            String t = list.get(i).getViewtime();
            Date d2 = DateUtil.getString2Date(t);
            // Milliseconds between now and the recorded view time.
            long d3 = d1 - d2.getTime();
            // 7 days is 604,800,000 ms, which still fits in an int, so the product does not
            // overflow before widening to long.
            long num = 7 * 24 * 60 * 60 * 1000;
            // A record viewed 8 days ago gives 691,200,000 and goes to list2; one exactly 7 days
            // old is not greater and stays in list1.
            if (d3 > num) {
                list2.add(list.get(i));
            } else {
                list1.add(list.get(i));
            }
        }
        if (list1.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        if (list2.isEmpty()) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
        }
        // Both adapters are notified because both lists were rebuilt, even if one of them ended up
        // empty.
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        weekListView.setOnItemClickListener(this);
        // The early list needs its own listener, because the activity's onItemClick indexes list1
        // while this position indexes list2.
        earlyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PlayHistoryActivity.this,
                        AliyunVideoPlayerActivity.class);
                intent.putExtra("type", "type");
                intent.putExtra("videoid", list2.get(position).getVideoid());
                // Request code 1 is the one onActivityResult uses to decide whether to reload the
                // history.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void initRequestParams() {
        params = new RequestParams();
        requestPlayHistoryBean = new RequestPlayHistoryBean();
        // Appending an empty string turns the numeric user id into the string the request bean
        // stores.
        requestPlayHistoryBean.setUserid(AppConfig.getInstance().getUserData()
                .getUser().getId() + "");
        // Both fields are sent as JSON strings produced by Gson.
        params.put("auth", new Gson().toJson(new Auth()));
        params.put("info", new Gson().toJson(requestPlayHistoryBean));
    }

    @Override
    public void leftOnClickListener(View view) {
        // The left action bar button closes the screen.
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,
                AliyunVideoPlayerActivity.class);
        intent.putExtra("type", "type");
        intent.putExtra("videoid", list1.get(position).getVideoid());
        startActivityForResult(intent, 1);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result from request code 1 triggers a reload; loadData clears and regroups
        // the lists, so the newly watched video appears in the recent group.
        if (200 == resultCode) {
            if (requestCode == 1) {
                LogUtil.e("更新播放历史");
                loadData();
            }

        }
    }
}
