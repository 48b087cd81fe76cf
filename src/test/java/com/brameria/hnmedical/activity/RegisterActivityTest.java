/*
 * Drives registration from the login screen's right button and checks each refusal on the way.
 * fill() gets the image code and then the SMS code, and fills the form, without sending it. The
 * first test registers and logs in with the new account. The second covers four refusals: a wrong
 * image code, a taken mobile, a password mismatch and a wrong SMS code. It then covers a server
 * failure, and at the end no account exists.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.server.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AccountTest {

    /** Gets the image code, then the SMS code, and fills the form in; returns without pressing register. */
    static void fill(RegisterActivity a, String mobile, String password) {
        type(a, R.id.user_edit, mobile);
        click(a, R.id.get_code_btn);
        // The SMS request waits on the image-code dialog, so it is answered before the success
        // toast can appear.
        answerImageCode();
        idleUntil(() -> "获取验证码成功".equals(lastToast()));
        // sms() reads back the code the server sent to this mobile.
        type(a, R.id.code_edit, sms(mobile));
        type(a, R.id.password_edit, password);
        type(a, R.id.confirm_password_edit, password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
    }

    static void register(RegisterActivity a, String mobile, String password) {
        fill(a, mobile, password);
        click(a, R.id.register_btn);
    }

    @Test
    public void registersWithImageAndSmsCodesAndTheNewAccountLogsIn() {
        String mobile = "13500000201";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        right(login);
        RegisterActivity reg = next(login, RegisterActivity.class);
        register(reg, mobile, "newpass1");
        idleUntil(reg::isFinishing);
        assertEquals("注册成功", lastToast());
        login(mobile, "newpass1");
    }

    @Test
    public void registerChecksItsFieldsAndReportsTheServersRefusals() {
        String taken = newUser("13500000202", "pw");
        String mobile = "13500000203";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        // a wrong image code keeps the dialog; a taken mobile gets no SMS code
        type(a, R.id.user_edit, taken);
        click(a, R.id.get_code_btn);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_icon_verify_code)).setText("????");
        // A wrong code gives a toast and leaves the dialog open for another try.
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals("验证码输入错误", lastToast());
        assertTrue(d.isShowing());
        answerImageCode();
        // With the right image code, the server refuses a mobile that already has an account.
        idleUntil(() -> "该手机号已注册".equals(lastToast()));

        fill(a, mobile, "pw1");
        type(a, R.id.confirm_password_edit, "pw2");
        click(a, R.id.register_btn);
        // The check runs without waiting, so the mismatch is caught on the screen before any
        // request.
        assertEquals("两次密码输入不一致", lastToast());
        type(a, R.id.confirm_password_edit, "pw1");
        // Picks a six-digit code that cannot match the one sent.
        type(a, R.id.code_edit, "000000".equals(sms(mobile)) ? "111111" : "000000");
        click(a, R.id.register_btn);
        idleUntil(() -> "验证码错误".equals(lastToast()));
        // Makes the server fail the register request. The finally block clears it, so the failure
        // cannot reach other tests.
        AccountApi.unavailable.add("/user/regeist.do");
        try {
            type(a, R.id.code_edit, sms(mobile));
            click(a, R.id.register_btn);
            idleUntil(() -> "请求失败".equals(lastToast()));
        } finally {
            AccountApi.unavailable.clear();
        }
        // None of the refused or failed tries left an account for this mobile.
        assertFalse(server.users.containsKey(mobile));
    }
}
