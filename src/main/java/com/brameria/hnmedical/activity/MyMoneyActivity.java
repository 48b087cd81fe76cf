/*
 * Top-up screen: shows the user's balance, a grid of six fixed recharge amounts and a choice
 * between WeChat Pay and Alipay, then starts the chosen payment. The balance first comes from the
 * "money" intent extra and is then replaced by the server value fetched in loadData, which posts
 * the auth and uid request built in initRequestParams. flag holds the payment choice, and both the
 * radio listeners and the row clicks keep it in step with the checked button. An EventBus
 * MyMoneyBean event, registered in initView and unregistered in onDestroy, reloads the balance.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MyMoneyAdapter;
import com.brameria.hnmedical.alpay.Alipay;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.MoneyModel;
import com.brameria.hnmedical.bean.MyMoneyBean;
import com.brameria.hnmedical.bean.RequestParamsUidBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.CommonUtils;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.wxpay.WXPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyMoneyActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private TextView moneyText;
	private GridViewForScrollView gridView;
	private RelativeLayout wxLayout;
	private RadioButton wxBox;
	private RelativeLayout alLayout;
	private RadioButton alBox;
	private Button payBtn;
	private double money;
	private Alipay alipay;
	private WXPay wxPay;
	private List<MoneyModel> list;
	private MyMoneyAdapter adapter;
	/**
	 * False selects WeChat Pay and true selects Alipay. Starting at false makes WeChat the method
	 * used until the user picks Alipay.
	 */
	private boolean flag = false;
	private RequestParams params;
	private RequestParamsUidBean uidBean;
	private MyMoneyBean moneyBean;

	@Override
	protected int setContentView() {
		return R.layout.activity_my_money;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		moneyText = (TextView) findViewById(R.id.money_text);
		gridView = (GridViewForScrollView) findViewById(R.id.gridView);
		wxLayout = (RelativeLayout) findViewById(R.id.wx_layout);
		wxBox = (RadioButton) findViewById(R.id.wx_box);
		alLayout = (RelativeLayout) findViewById(R.id.al_layout);
		alBox = (RadioButton) findViewById(R.id.al_box);
		payBtn = (Button) findViewById(R.id.pay_btn);
		alipay = new Alipay(MyMoneyActivity.this);
		wxPay = new WXPay(MyMoneyActivity.this);

		// A missing extra falls back to 0, so the screen shows a zero balance until the server
		// answers.
		money = getIntent().getDoubleExtra("money", 0);
		moneyText.setText(NumberUtil.double2String(money));
		AppManager.getAppManager().addActivity(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		initMoneyData();
		loadData();
	}

	/** init MoneyData */
	private void initMoneyData() {
		list = new ArrayList<MoneyModel>();
		// Builds six options whose ids equal their list positions, with prices 1, 3, 8, 12, 50 and
		// 98. The pay button later indexes this list by position.
		for (int i = 0; i < 6; i++) {
			MoneyModel model = new MoneyModel();
			switch (i) {
			case 0:
				model.setId(0);
				model.setPrice(1);
				break;
			case 1:
				model.setId(1);
				model.setPrice(3);
				break;
			case 2:
				model.setId(2);
				model.setPrice(8);
				break;
			case 3:
				model.setId(3);
				model.setPrice(12);
				break;
			case 4:
				model.setId(4);
				model.setPrice(50);
				break;
			case 5:
				model.setId(5);
				model.setPrice(98);
				break;
			}
			list.add(model);
		}
		adapter = new MyMoneyAdapter(this, list);
		gridView.setAdapter(adapter);
	}

	/** getData from server */
	private void loadData() {
		// Relies on params already holding the auth and info fields from initRequestParams. A
		// failed request leaves the displayed amount untouched.
		HttpUtil.post(HttpDomain.IP + "/api/user/myBalance.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					// optInt yields 0 when errCode is absent, so such a response takes the success
					// branch. A code of -100 sends the user to log in again, and any other code is
					// ignored.
					int errCode = new JSONObject(result).optInt("errCode");
					switch (errCode) {
					case 0:
						moneyBean = JSON.parseObject(result, MyMoneyBean.class);
						if (moneyBean != null) {
							moneyText.setText(""+NumberUtil.double2String(moneyBean.getMyBalance().getBalance()));
						}
						break;
					case -100:
						reLogin(true, 1);
						break;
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
	protected void setListener() {
		actionbar.setListener(this);
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		setBoxListener();
	}

	private void setBoxListener() {
		// Each listener unchecks the other box when its own box becomes checked, so at most one
		// payment method stays selected and flag follows the last one checked. Unchecking a box
		// changes nothing.
		wxBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (wxBox.isChecked()) {
					flag = false;
					alBox.setChecked(false);
				}
			}
		});
		alBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (alBox.isChecked()) {
					flag = true;
					wxBox.setChecked(false);
				}
			}
		});
	}

	@Override
	protected void initRequestParams() {
		params = new RequestParams();
		uidBean = new RequestParamsUidBean();
		uidBean.setId("" + AppConfig.getInstance().getUserData().getUser().getId());
		params.put("auth", new Gson().toJson(new Auth()));
		params.put("info", new Gson().toJson(uidBean));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wx_layout:
			flag = false;
			wxBox.setChecked(true);
			alBox.setChecked(false);
			break;
		case R.id.al_layout:
			flag = true;
			wxBox.setChecked(false);
			alBox.setChecked(true);
			break;
		case R.id.pay_btn:
			// Returns early when CommonUtils.isFastDoubleClick() reports true, so no payment
			// starts for that tap.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			// The first value from the adapter's getPrice list is used as an index into list. For
			// example, 4 selects the option priced 50, whose price is turned into a string for the
			// payment call.
			int position = adapter.getPrice().get(0);
			String price = list.get(position).getPrice() + "";
			if (!flag) {
				wxPay.pay(price, 0);
			}else {
				alipay.pay(price, 0);
			}
			break;
		}
	}

	/**
	 * Any posted MyMoneyBean triggers a fresh server read; the event's own contents are not used.
	 */
	@Subscriber
	private void refreshMoneyEvent(MyMoneyBean moneyBean) {
		loadData();
	}

	@Override
	public void leftOnClickListener(View v) {
		MyMoneyActivity.this.finish();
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
		EventBus.getDefault().unregister(this);
		AppManager.getAppManager().finishActivity(this);
	}

}
