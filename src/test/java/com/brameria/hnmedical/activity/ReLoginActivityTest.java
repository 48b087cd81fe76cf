/*
 * Follows an edit made after the server ended the session. The user opens the nickname editor from
 * the My tab through the basic-info screen, and the server drops the token. Saving then fails,
 * clears the app's login and token, resets the My tab, and opens ReLoginActivity. The nickname is
 * left as it was on the server. From there the login screen opens with type 1, and logging in with
 * the remembered details returns to MainActivity.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.util.AppConfig;

import org.junit.Test;

public class ReLoginActivityTest extends AccountTest {

    @Test
    public void aSessionTheServerEndedLeadsToLoggingInAgain() {
        String mobile = newUser("13500000901", "pw9");
        login(mobile, "pw9");
        MainActivity main = myTab();
        // Row 0 of the My tab's list opens the basic-info screen, and row 1 there opens the
        // nickname editor.
        tapRow((AdapterView<?>) my(main).getView().findViewById(R.id.listView), 0);
        BasicsDocumentActivity basics = next(main, BasicsDocumentActivity.class);
        tapRow((AdapterView<?>) basics.findViewById(R.id.listView), 1);
        AlterNicknameActivity edit = next(basics, AlterNicknameActivity.class);

        server.sessions.remove(AppConfig.getInstance().getToken());  // the session ends on the server
        type(edit, R.id.edit, "李医生");
        right(edit);
        idleUntil(edit::isFinishing);
        ReLoginActivity relogin = next(edit, ReLoginActivity.class);
        assertEquals("您的登录已失效，请重新登录", text(relogin, R.id.relogin_msg));
        assertFalse(AppConfig.getInstance().getIsLogin());
        assertEquals("", AppConfig.getInstance().getToken());
        assertEquals("未登录", text(main, R.id.my_name));
        // The save never reached the server, so the user keeps the empty nickname.
        assertEquals("", server.users.get(mobile).getString("nickname"));

        click(relogin, R.id.relogin_btn);
        LoginActivity login = next(relogin, LoginActivity.class);
        assertEquals(1, login.getIntent().getIntExtra("type", 0));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        click(login, R.id.login_btn);  // the remembered mobile and password are filled in
        idleUntil(login::isFinishing);
        assertTrue(AppConfig.getInstance().getIsLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
