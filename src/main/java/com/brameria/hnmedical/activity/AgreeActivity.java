/*
 * Shows the agreement page from the server in a WebView, with the action bar's left button closing
 * the screen.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.webkit.WebView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.widget.Actionbar;

public class AgreeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private WebView webview;
    /**
     * Built per instance from HttpDomain.IP, so the page follows whatever host that constant
     * holds.
     */
    String url = HttpDomain.IP + "/app/console/login/agreement2.do";

    @Override
    protected int setContentView() {
        return R.layout.activity_agree;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        webview = (WebView) findViewById(R.id.webview);
        // Loading starts in initView right after the view is found; initData and initRequestParams
        // have nothing to do here.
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
