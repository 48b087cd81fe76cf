/*
 * Shows text fetched from the server's about-us endpoint under an action bar whose left button
 * closes the screen. The request carries the auth parameters built in initRequestParams. On
 * success the body is read once for errCode, then mapped to AboutMyBean and its content shown,
 * while errCode -100 leads to reLogin. The activity is added to AppManager in initView and handed
 * to its finishActivity in onDestroy.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.setting.AboutMyBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMyActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;

    private TextView content;
    /**
     * Holds only the Gson-serialized Auth under "auth"; loadData posts this field as it stands, so
     * initRequestParams has to fill it before loadData runs.
     */
    private RequestParams params;
    private AboutMyBean bean;

    @Override
    protected void initView() {
	actionbar = (Actionbar) findViewById(R.id.actionbar);
	content = (TextView) findViewById(R.id.text2);
	AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	AppManager.getAppManager().finishActivity(AboutMyActivity.this);
    }

    @Override
    protected void initData() {
	loadData();
    }

    @Override
    protected void setListener() {
	actionbar.setListener(this);
    }

    /**
     * Only runs when a connection exists; with no network it shows a toast and sends no request.
     */
    private void loadData() {

	if (!NetUtils.isConnected(AboutMyActivity.this)) {
	    ToastUtil.show("当前无网络连接");
	    return;
	}

	HttpUtil.post(HttpDomain.IP + "/app/aboutUs/getList.do", params, new AsyncHttpResponseHandler() {
	    @Override
	    public void onSuccess(int i, Header[] headers, byte[] bytes) {
		try {
		    // The body is parsed twice: org.json only to read errCode, where optInt gives 0 when
		    // the key is absent, and fastjson for the full bean once that code is 0.
		    JSONObject object = new JSONObject(new String(bytes));
		    int errCode = object.optInt("errCode");
		    if (0 == errCode) {
			bean = JSON.parseObject(new String(bytes), AboutMyBean.class);
			if (bean != null && bean.getAboutUsList() != null) {
			    // Three leading spaces indent the first line; a null bean or null aboutUsList
			    // leaves the current text in place.
			    content.setText("   " + bean.getAboutUsList().getContent());
			}
		    } else if (-100 == errCode) {
			// Any other non-zero code, like a failed request, changes nothing on screen.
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
    protected void initRequestParams() {
	params = new RequestParams();
	params.put("auth", new Gson().toJson(new Auth()));
    }

    @Override
    public void leftOnClickListener(View view) {
	finish();
    }

    @Override
    public void rightOnClickListener(View view) {

    }

    @Override
    protected int setContentView() {
	return R.layout.activity_about_my;
    }

    @Override
    protected void onPause() {
	super.onPause();
    }
}
