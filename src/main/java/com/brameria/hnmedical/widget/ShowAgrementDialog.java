/*
 * Builds a dialog that shows the user-agreement text. In that text, the 《用户协议》 and 《隐私政策》 phrases
 * become blue, underlined links that open AgreeActivity and WebviewActivity. The dialog cannot be
 * cancelled. Its two buttons report an agree or not-agree code to the OnBtnClickListener, which
 * must be set before either button is pressed.
 */
package com.brameria.hnmedical.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.AgreeActivity;
import com.brameria.hnmedical.activity.WebviewActivity;

public class ShowAgrementDialog extends AlertDialog {

    //点击结果，回调给OnBtnClickListener
    public static final int ARGEE_TEXT_CLICK = 1;
    public static final int SECRET_TEXT_CLICK = 2;
    /**
     * Only these two codes are sent, by the agree and not-agree buttons; link taps open activities
     * directly and do not reach the listener.
     */
    public static final int ARGEE_BTN_CLICK = 3;
    public static final int NOT_ARGEE_BTN_CLICK = 4;


    /**
     * 协议开始的地方、结束的地方
     */
    private static int START_AG;
    /**
     * These bounds are static, so every instance shares them, and each initView call overwrites
     * them.
     */
    private static int END_AG;
    private static int START_SECRET;
    private static int END_SECRET;

    private Context context;
    private TextView agreeTv;
    private OnBtnClickListener listener;

    public ShowAgrementDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * AlertDialog calls onCreate on the first show, so the spans and button listeners are set up
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_user_agreement);
        initView();
    }

    private void initView() {
        agreeTv = (TextView) findViewById(R.id.userArgTv);
        String agreeContent = context.getResources().getString(R.string.user_arg_content);
        // indexOf returns -1 when a phrase is missing, so the span ranges below rely on both
        // phrases being present in the string resource.
        START_AG = agreeContent.indexOf("《用户协议》");
        // The end bound is exclusive: each phrase is 6 characters, so it covers start through
        // start+5.
        END_AG = START_AG + "《用户协议》".length();

        START_SECRET = agreeContent.indexOf("《隐私政策》");
        END_SECRET = START_SECRET + "《隐私政策》".length();

        SpannableString agreeSpanText = new SpannableString(agreeContent);

        ForegroundColorSpan agreeBtnS = new ForegroundColorSpan(context.getResources().getColor(R.color.btntextcolor_blue));
        ForegroundColorSpan secretBtnS = new ForegroundColorSpan(context.getResources().getColor(R.color.btntextcolor_blue));
        UnderlineSpan agreeUS = new UnderlineSpan();
        UnderlineSpan secretUS = new UnderlineSpan();
        // updateDrawState replaces the default ClickableSpan look, giving a blue colour, no link
        // underline and no shadow; the visible underline comes from the separate UnderlineSpan.
        ClickableSpan agreeCS = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, AgreeActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.btntextcolor_blue));
                ds.clearShadowLayer();
            }
        };
        ClickableSpan schtetCS = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebviewActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.btntextcolor_blue));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // The listener is read on each click, so setOnBtnClickListener has to be called before the
        // user can press a button.
        findViewById(R.id.agreeBtn).setOnClickListener(v -> listener.onClick(ARGEE_BTN_CLICK));
        findViewById(R.id.notAgreeBtn).setOnClickListener(v -> listener.onClick(NOT_ARGEE_BTN_CLICK));

        agreeSpanText.setSpan(agreeBtnS, START_AG, END_AG, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The underline runs from start+1 to end-1, leaving out the 《 and 》 brackets.
        agreeSpanText.setSpan(agreeUS, START_AG + 1, END_AG - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeSpanText.setSpan(agreeCS, START_AG, END_AG, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        agreeSpanText.setSpan(secretBtnS, START_SECRET, END_SECRET, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeSpanText.setSpan(secretUS, START_SECRET + 1, END_SECRET - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeSpanText.setSpan(schtetCS, START_SECRET, END_SECRET, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is required for ClickableSpan taps to be delivered, and the
        // transparent highlight hides the tap flash.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        agreeTv.setText(agreeSpanText);
        // With both settings off, the dialog can be closed only by code responding to the button
        // callbacks.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public interface OnBtnClickListener {
        void onClick(int result);
    }

}
