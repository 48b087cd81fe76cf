/*
 * Paged list of the user's "involved" circle entries, with pull-down reload, pull-up paging, a
 * clear action and a detail screen for each item. loadData posts the page number inside the info
 * field; page 0 replaces the shared list, while later pages append to it. The refresh callbacks
 * and loadData share page, flag and requestParams. page is raised before a request and rolled back
 * when the request cannot run or fails. flag is set once the server returns an empty page and
 * stops further paging until the next pull-down. initRequestParams must fill requestParams and
 * clearParams before any load or clear.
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
import com.brameria.hnmedical.adapter.MyTakeSendAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.record.RequestClearTakeBean;
import com.brameria.hnmedical.bean.record.RequestTakeSendBean;
import com.brameria.hnmedical.bean.record.TakeSendBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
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

public class MyTakeSendActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private Actionbar actionbar;
	private PullToRefreshListView listView;
	private MyTakeSendAdapter adapter;
	private List<TakeSendBean.InvolvedListEntity> list;
	/**
	 * Page index sent to the server as firstResult; it starts at 0 and goes up by one with each
	 * pull-up.
	 */
	private int page = 0;
	private RequestParams requestParams;
	private RequestTakeSendBean requestTakeSendBean;
	private TakeSendBean takeSendBean;
	private Gson gson;
	private Auth auth;
	/**
	 * True once the server has returned an empty page, meaning paging has reached the end.
	 */
	private boolean flag = false;
	private WaitProgressDialog dialog;
	private RequestParams clearParams;
	private RequestClearTakeBean clearTakeBean;

	@Override
	protected int setContentView() {
		return R.layout.activity_take_send;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		RefreshTxtUtil.refreshTxtUtil2(listView);
		dialog = new WaitProgressDialog(this, "加载中...");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		loadData(page);
	}

	/** init listData */
	private void initListData() {
		list = new ArrayList<TakeSendBean.InvolvedListEntity>();
		adapter = new MyTakeSendAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/** loadData from server */
	private void loadData(final int page) {
		// When offline it gives back the page increment and ends the pull-to-refresh spinner.
		if (!NetUtils.isConnected(this)) {
			if (page > 0) {
				this.page--;
			}
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 400);
			return;
		}
		dialog.show();
		// Past the last page the request is skipped and the increment from onPullUpToRefresh is
		// undone. For example, if page 2 came back empty, a pull-up makes page 3 and this sets it
		// back to 2.
		if (flag) {
			this.page--;
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
					dialog.dismiss();
				}
			}, 400);
			return;
		}
		// The refresh callbacks remove info and it is put back here, so it always carries the
		// current page.
		requestTakeSendBean.setFirstResult(page);
		requestParams.put("info", gson.toJson(requestTakeSendBean));
		LogUtil.e("MyTakeSendActivity->" + requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/api/circle/involved.do", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					int errCode = new JSONObject(result).optInt("errCode");
					switch (errCode) {
					case 0:
						takeSendBean = JSON.parseObject(result, TakeSendBean.class);
						if (takeSendBean != null && takeSendBean.getInvolvedList() != null) {
							if (takeSendBean.getInvolvedList().size() == 0) {
								flag = true;
							}
							// Only a reload of page 0 drops the old entries; later pages are
							// appended after them.
							if (page == 0) {
								if (!list.isEmpty()) {
									list.clear();
								}
							}
							list.addAll(takeSendBean.getInvolvedList());
							adapter.notifyDataSetChanged();
						}
						break;
					case -100:
						reLogin(true, 1);
						break;
					}
					// Runs for every errCode, including -100 and unknown codes, so the spinner and
					// dialog close. A JSONException skips these two calls.
					listView.onRefreshComplete();
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Undoes the pull-up increment so that the next pull-up retries the same page;
				// page 0 stays at 0.
				if (page > 0) {
					MyTakeSendActivity.this.page--;
				}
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
		requestParams = new RequestParams();
		requestTakeSendBean = new RequestTakeSendBean();
		gson = new Gson();
		auth = new Auth();
		requestParams.put("auth", gson.toJson(auth));
		requestTakeSendBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());

		clearParams = new RequestParams();
		clearTakeBean = new RequestClearTakeBean();
		// The clear request is built once here with the current user's uid and reused for each tap
		// on the right action-bar button.
		clearTakeBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		clearParams.put("auth", gson.toJson(auth));
		clearParams.put("info", gson.toJson(clearTakeBean));
	}

	@Override
	public void rightOnClickListener(View v) {
		clearTakeSend();
	}

	private void clearTakeSend() {
		HttpUtil.post(HttpDomain.IP + "/api/circle/clearCommentMessage.do", clearParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					int errCode = new JSONObject(result).optInt("errCode");
					// On success the local list is emptied without a reload; any other code shows
					// the server's msg text.
					if (errCode == 0) {
						ToastUtil.show("清除成功");
						list.clear();
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(new JSONObject(result).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void leftOnClickListener(View v) {
		MyTakeSendActivity.this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e("position:" + position);
		// Shifts the click position down by one before indexing list, so position 1 opens entry 0.
		goTakeSendDetailActivity(position - 1);
	}

	private void goTakeSendDetailActivity(final int i) {
		Intent intent = new Intent(MyTakeSendActivity.this, TakeSendDetailActivity.class);
		intent.putExtra("id", list.get(i).getId());
		intent.putExtra("cid", list.get(i).getCid());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		// a fresh reload may find new entries again
		flag = false;
		requestParams.remove("info");
		loadData(page);
		RefreshTxtUtil.refreshTxtUtil2(listView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before loadData so the request asks for the next page. loadData or its failure
		// handler rolls it back when nothing is fetched.
		page++;
		requestParams.remove("info");
		loadData(page);
		RefreshTxtUtil.refreshTxtUtil2(listView);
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
