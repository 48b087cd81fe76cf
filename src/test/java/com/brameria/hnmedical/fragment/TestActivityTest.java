/*
 * Checks that TestActivity resolves through the package manager and renders a sample link when
 * built with that intent. Its text must contain the file name, and its first URLSpan must point to
 * the given URL and cover exactly the link label.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brameria.hnmedical.AppTest;
import com.brameria.hnmedical.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sample screen opens from its manifest entry and renders its HTML snippet. */
public class TestActivityTest extends AppTest {

    @Test
    public void showsTheSampleTextAndLink() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(app(), TestActivity.class));
        // getActivityInfo throws NameNotFoundException for a component that is not declared, which
        // fails the test here.
        assertEquals(TestActivity.class.getName(), app().getPackageManager().getActivityInfo(intent.getComponent(), 0).name);
        TestActivity a = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        TextView text = (TextView) a.findViewById(R.id.text);
        assertTrue(text.getText().toString().contains("张三-淋巴瘤的诊断与治疗.mp4"));
        // The cast holds only if the text was set as spanned text, such as parsed HTML.
        Spanned shown = (Spanned) text.getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals("http://www.baidu.com", links[0].getURL());
        assertEquals("复习资料", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
    }
}
