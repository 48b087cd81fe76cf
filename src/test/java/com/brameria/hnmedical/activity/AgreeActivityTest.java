package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;

import org.junit.Test;
import org.robolectric.Robolectric;

// Extends AppTest so that the stand-in server is up before the app reads its address (HttpDomain.IP).
public class AgreeActivityTest extends AppTest {

    @Test
    public void loadsTheAgreementPage() {
        AgreeActivity activity = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(HttpDomain.IP + "/app/console/login/agreement2.do", shadowOf(webView).getLastLoadedUrl());
    }
}
