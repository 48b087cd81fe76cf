/*
 * Checks that starting the application leaves initApp unrun until the privacy consent flag is
 * stored, and runs it exactly once on a later start after consent. The later start is built as a
 * second HNApplication on the first one's base context, so it reads the same shared preferences,
 * and it is unregistered from the default EventBus afterwards.
 */
package com.brameria.hnmedical.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brameria.hnmedical.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.simple.eventbus.EventBus;

public class HNApplicationTest extends AppTest {

    @Test
    public void aLaterStartSetsTheAppUpOnceConsented() {
        HNApplication first = (HNApplication) app();
        // the first start: no consent yet, so onCreate left initApp alone
        assertTrue(ShadowLog.getLogsForTag("initApp()").isEmpty());

        // a later start (the host makes the Application anew, in a new process): consent given, onCreate calls initApp
        app().getSharedPreferences("Privacyagreement", Context.MODE_PRIVATE).edit().putBoolean("isshow", true).commit();
        HNApplication later = new HNApplication();
        later.attachBaseContext(first.getBaseContext());
        later.onCreate();
        EventBus.getDefault().unregister(later);
        assertEquals(1, ShadowLog.getLogsForTag("initApp()").size());
    }
}
