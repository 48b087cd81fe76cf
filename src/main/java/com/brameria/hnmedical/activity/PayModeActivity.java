/*
 * Chooses among three ways to pay one video order, based on the price, the balance fetched from
 * the server and the user's ticks. refreshPayView keeps the screen's texts and enabled states in
 * step, and it runs on every change of balance, box or payment service. pay reads the same state
 * to pick the route. waitShortfall is the only state that spans the trip to the WeChat or Alipay
 * app: it is set before a shortfall payment and used up by the success event. Amounts are held as
 * BigDecimal at cents and turned into double only for display and for the request beans.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alpay.Alipay;
import com.brameria.hnmedical.api.HNApi;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.MyMoneyBean;
import com.brameria.hnmedical.bean.RequestParamsUidBean;
import com.brameria.hnmedical.bean.pay.RequestPayVideoSignBean2;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.CommonUtils;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NumberUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.ChannelListInfo;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.brameria.hnmedical.wxpay.WXPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 支付方式: pays one video order. Extras: "bean" (the ordered ChannelListInfo: channelid,
 * channelname, img, price as a String in yuan) and "orderNo" (the order number).
 * <p>
 * With "use balance" ticked and a balance that covers the price, the order is paid from the
 * balance (wallet/remainingMoneyPay.do). With a smaller balance, only the shortfall goes through
 * WeChat or Alipay (pay2Video with the shortfall); once that payment succeeds they post
 * RequestPayVideoSignBean2, and the order is then settled from the topped-up balance
 * (balancePay/payOrder.do). Without the balance, the whole order goes through WeChat or Alipay
 * (pay2Video with 0), whose success handlers close this screen with result 200 themselves. A
 * refused or cancelled payment changes nothing here. The server decides every payment; the
 * balance shown only picks the way to pay.
 */
public class PayModeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private ImageView imageView;
	private TextView nameText;
	private TextView priceText;
	private RelativeLayout balanceLayout;
	private TextView balanceText;
	private CheckBox balanceBox;
	private RelativeLayout wxLayout;
	private RadioButton wxBox;
	private RelativeLayout alLayout;
	private RadioButton alBox;
	private TextView tipText;
	private Button payBtn;
	private WaitProgressDialog dialog;
	private WXPay wxPay;

	private ChannelListInfo bean;
	private String orderNo;
	/**
	 * The order's price in yuan; null when the extra is missing or not a positive amount, and then
	 * nothing can be paid.
	 */
	private BigDecimal price;
	/**
	 * The balance from the server; null until it has been read, and then the balance can't be
	 * used.
	 */
	private BigDecimal balance;
	/**
	 * Mirrors balanceBox; refreshPayView forces it to false whenever the balance is unknown or
	 * zero.
	 */
	private boolean useBalance = false;
	/**
	 * Set once the balance has been read for the first time, so that a later reload keeps the
	 * user's own choice of "use balance".
	 */
	private boolean balanceChoiceMade = false;
	/**
	 * false means WeChat Pay and true means Alipay; WeChat is the starting choice.
	 */
	private boolean flag = false;
	/**
	 * True while a shortfall payment is under way: its success event then settles the order
	 * from the balance.
	 */
	private boolean waitShortfall = false;
	/**
	 * Built once in initRequestParams and reused by every balance reload.
	 */
	private RequestParams balanceParams;

	@Override
	protected int setContentView() {
		return R.layout.activity_pay_mode;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		imageView = (ImageView) findViewById(R.id.image);
		nameText = (TextView) findViewById(R.id.channel_name);
		priceText = (TextView) findViewById(R.id.price_text);
		balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
		balanceText = (TextView) findViewById(R.id.balance_text);
		balanceBox = (CheckBox) findViewById(R.id.balance_box);
		wxLayout = (RelativeLayout) findViewById(R.id.wx_layout);
		wxBox = (RadioButton) findViewById(R.id.wx_box);
		alLayout = (RelativeLayout) findViewById(R.id.al_layout);
		alBox = (RadioButton) findViewById(R.id.al_box);
		tipText = (TextView) findViewById(R.id.pay_tip);
		payBtn = (Button) findViewById(R.id.pay_btn);
		dialog = new WaitProgressDialog(this, "正在支付...");
		wxPay = new WXPay(this);

		bean = (ChannelListInfo) getIntent().getSerializableExtra("bean");
		orderNo = getIntent().getStringExtra("orderNo");
		// A missing, unparsable or non-positive price leaves price null, which disables paying in
		// refreshPayView and in pay.
		price = bean == null ? null : parseMoney(bean.price);
		if (bean != null) {
			nameText.setText(bean.channelname);
			if (!TextUtils.isEmpty(bean.img)) {
				HNApplication.downloadImage(HttpDomain.IP + bean.img, imageView);
			}
		}
		priceText.setText(price == null ? "" : "¥" + NumberUtil.double2String(price.doubleValue()));
		// Registered here so that Alipay and WXPayEntryActivity find this screen on top while paying.
		AppManager.getAppManager().addActivity(this);
		// Needed for shortfallPaidEvent and refreshMoneyEvent, and undone in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * A positive amount rounded to cents, or null.
	 */
	private static BigDecimal parseMoney(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// Worked example: 12.345 becomes 12.35 and 12.344 becomes 12.34 (HALF_UP at two
			// places). "0", "-3" and "0.004" (which rounds to 0.00) all give null. Text such as
			// "abc" throws NumberFormatException, which is caught below.
			BigDecimal money = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
			return money.signum() > 0 ? money : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void initRequestParams() {
		balanceParams = new RequestParams();
		RequestParamsUidBean uidBean = new RequestParamsUidBean();
		// Needs a logged-in user, because the user's id is read from AppConfig without a check.
		uidBean.setId("" + AppConfig.getInstance().getUserData().getUser().getId());
		balanceParams.put("auth", new Gson().toJson(new Auth()));
		balanceParams.put("info", new Gson().toJson(uidBean));
	}

	@Override
	protected void initData() {
		// Drawn once before the balance arrives. With balance null the balance reads 未获取 and
		// useBalance is false, so the button offers the whole price through WeChat.
		refreshPayView();
		loadBalance();
	}

	/** Reads the user's balance from the server. */
	private void loadBalance() {
		HttpUtil.post(HNApi.MY_BALANCE_URL, balanceParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					// errCode is checked with JSONObject first, so an error answer is never parsed
					// into MyMoneyBean.
					int errCode = new JSONObject(result).optInt("errCode");
					if (errCode == 0) {
						MyMoneyBean moneyBean = JSON.parseObject(result, MyMoneyBean.class);
						if (moneyBean != null && moneyBean.getMyBalance() != null) {
							// Rounded to cents like price, so the amounts shown and subtracted
							// both have two places; 9.999 becomes 10.00.
							balance = BigDecimal.valueOf(moneyBean.getMyBalance().getBalance()).setScale(2,
									RoundingMode.HALF_UP);
							if (!balanceChoiceMade) {
								// The balance is used by default whenever there is any.
								balanceChoiceMade = true;
								// A zero balance leaves the box unticked. A later reload that
								// finds money does not tick it either, because the first answer
								// already counts as the choice.
								useBalance = balance.signum() > 0;
							}
						}
					} else if (-100 == errCode) {
						reLogin(true, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every answer, error or not, so the texts match whatever balance is
				// now held.
				refreshPayView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request keeps the balance held before, which is null on the first try.
				refreshPayView();
			}
		});
	}

	/**
	 * Shows the balance, the way the order will be paid and the amount the pay button pays.
	 */
	private void refreshPayView() {
		// The balance is usable only when it is known and above zero; otherwise the box is
		// disabled and unticked.
		boolean balanceUsable = balance != null && balance.signum() > 0;
		if (!balanceUsable) {
			useBalance = false;
		}
		balanceText.setText(balance == null ? "余额：未获取" : "余额：¥" + NumberUtil.double2String(balance.doubleValue()));
		balanceBox.setEnabled(balanceUsable);
		balanceLayout.setEnabled(balanceUsable);
		if (balanceBox.isChecked() != useBalance) {
			balanceBox.setChecked(useBalance);
		}
		// Checked after the balance lines, so an invalid order still shows the balance, with every
		// pay control disabled.
		if (price == null || TextUtils.isEmpty(orderNo)) {
			tipText.setText("订单信息有误，无法支付");
			payBtn.setEnabled(false);
			payBtn.setText("确认支付");
			setSdkEnabled(false);
			return;
		}
		payBtn.setEnabled(true);
		String sdkName = flag ? "支付宝" : "微信";
		// useBalance can only be true here with balance set, since the code above cleared it
		// otherwise. Worked example with price 30.00: a balance of 50.00 pays 30.00 from the
		// balance; a balance of 12.50 sends a shortfall of 17.50 through the chosen service; an
		// unticked box sends 30.00 through it.
		if (useBalance && balance.compareTo(price) >= 0) {
			setSdkEnabled(false);
			tipText.setText("将从余额中支付¥" + NumberUtil.double2String(price.doubleValue()));
			payBtn.setText("余额支付 ¥" + NumberUtil.double2String(price.doubleValue()));
		} else if (useBalance) {
			setSdkEnabled(true);
			tipText.setText("余额不足，差额¥" + NumberUtil.double2String(shortfall().doubleValue()) + "将通过" + sdkName
					+ "支付，之后从余额中支付订单");
			payBtn.setText(sdkName + "支付差额 ¥" + NumberUtil.double2String(shortfall().doubleValue()));
		} else {
			setSdkEnabled(true);
			tipText.setText("");
			payBtn.setText(sdkName + "支付 ¥" + NumberUtil.double2String(price.doubleValue()));
		}
	}

	/** The part of the price that the balance lacks (price and balance known, balance smaller). */
	private BigDecimal shortfall() {
		return price.subtract(balance);
	}

	/**
	 * Greys out the service choice when the balance alone pays or the order is invalid; the chosen
	 * service itself stays in flag.
	 */
	private void setSdkEnabled(boolean enabled) {
		wxLayout.setEnabled(enabled);
		wxBox.setEnabled(enabled);
		alLayout.setEnabled(enabled);
		alBox.setEnabled(enabled);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		balanceLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		balanceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Compared first so that when refreshPayView sets the box to match useBalance,
				// this listener sees no change and does not refresh again.
				if (useBalance != isChecked) {
					useBalance = isChecked;
					refreshPayView();
				}
			}
		});
		// The two boxes sit in separate layouts, so these listeners keep them exclusive.
		wxBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a box being ticked acts. The unticking that the other listener causes is
				// ignored, so the two listeners do not call each other in a loop.
				if (wxBox.isChecked()) {
					flag = false;
					alBox.setChecked(false);
					refreshPayView();
				}
			}
		});
		alBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (alBox.isChecked()) {
					flag = true;
					wxBox.setChecked(false);
					refreshPayView();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.balance_layout:
			// The layout is disabled together with the box when no balance is usable, so this
			// toggle only happens when the balance can be used. The box listener then updates
			// useBalance and the view.
			balanceBox.setChecked(!balanceBox.isChecked());
			break;
		case R.id.wx_layout:
			// Ticking a service box goes through its listener, which sets flag and unticks the
			// other box.
			wxBox.setChecked(true);
			break;
		case R.id.al_layout:
			alBox.setChecked(true);
			break;
		case R.id.pay_btn:
			// Drops a repeat tap that comes too soon, so the payment is not started twice.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			pay();
			break;
		}
	}

	private void pay() {
		if (price == null || TextUtils.isEmpty(orderNo)) {
			ToastUtil.show("订单信息有误，无法支付");
			return;
		}
		// The same three cases as in refreshPayView, so the route taken is the one the button's
		// text names.
		if (useBalance && balance != null && balance.compareTo(price) >= 0) {
			waitShortfall = false;
			payByBalance(HNApi.BALANCE_PAY_VIDEO_SIGN_URL);
		} else if (useBalance && balance != null && balance.signum() > 0) {
			// Set before the payment app opens, so that its success event is recognised as a
			// shortfall payment.
			waitShortfall = true;
			payBySdk(shortfall().doubleValue());
		} else {
			// Cleared on the other routes, so an earlier shortfall attempt that never finished
			// cannot make a later event settle the order.
			waitShortfall = false;
			payBySdk(0);
		}
	}

	/**
	 * netMoney 0 pays the whole order, a positive netMoney only that shortfall.
	 */
	private void payBySdk(double netMoney) {
		if (!flag) {
			wxPay.pay2Video(orderNo, netMoney);
		} else {
			// A new Alipay each time: its shortfall mark is not cleared after a failed payment, and
			// would make a later whole-order payment count as a shortfall.
			new Alipay(this).pay2Video(orderNo, netMoney);
		}
	}

	/**
	 * The shortfall has been paid through WeChat or Alipay (posted by Alipay and
	 * WXPayEntryActivity): the order is now paid from the balance. Only the pay screen on top
	 * answers, as the SDK success paths close only that one.
	 */
	@Subscriber
	private void shortfallPaidEvent(RequestPayVideoSignBean2 event) {
		// Events are ignored when no shortfall is awaited, when this screen is closing, or when
		// another screen is on top. A whole-order payment leaves waitShortfall false, so its event
		// changes nothing here.
		if (!waitShortfall || isFinishing() || AppManager.getAppManager().currentActivity() != this) {
			return;
		}
		// Cleared before the request is sent, so a repeated event cannot settle the order twice.
		waitShortfall = false;
		// The shortfall route posts to WITH_PAY_VIDEO_SIGN_URL and the balance-only route to
		// BALANCE_PAY_VIDEO_SIGN_URL; both send the same body.
		payByBalance(HNApi.WITH_PAY_VIDEO_SIGN_URL);
	}

	/**
	 * Pays the order from the balance: the server takes the order's price from the wallet, or
	 * answers an error when the wallet lacks it.
	 */
	private void payByBalance(String url) {
		RequestPayVideoSignBean2 payBean = new RequestPayVideoSignBean2();
		payBean.setUid("" + AppConfig.getInstance().getUserData().getUser().getId());
		payBean.setOrderId(orderNo);
		// Sends the whole price, not the shortfall, because the balance is what now pays the
		// order.
		payBean.setMoney(price.doubleValue());
		RequestParams params = new RequestParams();
		params.put("auth", new Gson().toJson(new Auth()));
		params.put("info", new Gson().toJson(payBean));
		// The dialog is dismissed first in both callbacks, before anything else runs, including a
		// reLogin that closes the screen.
		dialog.show();
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					int errCode = object.optInt("errCode");
					if (errCode == 0) {
						paySucceeded();
					} else if (-100 == errCode) {
						reLogin(true, 1);
					} else {
						ToastUtil.show("支付失败:" + object.optString("msg"));
						// After a refused payment the balance is read again and the route shown is
						// worked out anew, since the server's amount may differ from the one
						// shown.
						loadBalance();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable answer leaves the balance and the route as they are, so the
					// user can try again.
					ToastUtil.show("支付失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				ToastUtil.show("请求失败");
				loadBalance();
			}
		});
	}

	/**
	 * As the WeChat and Alipay success paths do: the orders, videos and balances reload, and the
	 * screen closes with result 200.
	 */
	private void paySucceeded() {
		ToastUtil.show("支付成功");
		// Empty beans: the subscribers react only to the event's type.
		EventBus.getDefault().post(new VideoInfoBean());
		EventBus.getDefault().post(new MyMoneyBean());
		setResult(200);
		finish();
	}

	/**
	 * Posted after a top-up or a payment elsewhere: the balance is read again.
	 */
	@Subscriber
	private void refreshMoneyEvent(MyMoneyBean moneyBean) {
		// No reload is started while the screen is closing.
		if (!isFinishing()) {
			loadBalance();
		}
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the screen closes while a request is out, so it is
		// dismissed along with the window.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		AppManager.getAppManager().finishActivity(this);
	}

}
