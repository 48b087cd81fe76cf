/*
 * Opens when the login must be redone: it clears the local login once on opening and then waits
 * for one of two buttons. The login button opens LoginActivity with the same type extra; the other
 * button only closes this screen. Touching outside does not close it, so the user must choose.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.hyphenate.chat.EMClient;

import org.simple.eventbus.EventBus;

/**
 * Opened by reLogin when the server has ended the session: drops the local login, tells the user,
 * and leads to LoginActivity with the same "type" (1: MainActivity follows the login).
 */
public class ReLoginActivity extends BaseActivity {

    private int type;

    /**
     * Marks the app logged out, as the account screens do, and tells the screens that show the
     * user.
     */
    static void clearLogin() {
        AppConfig config = AppConfig.getInstance();
        // Returns early when already logged out, so a second call neither posts Logout again nor
        // logs out of the chat client.
        if (!config.getIsLogin()) return;
        config.setIsLogin(false);
        config.setAutoLogin(false);
        config.setToken("");
        EventBus.getDefault().post(new Logout());
        EMClient.getInstance().logout(true);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_relogin;
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is absent, and is passed on unchanged to LoginActivity.
        type = getIntent().getIntExtra("type", 0);
        setFinishOnTouchOutside(false);
        clearLogin();
    }

    @Override
    protected void initRequestParams() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.relogin_btn).setOnClickListener(this);
        findViewById(R.id.relogin_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relogin_btn) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        // Both buttons close this screen; only the login button opens LoginActivity first.
        finish();
    }
}
