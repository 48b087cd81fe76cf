package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChatTestBase;
import com.hyphenate.chat.EMClient;
import com.zxing.code.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6: joining a group by scanning its code with the My tab's scan button. */
public class JoinGroupByScanTest extends ChatTestBase {

    @Test
    public void scanningAGroupsCodeJoinsItAndABadCodeSaysSo() throws Exception {
        String me = user("15700000601", "我自己");
        String zhang = user("15700000602", "张医生");
        signIn(zhang);
        String group = group();
        EMClient.getInstance().logout(true);
        signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4)).setChecked(true);
        idle(0);

        scan(main, "{\"groupid\":\"" + group + "\"}");
        idleUntil(() -> "已加入群".equals(lastToast()));
        assertTrue(EMClient.getInstance().groupManager().getGroup(group).getMembers().contains(me));

        // the code of a group that is no more
        scan(main, "{\"groupid\":\"1\"}");
        idleUntil(() -> "扫描错误".equals(lastToast()));
    }

    /** The My tab's scan button, and the scanner reading the text. */
    private static void scan(MainActivity main, String text) {
        Fragment my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            my = f instanceof MyFragment ? f : my;
        }
        find(my.getView().findViewById(R.id.actionbar), ImageButton.class, null).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(request).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, text)).create().get();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        org.robolectric.shadows.ShadowToast.reset();
    }
}
