/*
 * A bottom-docked dialog for typing a short message. The constructor loads the layout and sizes
 * the window across the screen. It then routes three triggers (text changes, the keyboard's send
 * action and the send button) to two private steps, updateCount and send. The length limit and the
 * counter both read maxNumber, so setMaxNumber keeps them in step. The one listener hears each
 * send and each real close. show puts focus in the box so the keyboard comes up, and dismiss hides
 * the keyboard first.
 */
package com.brameria.hnmedical.alivcvideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.hnmedical.R;

/**
 * Comment input docked at the bottom above the keyboard: a text box limited to a maximum length,
 * a "count/max" counter and 发送. Send hands the text to the listener, then clears and closes.
 */
public class InputTextMsgDialog extends Dialog {

    private final EditText etInput;
    private final TextView tvCount;
    /**
     * Default limit; the constructor applies it through setMaxNumber, so a fresh dialog shows
     * 0/200.
     */
    private int maxNumber = 200;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        etInput = (EditText) findViewById(R.id.et_input_message);
        tvCount = (TextView) findViewById(R.id.tv_input_count);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_input_send);

        // getWindow can be null for a dialog not attached to a window, so the layout settings are
        // guarded.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // STATE_VISIBLE opens the keyboard with the dialog, and ADJUST_RESIZE shrinks the
            // window so the bar stays above the keyboard instead of under it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear in send, so the counter never lags
                // behind the text.
                updateCount();
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; returning false for other actions lets the
                // EditText handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Installs the length filter and writes the first counter text; without it the counter
        // would stay empty until the first keystroke.
        setMaxNumber(maxNumber);
    }

    private void send() {
        // Empty or whitespace-only text is still delivered; any check on it is left to the
        // listener.
        String msg = etInput.getText().toString();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(msg);
        }
        // Cleared before closing so the next show starts empty; the clear also resets the counter
        // to 0/max.
        etInput.setText("");
        dismiss();
    }

    private void updateCount() {
        tvCount.setText(etInput.getText().length() + "/" + maxNumber);
    }

    /** The longest text that can be typed. */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Replaces every filter on the box with this one. With a limit of 50, pasting 60
        // characters keeps the first 50 and the counter reads 50/50.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNumber)});
        updateCount();
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show, once the window exists, so the visible-keyboard
        // mode has a focused field to type into.
        etInput.requestFocus();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, which clears the showing state, so the listener's dismiss
        // fires once per real close and not when an already closed dialog is dismissed again.
        boolean wasShowing = isShowing();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token while the dialog is still attached, so the keyboard is
            // closed before the window goes away.
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
        super.dismiss();
        if (wasShowing && mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }

    /**
     * Both callbacks run on the thread that calls send or dismiss; during a send, onTextSend comes
     * first and then dismiss.
     */
    public interface OnTextSendListener {
        /** 发送 was pressed with this text (not trimmed). */
        void onTextSend(String msg);

        /** The dialog closed. */
        void dismiss();
    }
}
