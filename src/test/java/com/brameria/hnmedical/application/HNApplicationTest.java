package com.brameria.hnmedical.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.Exception.CrashHandler;
import com.brameria.hnmedical.util.CityUtil;
import com.brameria.hnmedical.video.bean.InitBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HNApplicationTest extends AppTest {

    @Test
    public void startRegistersForEventsAndSetsUpOnceConsented() throws Exception {
        HNApplication first = (HNApplication) app();
        // the first start: no consent yet, so onCreate left initApp alone
        assertTrue(ShadowLog.getLogsForTag("initApp()").isEmpty());
        EventBus.getDefault().post(new InitBean());
        assertFalse(ShadowLog.getLogsForTag("initSDK()").isEmpty());

        // a later start (the host makes the Application anew, in a new process): consent given, onCreate calls initApp
        freshProcess();
        app().getSharedPreferences("Privacyagreement", Context.MODE_PRIVATE).edit().putBoolean("isshow", true).commit();
        HNApplication later = new HNApplication();
        later.attachBaseContext(first.getBaseContext());
        later.onCreate();
        EventBus.getDefault().unregister(later);
        assertEquals(1, ShadowLog.getLogsForTag("initApp()").size());

        assertTrue(HNApplication.imageLoader.isInited());
        JSONObject auth = JSON.parseObject(later.getAuthJsonObject(""));
        assertEquals(later.getAppInfo().appKey, auth.getString("app_key"));
        assertEquals(1, auth.getIntValue("app_version"));
        assertEquals("0", auth.getString("uid"));
        EMOptions options = EMClient.getInstance().getOptions();
        assertTrue(EaseUI.getInstance().getContext() instanceof HNApplication);
        assertFalse(options.getAutoLogin() || options.getAcceptInvitationAlways());
        assertTrue(options.isAutoAcceptGroupInvitation());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        List<String> cities = new ArrayList<>();
        JSONArray provinces = (JSONArray) server.content("provinces");
        for (int i = 0; i < provinces.size(); i++) {
            JSONArray citys = provinces.getJSONObject(i).getJSONArray("citys");
            for (int k = 0; k < citys.size(); k++) {
                cities.add(citys.getJSONObject(k).getString("cityName"));
            }
        }
        cities.addAll(Arrays.asList("*上海市", "*北京市", "*杭州市", "*天津市"));
        idleUntil(() -> !CityUtil.getCityList().isEmpty());
        assertEquals(cities, CityUtil.getCityList());
    }

    /** What initApp sets, as a new process has it (earlier tests in this JVM may have set it). */
    private static void freshProcess() throws Exception {
        HNApplication.imageLoader = null;
        Field appInfo = HNApplication.class.getDeclaredField("appInfo");
        appInfo.setAccessible(true);
        appInfo.set(null, null);
        Field isLogin = HNApplication.class.getDeclaredField("isLogin");
        isLogin.setAccessible(true);
        isLogin.set(null, false);
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field requesting = CityUtil.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.set(null, false);
        Field cityList = CityUtil.class.getDeclaredField("cityList");
        cityList.setAccessible(true);
        ((List<?>) cityList.get(null)).clear();
    }
}
