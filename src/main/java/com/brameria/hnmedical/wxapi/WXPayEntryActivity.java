/*
 * Receives the WeChat payment result, shows it, and on close tells the rest of the app what to
 * refresh. The launching intent is handled in initView and any later one in onNewIntent, and both
 * lead to onResp. onResp records the result text and a failure flag, and it clears WXPay.isWith on
 * any non-zero code. finish reads the shared static flag and the failure flag to choose which
 * EventBus events to post.
 */
package com.brameria.hnmedical.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.BaseActivity;
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.bean.MyMoneyBean;
import com.brameria.hnmedical.bean.OpenVIPPriceBean;
import com.brameria.hnmedical.bean.pay.RequestPayVideoSignBean2;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.wxpay.WXPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, Actionbar.ActionbarOnClickListener {

	private IWXAPI api;
	private Actionbar actionbar;
	private TextView payResult;
	/**
	 * Starts as the success text, so that text shows if no result has arrived; onResp overwrites
	 * it.
	 */
	private String isPayResult = "支付成功";
	/**
	 * Set by onResp for any non-zero code; finish reads it to skip the refresh events and then
	 * resets it.
	 */
	private boolean isPayFail = false;

	@Override
	protected int setContentView() {
		return R.layout.activity_wx_pay_entry;
	}

	@Override
	protected void initView() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Runs before the views are found, so an onResp called from here sees payResult as null
		// and only records isPayResult; the setText below then shows it.
		api.handleIntent(getIntent(), this);
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		payResult = (TextView) findViewById(R.id.pay_result);
		// onResp updates it again for a later result (onNewIntent).
		payResult.setText(isPayResult);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initRequestParams() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e("errCode:" + resp.errCode);
		// 5 is the pay response type
		if (resp.getType() == 5) {
			LogUtil.e("errCode000:" + resp.errCode);
			LogUtil.e("getType" + resp.getType());
		}
			
		LogUtil.e("errCode111:" + resp.errCode);
		// 0 shows success, -1 failure, -2 cancelled, and any other code failure; each non-zero
		// branch clears WXPay.isWith so finish won't post the video-sign event.
		if (resp.errCode == 0) {
			isPayResult = "支付成功";
			LogUtil.e( "支付成功");
		} else if (resp.errCode == -1) {
			if (WXPay.isWith) {
				WXPay.isWith = false;
			}
			isPayFail = true;
			isPayResult = "支付失败";
			LogUtil.e( "支付失败：" + resp.errStr);
		} else if (resp.errCode == -2) {
			if (WXPay.isWith) {
				WXPay.isWith = false;
			}
			isPayFail = true;
			isPayResult = "取消支付";
			LogUtil.e("取消支付：" + resp.errStr);
		} else {
			if (WXPay.isWith) {
				WXPay.isWith = false;
			}
			isPayFail = true;
			isPayResult = "支付失败";
			LogUtil.e( "支付失败：" + resp.errStr);
		}
		LogUtil.e("errCode22:" + resp.errCode);
		if (payResult != null) payResult.setText(isPayResult);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void finish() {
		// A true isWith means pay2Video sent a paid order and onResp didn't clear it, so only
		// RequestPayVideoSignBean2 is posted. Otherwise, unless payment failed, the video, balance
		// and VIP price events go out, and PayModeActivity is closed if AppManager reports it as
		// current.
		if (WXPay.isWith) {
			WXPay.isWith = false;
			EventBus.getDefault().post(new RequestPayVideoSignBean2());
		} else {
			if (!isPayFail) {
				EventBus.getDefault().post(new VideoInfoBean());
				EventBus.getDefault().post(new MyMoneyBean());
				EventBus.getDefault().post(new OpenVIPPriceBean());
				if (AppManager.getAppManager().currentActivity() instanceof PayModeActivity) {
					AppManager.getAppManager().currentActivity().finish();
				}
			}
		}
		if (isPayFail) {
			isPayFail = false;
		}
		super.finish();
	}

}
