package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {

    @Test
    public void loadsTheAgreementPage() {
        AgreeActivity activity = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(HttpDomain.IP + "/app/console/login/agreement2.do", shadowOf(webView).getLastLoadedUrl());
    }
}
