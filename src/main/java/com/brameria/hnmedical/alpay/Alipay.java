/*
 * Runs an Alipay payment in two stages and reports the outcome through EventBus. pay or pay2Video
 * first records payType (and, for video orders, isWith) and then posts form parameters to the
 * server. When the reply has errCode 0, the returned payLink goes to PayTask.pay on a new thread,
 * and the raw result string comes back to mHandler as an SDK_PAY_FLAG message. mHandler runs on
 * the thread that built this object; it reads the status code and, on success, posts events chosen
 * by payType and isWith. The stored context must be an Activity, because every PayTask is built
 * from it by cast.
 */
package com.brameria.hnmedical.alpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brameria.hnmedical.activity.PayModeActivity;
import com.brameria.hnmedical.api.HNApi;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.MyMoneyBean;
import com.brameria.hnmedical.bean.OpenVIPPriceBean;
import com.brameria.hnmedical.bean.pay.RequestAlPaySignBean;
import com.brameria.hnmedical.bean.pay.RequestPayVideoSignBean2;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.video.bean.VideoInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class Alipay {
    /**
     * Used for toasts and cast to Activity for PayTask; a non-Activity context makes the payment
     * thread and getSDKVersion throw ClassCastException.
     */
    private Context context;

    /**
     * Message what codes for mHandler; the payment threads in this class send only SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Set by pay (to its type argument) or by pay2Video (to 4) before the request; mHandler reads
     * it later to pick which events to post, so a second payment started before the first result
     * arrives overwrites it.
     */
    private int payType = -1;

    public Alipay(Context context) {
        this.context = context;
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs
     * this object; the payment threads rely on it to bring results back to that thread for toasts
     * and activity calls.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; PayResult splits out the
                    // status compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    final PayResp resp = new PayResp();
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (payType == 0) {
                            // payType 0 is a balance recharge and posts only an empty MyMoneyBean
                            // event.
                            EventBus.getDefault().post(new MyMoneyBean());
                            LogUtil.e("充值余额");
                        } else if (payType == 4) {
                            // isWith is true when pay2Video got a positive netMoney; that success
                            // is reported as a RequestPayVideoSignBean2 event, and the flag is
                            // cleared so the next video payment starts unset.
                            if (isWith) {
                                EventBus.getDefault().post(new RequestPayVideoSignBean2());
                                isWith = false;
                                LogUtil.e("差额支付");
                            } else {
                                EventBus.getDefault().post(new MyMoneyBean());
                                EventBus.getDefault().post(new VideoInfoBean());
                                // The result code 200 and the finish apply only when the
                                // foreground activity tracked by AppManager is a PayModeActivity;
                                // otherwise only the two events are posted.
                                if (AppManager.getAppManager().currentActivity() instanceof PayModeActivity) {
                                    AppManager.getAppManager().currentActivity().setResult(200);
                                    AppManager.getAppManager().currentActivity().finish();
                                }
                            }
                            LogUtil.e("点播视频");
                        } else {
                            // Every payType other than 0 and 4, including 1 from pay, lands here
                            // and posts the VIP and video events.
                            EventBus.getDefault().post(new OpenVIPPriceBean());
                            EventBus.getDefault().post(new VideoInfoBean());
                            LogUtil.e("充值VIP");
                        }



                        // Shown for every 9000 status, after the branch-specific events.
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        LogUtil.e(payResult.toString());

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 8000 posts no events, and payType and isWith keep their current
                            // values.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                            LogUtil.e(payResult.toString());
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, concatenated into the toast text.
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    // Any what value other than the two flags only clears isWith.
                    if (isWith) {
                        isWith = false;
                    }
                    break;
            }
        };
    };

    /**
     * True only between a pay2Video call with netMoney > 0 and the success or default handling
     * that resets it.
     */
    private boolean isWith = false;

    /**
     * call alipay sdk pay. 调用SDK支付 type:0充值余额；1充值VIP
     */
    public void pay(String money, final int type) {
        // Stored before the request so the later handler message can route by it; 0 takes the
        // balance branch, and any other value except 4 takes the VIP branch.
        this.payType = type;
        // getParams builds a fresh RequestParams on each call, so the logged params and the posted
        // params are separate objects.
        LogUtil.e("alpay:params->" + getParams(money, type).toString());
        HttpUtil.post(HNApi.AL_PAY_SIGN_URL, getParams(money, type), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("alpay:request->" + new String(responseBody));

                    // optInt yields 0 when errCode is absent, so a JSON body without that key
                    // takes the success path; a non-JSON body throws JSONException, which is only
                    // printed.
                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        String sign = new JSONObject(new String(responseBody)).optString("payLink");
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask((Activity) context);
                                // PayTask.pay blocks until the Alipay flow returns, which is why
                                // it runs on its own thread rather than the HTTP callback's.
                                String result = alipay.pay(sign, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // A new thread per payment; its only link back is the Message sent to
                        // mHandler.
                        new Thread(payRunnable).start();

                    } else {
                        // A nonzero errCode shows the server's msg text, and no payment thread
                        // starts.
                        ToastUtil.show("支付失败:" + new JSONObject(new String(responseBody)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure only a toast appears; payType keeps the value set
                // above.
                ToastUtil.show("请求失败");
            }
        });

    }

    public void pay2Video(String orderId, double netMoney) {
        // Type 4 routes the handler to the video branch. isWith is only ever set true here; a
        // netMoney of 0 or less leaves whatever value it already holds.
        payType = 4;
        if (netMoney > 0) {
            isWith = true;
        }
        LogUtil.e("alipay:params->" + getParams(orderId, netMoney).toString());
        // Same response handling as pay, but against the video sign endpoint and with the
        // order-based parameters.
        HttpUtil.post(HNApi.AL_PAY_VIDEO_SIGN_URL, getParams(orderId, netMoney), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e("alpay:request->" + new String(responseBody));

                    if (new JSONObject(new String(responseBody)).optInt("errCode") == 0) {
                        String sign = new JSONObject(new String(responseBody)).optString("payLink");
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask((Activity) context);
                                String result = alipay.pay(sign, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        new Thread(payRunnable).start();

                    } else {
                        ToastUtil.show("支付失败:" + new JSONObject(new String(responseBody)).optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing and leaves payType and isWith as set above.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * get the sdk version. 获取SDK版本号
     * 
     */
    public void getSDKVersion() {
        // The cast requires context to be an Activity; the SDK version string is shown as a toast.
        PayTask payTask = new PayTask((Activity) context);
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 生成商户订单号
     */
    private String getOutTradeNo() {
        // Yields ten digits for month, day, hour, minute and second; a random int is appended and
        // the result is cut to 15 characters.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // nextInt may be negative, so a minus sign can land in the key: 0412153045 plus -123456789
        // gives 0412153045-1234 after the cut.
        key = key + r.nextInt();
        // Needs at least five characters from the random part; an int such as 42 gives 12
        // characters in total, and substring then throws StringIndexOutOfBoundsException.
        key = key.substring(0, 15);
        return key;
    }

    /*
     * 请求参数封装
     */
    public RequestParams getParams(String money, int type) {
        RequestParams params = new RequestParams();

        RequestAlPaySignBean bean = new RequestAlPaySignBean();
        // The user id is read from the AppConfig session and sent as text; typeMoney carries the
        // type passed to pay.
        bean.setUid("" + (AppConfig.getInstance().getUserData().getUser().getId()));
        bean.setMoney(money);
        bean.setTypeMoney(type);
        /* 创建封装的Gson解析器 */
        Gson gson = new Gson();

        Auth auth = new Auth();
        String authStr = gson.toJson(auth);
        String beanStr = gson.toJson(bean);
        // The server receives two form fields, auth and info, each a JSON string produced by Gson.
        params.put("auth", authStr);
        params.put("info", beanStr);

        return params;
    }

    public RequestParams getParams(String order, double netMoney) {
        RequestParams params = new RequestParams();

        // Same auth and info shape as the other overload, but info holds the order id and the
        // amount as a double.
        RequestPayVideoSignBean2 bean = new RequestPayVideoSignBean2();
        bean.setUid("" + (AppConfig.getInstance().getUserData().getUser().getId()));
        bean.setOrderId(order);
        bean.setMoney(netMoney);

        /* 创建封装的Gson解析器 */
        Gson gson = new Gson();

        Auth auth = new Auth();
        String authStr = gson.toJson(auth);
        String beanStr = gson.toJson(bean);
        params.put("auth", authStr);
        params.put("info", beanStr);

        return params;
    }
}
