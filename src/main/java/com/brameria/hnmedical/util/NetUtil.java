/*
 * Sends a form POST through HttpUtil that carries a JSON-serialized, default-constructed Auth
 * under "auth" and, when it is not null, the caller's info string. It can show a wait dialog for
 * the length of the request. The response body is parsed as JSON and sent to the NetCallBack
 * according to errCode, and transport failures call failure.
 */
package com.brameria.hnmedical.util;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接
 */
public class NetUtil {

    private Activity activity;

    public NetUtil(Activity activity) {
        this.activity = activity;
    }

    public void post(final String url, final String info, final NetCallBack netCallBack,boolean isDialog) {
        // The dialog exists only when isDialog is true; the null checks in both callbacks rely on
        // requestDialog being null otherwise.
        final WaitProgressDialog requestDialog = isDialog ? new WaitProgressDialog(activity, "加载中...") : null;
        if (isDialog) {
            requestDialog.show();
        }
        Gson gson = new Gson();
        Auth auth = new Auth();
        RequestParams params = new RequestParams();
        params.put("auth", gson.toJson(auth));
        if (info != null) {
            params.put("info", info);
        }
        Log.e("NetData", "post: params==" + info + "requestParams=" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (requestDialog != null) {
                    requestDialog.dismiss();
                }

                try {
                    // errCode 0 (also when it is missing: optInt gives 0) calls success; any other
                    // errCode calls failure. A body that is not JSON shows a toast instead.
                    int errCode = new JSONObject(new String(responseBody)).optInt("errCode");
                    if (errCode == 0) {
                        // The raw body text, not the parsed object, is passed to success, so
                        // callers parse it again.
                        String data = new String(responseBody);
                        Log.e("NetData", "NetData: " + data);
                        netCallBack.success(data);
                    } else {
                        netCallBack.failure();
                    }
                } catch (JSONException e) {
                    ToastUtil.show("解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Each request dismisses the dialog it showed itself.
                if (requestDialog != null) {
                    requestDialog.dismiss();
                }
                netCallBack.failure();
            }
        });
    }

    /**
     * For each request exactly one of these is called, except when a successful response body
     * fails to parse.
     */
    public interface NetCallBack {
        void success(String data);

        void failure();
    }


}
