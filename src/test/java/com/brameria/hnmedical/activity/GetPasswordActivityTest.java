/*
 * Covers the two-step password reset. The first screen asks for an SMS code, which needs the
 * phone-state permission and an image code, then checks the code; the second screen takes the new
 * password twice. One test runs the whole flow from the login screen and proves only the new
 * password logs in. The other walks each validation and shows the server refusing a reset for
 * which no code was checked. askCode plays the permission prompt, so the granted and denied paths
 * are driven the same way.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GetPasswordActivityTest extends AccountTest {

    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /** Types the mobile, asks for a code and answers the permission prompt as the user would. */
    private static void askCode(GetPasswordActivity a, String mobile, boolean grant) {
        type(a, R.id.user_edit, mobile);
        click(a, R.id.get_code_btn);
        // Tapping the code button must first request READ_PHONE_STATE; the assertion fails here if
        // no request was made.
        assertEquals(PHONE_STATE[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) {
            // Granting on the application's shadow makes later permission checks agree with the
            // granted result delivered next.
            shadowOf(a.getApplication()).grantPermissions(PHONE_STATE);
        }
        // The result is delivered by hand with request code 111, since Robolectric shows no real
        // prompt.
        a.onRequestPermissionsResult(111, PHONE_STATE,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void resetsAForgottenPasswordSoOnlyTheNewOneLogsIn() {
        String mobile = newUser("13500000301", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        GetPasswordActivity a = next(login, GetPasswordActivity.class);
        askCode(a, mobile, true);
        answerImageCode();
        idleUntil(() -> "获取验证码成功".equals(lastToast()));
        type(a, R.id.code_edit, sms(mobile));
        click(a, R.id.get_password_btn);
        GetPasswordActivity2 b = next(a, GetPasswordActivity2.class);
        type(b, R.id.input_password, "newpass");
        type(b, R.id.input_password_2, "newpass");
        click(b, R.id.get_password_btn);
        idleUntil(b::isFinishing);
        assertEquals("密码重置成功", lastToast());
        // The second step's result code is fed back to the first screen, which then finishes too.
        shadowOf(a).receiveResult(new Intent(a, GetPasswordActivity2.class), shadowOf(b).getResultCode(), null);
        assertTrue("both steps close", a.isFinishing());

        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.user_edit, mobile);
        type(old, R.id.password_edit, "oldpass");
        ((CheckBox) old.findViewById(R.id.checkbox)).setChecked(true);
        click(old, R.id.login_btn);
        // The old password must be refused with the wrong-credentials message before the new one
        // is tried.
        idleUntil(() -> "用户名或密码错误".equals(lastToast()));
        login(mobile, "newpass");
    }

    @Test
    public void resetChecksEachStepAndTheServerWantsACheckedCode() {
        String mobile = newUser("13500000302", "keep");
        GetPasswordActivity a = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
        askCode(a, mobile, false);
        assertEquals("IMEI权限被拒，无法获取验证码,请去应用设置里开放相关权限", lastToast());
        click(a, R.id.get_password_btn);
        assertEquals("请先获取验证码", lastToast());
        askCode(a, "13500000309", true);
        answerImageCode();
        idleUntil(() -> "该手机号未注册".equals(lastToast()));

        askCode(a, mobile, true);
        answerImageCode();
        idleUntil(() -> "获取验证码成功".equals(lastToast()));
        click(a, R.id.get_password_btn);
        assertEquals("验证码不能为空", lastToast());
        // Whatever the real SMS code is, this picks a different six-digit code, so the check must
        // fail.
        type(a, R.id.code_edit, "000000".equals(sms(mobile)) ? "111111" : "000000");
        click(a, R.id.get_password_btn);
        idle(300);
        assertNull("a wrong code goes no further", nextScreen(a));

        // the second step as Android would start it, without a checked code
        GetPasswordActivity2 b = Robolectric.buildActivity(GetPasswordActivity2.class,
                new Intent().putExtra("phone", mobile)).setup().get();
        type(b, R.id.input_password, "x");
        type(b, R.id.input_password_2, "y");
        click(b, R.id.get_password_btn);
        // Mismatched passwords are caught on the device before any request is made.
        assertEquals("两次密码输入不一致", lastToast());
        type(b, R.id.input_password, "hijack");
        type(b, R.id.input_password_2, "hijack");
        click(b, R.id.get_password_btn);
        idleUntil(() -> "请先验证手机号".equals(lastToast()));
        assertFalse(b.isFinishing());
        // The stored hash is still that of the first password, so the refused request changed
        // nothing.
        assertEquals(StringUtil.md5("keep"), server.users.get(mobile).getString("pwd"));
    }
}
