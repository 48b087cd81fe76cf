/*
 * Shows a fixed HTML fragment with a paragraph, a link and an image (whose address is built from
 * HttpDomain.IP) in a TextView through RichText, and clears it in onDestroy.
 */
package com.brameria.hnmedical.fragment;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.zzhoujay.richtext.RichText;

public class TestActivity extends AppCompatActivity {
    private TextView textView;
    private RichText richText;
    String test1="<p>\n\t&nbsp;&nbsp;张三-淋巴瘤的诊断与治疗.mp4\n</p>\n<p>\n\t<a href=\"http://www.baidu.com\" target=\"_blank\">复习资料</a>\n</p>\n<p>\n\t<img src=\"" + HttpDomain.IP + "/img/video/20220429/c9ec52dc10804fdc812efc00b29c005c.jpg\" alt=\"\" />\n</p>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        textView = (TextView) findViewById(R.id.text);

        // RichText parses the HTML and loads the image into the TextView.
        richText = RichText.from(test1).into(textView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() releases RichText's resources and the field is dropped so the destroyed activity
        // holds no reference.
        richText.clear();
        richText = null;
    }
}
