/*
 * Starts WeChat payments, either a wallet recharge through pay or a video-order payment through
 * pay2Video. Each checks the client's supported API level, shows a progress dialog, and posts the
 * user id with amount data to a backend sign endpoint. It then parses the returned jsParam into a
 * PayReq and sends that to WeChat. The result arrives later in WXPayEntryActivity, and pay2Video
 * links the two through the static isWith flag.
 */
package com.brameria.hnmedical.wxpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.pay.RequestAlPaySignBean;
import com.brameria.hnmedical.bean.pay.RequestPayVideoSignBean2;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONObject;

public class WXPay {
	/**
	 * Set by pay2Video after sending a request with money above zero; WXPayEntryActivity clears it
	 * on a non-zero result or in finish, where a true value posts RequestPayVideoSignBean2.
	 */
	public static boolean isWith = false;

	private WaitProgressDialog dialog;
	private Context context;
	private IWXAPI msgApi;

	public WXPay(Activity context) {
		this.context = context;
		dialog = new WaitProgressDialog(context, "正在发起支付..");
	}

	public void pay(String money, int typeMoney) {
		// Scales by 100 and turns the number back into text, e.g. "12.5" gives 1250.0 and so
		// "1250.0"; non-numeric input throws before any request.
		String amounts = "" + Double.parseDouble(money) * 100;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		// Below this API level only the not-installed toast is shown and no request is made.
		if (msgApi.getWXAppSupportAPI() >= 0x22000001) {
			msgApi.registerApp("YOUR_WX_APP_ID");
			dialog.show();
			LogUtil.e("wxpay:params->" + getParams(amounts, typeMoney).toString());
			// typeMoney is an int, so this picks the getParams(String, int) recharge overload;
			// pay2Video's double picks the other one.
			HttpUtil.post(HttpDomain.IP + "/app/wallet/rechargeTenpaySignData.do", getParams(amounts, typeMoney), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e("wxpay:" + new String(responseBody));
						// optInt gives 0 when errCode is absent, so a body without it counts as
						// success.
						if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
							String params = new JSONObject(new String(responseBody)).optString("jsParam");
							// Removing every backslash lets an escaped body like {\"appid\":...}
							// parse as JSON; backslashes inside values are removed too.
							JSONObject obj = new JSONObject(params.replace("\\", ""));
							PayReq req = new PayReq();
							// A missing key makes getString throw, which lands in the catch and
							// shows the message as a toast.
							req.appId = obj.getString("appid");
							req.partnerId = obj.getString("partnerid");
							req.prepayId = obj.getString("prepayid");
							req.nonceStr = obj.getString("noncestr");
							req.timeStamp = obj.getString("timestamp");
							req.packageValue = obj.getString("package");
							req.sign = obj.getString("paySign");
							req.extData = "app data";
							// The outcome returns through WXPayEntryActivity.onResp, not through
							// this callback.
							msgApi.sendReq(req);
							dialog.dismiss();
						} else {
							dialog.dismiss();
							ToastUtil.show("微信支付发起失败");
						}
					} catch (Exception e) {
						LogUtil.e("PAY_GET异常：" + e.getMessage());
						dialog.dismiss();
						Toast.makeText(context, "支付异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.show("请求失败");
					dialog.dismiss();
				}
			});
		} else {
			ToastUtil.show("微信客户端未安装，请确认");
		}
	}
	
	
	public void pay2Video(String orderId, double money) {
		msgApi = WXAPIFactory.createWXAPI(context, null);
		if (msgApi.getWXAppSupportAPI() >= 0x22000001) {
			msgApi.registerApp("YOUR_WX_APP_ID");
			dialog.show();
			LogUtil.e("wxpay:params->" + getParams(orderId, money).toString());
			HttpUtil.post(HttpDomain.IP + "/app/wallet/tenpaySignData.do", getParams(orderId, money), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e("wxpay:" + new String(responseBody));
						if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
							String params = new JSONObject(new String(responseBody)).optString("jsParam");
							JSONObject obj = new JSONObject(params.replace("\\", ""));
							PayReq req = new PayReq();
							req.appId = obj.getString("appid");
							req.partnerId = obj.getString("partnerid");
							req.prepayId = obj.getString("prepayid");
							req.nonceStr = obj.getString("noncestr");
							req.timeStamp = obj.getString("timestamp");
							req.packageValue = obj.getString("package");
							req.sign = obj.getString("paySign");
							req.extData = "app data";
							msgApi.sendReq(req);
							// isWith is set only after sendReq and only for money above zero, so a
							// zero-amount order or a failed sign leaves it false and finish takes
							// the other path.
							if (money > 0) {
								isWith = true;
							}
							dialog.dismiss();
						} else {
							dialog.dismiss();
							ToastUtil.show("微信支付发起失败");
						}
					} catch (Exception e) {
						
						LogUtil.e("PAY_GET异常：" + e.getMessage());
						dialog.dismiss();
						Toast.makeText(context, "支付异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Unlike pay, the server's body text is shown when there is one.
					ToastUtil.show(responseBody != null ? new String(responseBody) : "请求失败");
					dialog.dismiss();
				}
			});
		} else {
			ToastUtil.show("微信客户端未安装，请确认");
		}
	}

	private static boolean isWXAppInstalledAndSupported(IWXAPI msgApi2) {
		boolean sIsWXAppInstalledAndSupported = msgApi2.isWXAppInstalled() && msgApi2.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			ToastUtil.show("微信客户端未安装，请确认");
		}
		return sIsWXAppInstalledAndSupported;
	}

	public RequestParams getParams(String money,int typeMoney) {
		RequestParams params = new RequestParams();
		RequestAlPaySignBean mBean = new RequestAlPaySignBean();
		// Expects AppConfig to hold the logged-in user; its id becomes the uid text.
		mBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		mBean.setMoney(money);
		mBean.setTypeMoney(typeMoney);// 款项类型
		Auth auth = new Auth();
		// A default Auth goes under "auth" and the bean under "info", both as JSON.
		params.put("auth", new Gson().toJson(auth));
		params.put("info", new Gson().toJson(mBean));
		return params;
	}

	/**
	 * accountNo fills the bean's orderId, and money is sent without the ×100 scaling that pay
	 * applies.
	 */
	public RequestParams getParams(String accountNo, double money) {
		RequestParams params = new RequestParams();
		RequestPayVideoSignBean2 mBean = new RequestPayVideoSignBean2();
		mBean.setUid(AppConfig.getInstance().getUserData().getUser().getId() + "");
		mBean.setOrderId(accountNo);
		mBean.setMoney(money);
		Auth auth = new Auth();
		params.put("auth", new Gson().toJson(auth));
		params.put("info", new Gson().toJson(mBean));
		return params;
	}
}
