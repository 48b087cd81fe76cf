/*
 * Lists the user's viewing records page by page with a total time, filtered either by a preset
 * period or by a start and end date. timeType and the two dates are kept exclusive: choosing a
 * period clears the dates, and opening a date picker clears timeType, so each request carries one
 * filter with the other null. Date picks come back as EventBusCalendarBean events, and type tells
 * the handler which date the open popup is for. The activity registers with EventBus in initView
 * and unregisters in onDestroy; pull-to-refresh reloads page 1 and load-more asks for the next
 * page.
 */
package com.brameria.hnmedical.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.ClassHourQueryAdapter;
import com.brameria.hnmedical.bean.ClassHourQueryBean;
import com.brameria.hnmedical.bean.EventBusCalendarBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.DialogUtils;
import com.brameria.hnmedical.util.NetUtil;
import com.brameria.hnmedical.util.ObtainJsonParamsUtil;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.popwindows.CalendarPop;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ClassHourQueryAct extends BaseActivity {
    private Actionbar actionbar;
    private TextView mTvTotalTime;
    private TextView mTvLateLy;
    private TextView mTvQuery;
    private RelativeLayout mRlSTime;
    private TextView mTvSTime;
    private RelativeLayout mRlETime;
    private TextView mTvETime;
    private ListView mPrlList;
    private ClassHourQueryAdapter adapter;
    private TelephonyManager telephonyManager;
    private CalendarPop cPop;
    private SmartRefreshLayout mRefresh;
    private String startTime;
    private String endTime;
    private List<ClassHourQueryBean.VideorecordBean> dataList = new ArrayList<>();
    /**
     * Preset period used by the first request that initData sends.
     */
    private String timeType="最近7天";   //按日期查询时置为null
    /**
     * Last page requested; obtainData sets it and its failure path may step it back.
     */
    private int pageNo=1;
    private int type;  //判断点击的是开始时间和结束时间，1表示开始时间


    @Override
    protected int setContentView() {
        return R.layout.activity_class_hour_query;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView() {
        AppManager.getAppManager().addActivity(this);
        // Registered before any popup can post a date, so picks reach onEventMainThread.
        EventBus.getDefault().register(this);
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        mRlSTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        mTvSTime = (TextView) findViewById(R.id.tv_classhour_query_starttime);
        mRlETime = (RelativeLayout) findViewById(R.id.rl_end_time);
        mTvETime = (TextView) findViewById(R.id.tv_classhour_query_etarttime);
        mTvTotalTime = (TextView) findViewById(R.id.tv_class_hour_totalTime);
        mTvLateLy = (TextView) findViewById(R.id.tv_class_hour_lately);
        mTvQuery = (TextView) findViewById(R.id.tv_class_hour_query);
        mPrlList = (ListView) findViewById(R.id.rv_list);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh_layout);
        mRefresh.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));
        mRefresh.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        adapter = new ClassHourQueryAdapter(this, dataList, R.layout.item_class_hour_query);
        mPrlList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        obtainData(1);
    }

    /**
     * Page 1 replaces the list and any other page appends 20 more rows. pageNo is set before the
     * request and stepped back if a load-more fails.
     */
    private void obtainData(final int page) {
        pageNo = page;
        // All six keys are sent every time; whichever filter is not in use goes as null.
        String json = new ObtainJsonParamsUtil().obtainMap("userId", AppConfig.getInstance().getUserData().getUser().getId())
                .obtainMap("type",timeType)
                .obtainMap("startTime",startTime)
                .obtainMap("endTime",endTime)
                .obtainMap("page",pageNo)
                .obtainMap("pageSize",20).obtainJsonParmas();

        new NetUtil(this).post(HttpDomain.IP + "/app/viewrecord/queryByUser.do", json, new NetUtil.NetCallBack() {
            @Override
            public void success(String jsonText) {
                // A refresh, query or new period starts from page 1, so old rows are dropped only
                // when that response arrives.
                if (page == 1) {
                    dataList.clear();
                }
                ClassHourQueryBean classHourQueryBean = JSON.parseObject(jsonText, ClassHourQueryBean.class);
                // The total is replaced from every response, load-more pages included.
                mTvTotalTime.setText(StringUtil.fomatTime(classHourQueryBean.getTotleTime()));
                dataList.addAll(classHourQueryBean.getVideorecord());
                adapter.notifyDataSetChanged();
                // Both are finished because either gesture, or a button that calls obtainData
                // directly, may have started this request.
                mRefresh.finishLoadmore();
                mRefresh.finishRefresh();
            }

            @Override
            public void failure() {
                // Steps back only if no newer request has moved pageNo since; e.g. page 3 failing
                // leaves pageNo at 2, so the next load-more asks for 3 again. A failed page 1
                // keeps the old list.
                if (page > 1 && pageNo == page) {
                    pageNo = page - 1;
                }
                mRefresh.finishLoadmore();
                mRefresh.finishRefresh();
                ToastUtil.show("网络连接失败");
            }
        }, true);
    }

    @Override
    protected void setListener() {
        mRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The pre-increment gives the next page, and obtainData stores that same value
                // again.
                obtainData(++pageNo);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                obtainData(1);
            }
        });
        mRlETime.setOnClickListener(this);
        mRlSTime.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mTvLateLy.setOnClickListener(this);
        actionbar.setListener(new Actionbar.ActionbarOnClickListener() {
            @Override
            public void leftOnClickListener(View v) {
                ClassHourQueryAct.this.finish();
            }

            @Override
            public void rightOnClickListener(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_start_time:
                // Picking either date drops the preset so the next request filters by date only;
                // the label in mTvLateLy is left as it was.
                timeType=null;
                showPop(1);
                break;
            case R.id.rl_end_time:
                timeType=null;
                showPop(2);
                break;
            case R.id.tv_class_hour_query:
                // Both dates are required before a date query is sent.
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.show("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.show("请选择结束时间");
                    return;
                }
              obtainData(1);
                break;
            case R.id.tv_class_hour_lately:
                // The dialog gets the current timeType plus the three preset labels; the chosen
                // label becomes timeType, the dates and their labels are cleared and page 1
                // reloads.
                DialogUtils.showDialog(this, false, new DialogUtils.ItemClickListener() {
                    @Override
                    public void onClickEnvet(String result, int index, TextView tvSex) {
                        timeType = result;
                        startTime=null;
                        endTime=null;
                        mTvSTime.setText("");
                        mTvETime.setText("");
                        mTvLateLy.setText(timeType);
                        obtainData(1);
                    }
                }, timeType, "最近7天", "最近1个月", "最近3个月");
                break;
        }

    }

    private void showPop(int typeTime) {
        // Remembered for onEventMainThread, which writes startTime when it is 1 and endTime
        // otherwise; the popup is anchored under the end-time row in both cases.
        type = typeTime;
        cPop = new CalendarPop(ClassHourQueryAct.this, R.layout.calendar_pop_layout);
        cPop.showAsDropDown(mRlETime);

    }

    //开始时间和结束时间
    @Subscriber
    public void onEventMainThread(EventBusCalendarBean bean) {
        if (type == 1) {  //开始时间
            // Both dates are sent at midnight while the screen shows only the date part; e.g.
            // month "3" and day "15" give a "-03-15 00:00:00" tail.
            startTime = bean.year + "-" + format(bean.month) + "-" + format(bean.day) + " 00:00:00";
            mTvSTime.setText(bean.year + "-" + format(bean.month) + "-" + format(bean.day));
        } else {         //结束时间
            endTime = bean.year + "-" + format(bean.month) + "-" + format(bean.day) + " 00:00:00";
            mTvETime.setText(bean.year + "-" + format(bean.month) + "-" + format(bean.day));
        }
        // Closes the popup opened by the most recent showPop.
        cPop.dismiss();
    }

    public String format(String time) {
        // The text is parsed as an int, so non-numeric input throws NumberFormatException; values
        // below 10 get one leading zero, e.g. "7" becomes "07", while "12" stays as is.
        if (Integer.parseInt(time) < 10) {
            time = "0" + time;
        }
        return time;
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further calendar events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
