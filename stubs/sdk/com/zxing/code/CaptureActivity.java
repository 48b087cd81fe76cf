/*
 * Stand-in for the app's QR code scanner screen (com.zxing.code.CaptureActivity, a camera + zxing
 * scanner): there is no camera here. Started for a result, it returns the scanned text under both
 * keys the callers read, "result" (MyFragment) and "qr_scan_result" (AliyunUrlPlayFragment), with
 * RESULT_OK; RESULT_CANCELED when there is no text. The text is the EXTRA_SCAN_TEXT extra of the
 * starting Intent when given (the screen then closes at once); otherwise the screen asks for it:
 * the user types or pastes what the code holds and confirms.
 */
package com.zxing.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** Intent extra with the text to return as if it had been scanned. */
    public static final String EXTRA_SCAN_TEXT = "scan_text";

    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (!TextUtils.isEmpty(given)) {
            finishWith(given);
            return;
        }

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        TextView hint = new TextView(this);
        hint.setText("无法使用相机扫描，请输入二维码内容");
        hint.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(hint);

        mInput = new EditText(this);
        mInput.setHint("二维码内容");
        root.addView(mInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    mInput.setError("请输入二维码内容");
                    return;
                }
                finishWith(text);
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    private void finishWith(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("qr_scan_result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
