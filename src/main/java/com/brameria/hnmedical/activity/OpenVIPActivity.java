/*
 * Shows the VIP purchase screen: the login state, a single hard-coded price plan in a grid, and a
 * choice between WeChat and Alipay payment. The pay button hands the selected plan's price and
 * rank to the chosen payment helper. initView binds the views, creates both payment helpers and
 * sets login visibility; initData builds the plan list and its adapter; setListener wires the
 * click and check handlers. The shared field flag picks the payment path and is written by both
 * the click handler and the radio-button listeners. Returning from login with result code 200
 * re-runs the login-state refresh.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.OpenVIPAdapter;
import com.brameria.hnmedical.alpay.Alipay;
import com.brameria.hnmedical.bean.OpenVIPPriceBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.CommonUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.wxpay.WXPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通VIP
 */
public class OpenVIPActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
	private Actionbar actionbar;

	private RelativeLayout noLoginLayout;// 没登陆的界面
	private RelativeLayout loginLayout;// 登陆之后的界面
	private TextView nickNameText;// 昵称控件

	private GridViewForScrollView gridView;// 价格选择
	private OpenVIPAdapter adapter;
	private List<OpenVIPPriceBean> list;

	private RelativeLayout wxLayout;
	private RadioButton wxBox;
	private RelativeLayout alLayout;
	private RadioButton alBox;

	private Button payBtn;

	private TextView serviceText;// VIP服务条约

	private WXPay wxPay;
	private Alipay alipay;

	/**
	 * false selects WeChat and true selects Alipay; only the pay_btn branch reads it.
	 */
	private boolean flag = false;// 默认选择微信支付

	@Override
	public void rightOnClickListener(View view) {

	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);

		noLoginLayout = (RelativeLayout) findViewById(R.id.no_login_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		nickNameText = (TextView) findViewById(R.id.login_name);

		gridView = (GridViewForScrollView) findViewById(R.id.gridView);

		wxLayout = (RelativeLayout) findViewById(R.id.wx_layout);
		wxBox = (RadioButton) findViewById(R.id.wx_box);

		alLayout = (RelativeLayout) findViewById(R.id.al_layout);
		alBox = (RadioButton) findViewById(R.id.al_box);

		payBtn = (Button) findViewById(R.id.pay_btn);

		serviceText = (TextView) findViewById(R.id.vip_service);// VIP服务条约

		alipay = new Alipay(this);
		wxPay = new WXPay(this);

		// Must come after the findViewById calls, because it touches noLoginLayout, loginLayout
		// and nickNameText.
		refreshIsLoginView();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_open_vip_layout;
	}

	@Override
	protected void initData() {
		initListData();
	}

	/**
	 * 模拟一个套餐
	 */
	private void initListData() {
		list = new ArrayList<OpenVIPPriceBean>();
		// Runs once (i = 0), so the list holds one plan at index 0: price 698, rank 2, 12 months.
		for (int i = 0; i < 1; i++) {
			OpenVIPPriceBean bean = new OpenVIPPriceBean();

			if (i == 0) {
				bean.setPrice(698);
				bean.setRankName("白金会员");
				bean.setRank(2);
				bean.setTime("12个月");
			}
			list.add(bean);
		}
		// The adapter shares this list instance, and the pay branch indexes the same list with the
		// position the adapter reports.
		adapter = new OpenVIPAdapter(this, list);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		noLoginLayout.setOnClickListener(this);// 没有登陆就会跳转到登陆界面
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		serviceText.setOnClickListener(this);// VIP服务条约
		// Keeps the two radio buttons mutually exclusive and flag in step with them.
		setBoxListener();
	}

	/**
	 * RadioButton点击事件设置
	 */
	private void setBoxListener() {
		//微信
		wxBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a box becoming checked changes state. Unchecking alBox fires alBox's
				// listener, but that listener exits because alBox is no longer checked, so there
				// is no feedback loop.
				if (wxBox.isChecked()) {
					flag = false;
					alBox.setChecked(false);
				}
			}
		});

		// 支付宝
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
	public void leftOnClickListener(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.no_login_layout: // 未登陆布局
			Intent loginIntent = new Intent(OpenVIPActivity.this, LoginActivity.class);
			// The request code lets onActivityResult recognise the return from login.
			startActivityForResult(loginIntent, VIP_TO_LOGIN);
			break;
		case R.id.wx_layout:// 微信Layout
			flag = false;// 微信支付
			// Checking wxBox also fires its listener, which sets the same flag value and unchecks
			// alBox, so both paths agree.
			wxBox.setChecked(true);
			alBox.setChecked(false);
			break;
		case R.id.al_layout:// 支付宝Layout
			flag = true;// 支付宝支付
			wxBox.setChecked(false);
			alBox.setChecked(true);
			break;
		case R.id.pay_btn:// 支付
			if (!AppConfig.getInstance().getIsLogin()) {
				ToastUtil.show("登录之后才能开通VIP哦");
				return;
			}
			// 防止快速重复请求接口
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			// The adapter's first reported value is cast to Integer and used as an index into
			// list. With the single plan it must be 0; any other value would fall outside the
			// list.
			int record = (Integer) adapter.getPrice().get(0);
			// String concatenation turns the int price into text, for example 698 becomes "698".
			String price = list.get(record).getPrice() + "";
			// 微信支付
			if (!flag) {
				// Rank goes with the price, so the default plan sends ("698", 2).
				wxPay.pay(price, list.get(record).getRank());
			} else {
				// 支付宝支付
				alipay.pay(price, list.get(record).getRank());
			}
			break;
		case R.id.vip_service:// VIP服务协议:
			Intent intent = new Intent(this, VipAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code matched in onActivityResult, with value 1.
	 */
	private final static int VIP_TO_LOGIN = 1;

	/**
	 * 刷新界面数据
	 */
	private void refreshIsLoginView() {
		if (AppConfig.getInstance().getIsLogin()) {
			noLoginLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
			String name = AppConfig.getInstance().getUserData().getUser().getNickname();
			// TextUtils.isEmpty treats both null and "" as empty, so a missing nickname shows the
			// placeholder text.
			nickNameText.setText(TextUtils.isEmpty(name) ? "未填写昵称" : name);
		} else {
			noLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, or any other request, leaves the login and no-login layouts as
		// they are.
		if (requestCode == VIP_TO_LOGIN && 200 == resultCode) {
			refreshIsLoginView();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
