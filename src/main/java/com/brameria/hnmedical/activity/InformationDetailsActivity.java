/*
 * Shows one news article. The id from the launching intent is sent to the news-detail endpoint,
 * and when the reply reports errCode 0 the article's static HTML page is loaded into the WebView.
 * The parsed reply is kept in detailsBean, which the top-right popup menu reads to add the article
 * to the user's favourites or to share it; both actions do nothing until that reply has arrived.
 * The request bodies are built in initRequestParams from the id read in initView, so initView must
 * run before initRequestParams, and both must run before initData, which fires the detail request.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.collection.RequestCollVideoOrInformationBean;
import com.brameria.hnmedical.bean.information.InformationDetailsBean;
import com.brameria.hnmedical.bean.information.RequestDetailsBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.BitmapUtil;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ShareUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.popwindows.PopWindows;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		PopWindows.OnPopWindowClickListener {


	private WebView webView;
	private Actionbar actionbar;
	private TextView infoName;
	private TextView infoTime;
	private ImageView imageView;
	private ImageView showAsImage;
	private PopWindows popWindows;
	private List<String> list;
	/**
	 * Article id from the intent extra "id"; it is -1 when the extra is missing, and that -1 is
	 * still sent in the request.
	 */
	private int id;
	private RequestDetailsBean requestDetailsBean;
	private RequestParams requestParams;
	/**
	 * Null until the detail request succeeds; the collect and share menu items check it and its
	 * news before acting.
	 */
	private InformationDetailsBean detailsBean;
	private ShareUtil shareUtil;

	// 收藏
	private RequestCollVideoOrInformationBean collVideoOrInformationBean;
	/**
	 * Gets its auth part once in initRequestParams; its info part is replaced on every postColl
	 * call with the current article's data.
	 */
	private RequestParams collParams;
    @Override
	protected int setContentView() {
		return R.layout.activity_information_details;
	}

	@Override
	protected void initView() {
		AppManager.getAppManager().addActivity(this);
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		infoName = (TextView) findViewById(R.id.info_name);
		infoTime = (TextView) findViewById(R.id.info_time);
		imageView = (ImageView) findViewById(R.id.info_image);
		showAsImage = (ImageView) findViewById(R.id.showAsImage);
		webView = (WebView) findViewById(R.id.webView);
		popWindows = new PopWindows(this);
		shareUtil = new ShareUtil(this);
		id = getIntent().getIntExtra("id", -1);
	}

	@Override
	protected void initData() {
		initPopData();
		loadData();
	}

	/**
	 * When offline it shows a toast and returns, so nothing loads and nothing retries; otherwise
	 * it posts requestParams and handles the reply in the callbacks.
	 */
	private void loadData() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}
		LogUtil.e("InformationDetailsActivity:requestParams->" + requestParams.toString());
		HttpUtil.post(HttpDomain.IP + "/app/news/queryNewsDetail.do", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e("InformationDetailsActivity->" + new String(responseBody));
					JSONObject object = new JSONObject(new String(responseBody));
					// optInt gives 0 when errCode is absent, so a JSON body without that key is
					// handled as success.
					int code = object.optInt("errCode");
					if (code == 0) {
						detailsBean = JSON.parseObject(new String(responseBody),
								InformationDetailsBean.class);

						if (detailsBean != null) {
							if (detailsBean.getNews()!=null) {
								// The page comes from the news id, not from the reply's content
								// fields: id 42 loads HttpDomain.IP + "/app/static/42.html".
								webView.loadUrl(HttpDomain.IP + "/app/static/" + detailsBean.getNews().getId() + ".html");
							}

						}
					}
				} catch (JSONException e) {
					// A body that is not JSON ends up here and is only printed; the WebView stays
					// empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		popWindows.setListener(this);
	}

	/**
	 * This order fixes the positions used in onPopWindowItemClick, where 0 is collect and 1 is
	 * share; reordering the list changes which action each item runs.
	 */
	private void initPopData() {
		list = new ArrayList<String>();
		list.add("收藏");
		list.add("分享");
		popWindows.setItemLayout(list);
	}

	@Override
	protected void initRequestParams() {
		// Both parameter sets carry a serialized Auth. The detail request is complete after this
		// method, while the favourites request still lacks its info part until postColl.
		requestParams = new RequestParams();
		requestDetailsBean = new RequestDetailsBean();
		requestDetailsBean.setId(id);
		requestParams.put("auth", new Gson().toJson(new Auth()));
		requestParams.put("info", new Gson().toJson(requestDetailsBean));

		collParams = new RequestParams();
		collVideoOrInformationBean = new RequestCollVideoOrInformationBean();
		collParams.put("auth", new Gson().toJson(new Auth()));
		// Type "2" is set once here and reused for every favourite sent from this screen.
		collVideoOrInformationBean.setType("2");

	}

	@Override
	public void rightOnClickListener(View view) {
		popWindows.showPopWindow(showAsImage);
	}

	@Override
	public void leftOnClickListener(View view) {
		this.finish();
	}

	@Override
	public void onPopWindowItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		switch (position) {
		case 0:
			// A logged-out user is sent to LoginActivity, and the method returns before
			// dismissPopWindow, so the popup stays open.
			if (!AppConfig.getInstance().getIsLogin()) {
				startActivity(new Intent(this,LoginActivity.class));
				return;
			}
			if (detailsBean != null && detailsBean.getNews() != null) {
				postColl();
			}

			break;
		case 1:
			if (detailsBean != null && detailsBean.getNews() != null) {
				// The image URL and the page URL are both prefixed with HttpDomain.IP; the shared
				// page is the same static page shown in the WebView.
				shareUtil.share(this, "海纳医学", detailsBean.getNews().getTitle(), HttpDomain.IP + detailsBean.getNews().getImg(),
						BitmapUtil.getIconBitmapPNG(), HttpDomain.IP + "/app/static/" + detailsBean.getNews().getId() + ".html");
			}

			break;

		default:
			break;
		}
		popWindows.dismissPopWindow();
	}

	@Override
	public void onPopWindowDismiss() {
	}

	private void postColl() {

		// Reads the user id from AppConfig's stored user data; onPopWindowItemClick calls this
		// only after checking the login flag and detailsBean.
		collVideoOrInformationBean.setUserid("" + AppConfig.getInstance().getUserData().getUser().getId());
		collVideoOrInformationBean.setTitle(detailsBean.getNews().getTitle());
		collVideoOrInformationBean.setImg(detailsBean.getNews().getImg());
		collVideoOrInformationBean.setItemid("" + detailsBean.getNews().getId());
		collParams.put("info", new Gson().toJson(collVideoOrInformationBean));
		HttpUtil.post(HttpDomain.IP + "/app/favorites/add.do", collParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					int code = jsonObject.optInt("errCode");
					if (code == 0) {
						ToastUtil.show("收藏成功");
					} else if (- 100 == code) {
						reLogin(true, 1);

					} else {
						ToastUtil.show(new JSONObject(new String(responseBody)).optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("收藏失败");
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the AppManager list it joined in initView.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
