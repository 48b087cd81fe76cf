/*
 * Reuses AgreeActivity for the privacy page, changing only the page address and the layout.
 */
package com.brameria.hnmedical.activity;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;

/**
 * 隐私政策: the privacy policy page from the server, shown as AgreeActivity shows the user agreement.
 */
public class WebviewActivity extends AgreeActivity {

    {
        // Set by an instance initializer, so it is ready before onCreate.
        url = HttpDomain.IP + "/app/console/login/privacy.do";
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_webview;
    }
}
