package com.brameria.hnmedical.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.widget.Actionbar;

/**
 * VIP服务协议: shows the membership agreement page from the server (opened from OpenVIPActivity),
 * as AgreeActivity shows the user agreement.
 */
public class VipAgreementActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private WebView webview;
    /**
     * The membership agreement page, loaded as soon as the view is created.
     */
    String url = HttpDomain.IP + "/app/console/login/vipAgreement.do";

    @Override
    protected int setContentView() {
        return R.layout.activity_vip_agreement;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        webview = (WebView) findViewById(R.id.webview);
        // Links inside the page open here rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {

    }
}
