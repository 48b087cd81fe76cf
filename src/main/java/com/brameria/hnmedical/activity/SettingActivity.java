/*
 * In initView the screen finds its views and registers with the event bus and AppManager;
 * onDestroy undoes both. initData sets the logout button's visibility, and every Logout or
 * UserDataBean event sets it again. All clicks go through onClick, which routes them by view id.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.UserDataBean;
import com.brameria.hnmedical.bean.login.Logout;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.HNDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 设置: help, feedback, my devices, about us, cancel account, and logging out. My devices and
 * cancelling the account need a user, so a guest is sent to log in first. The logout button shows
 * only while logged in; after a confirmation it logs out through HNDialog.logout(), which clears the
 * login state, posts Logout (this screen and the tabs refresh on it) and leaves the chat server.
 */
public class SettingActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

    private Actionbar actionbar;
    private Button logoutBtn;
    private HNDialog dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        // Registered here and unregistered in onDestroy, so the bus stops delivering Logout and
        // UserDataBean events to this screen once it is destroyed.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void initData() {
        showLoginState();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        findViewById(R.id.help_text).setOnClickListener(this);
        findViewById(R.id.feedback_text).setOnClickListener(this);
        findViewById(R.id.device_text).setOnClickListener(this);
        findViewById(R.id.about_text).setOnClickListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    private void showLoginState() {
        // GONE rather than INVISIBLE, so the layout closes the gap when nobody is logged in.
        logoutBtn.setVisibility(AppConfig.getInstance().getIsLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the login screen when no user is logged in, so callers only return on false.
     */
    private boolean isLogin() {
        if (!AppConfig.getInstance().getIsLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then routes by view id and ignores
        // unknown ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.help_text:
                startActivity(new Intent(this, HNHelpActivity.class));
                break;
            case R.id.feedback_text:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.device_text:
                if (isLogin()) {
                    startActivity(new Intent(this, MyDeviceActivity.class));
                }
                break;
            case R.id.about_text:
                startActivity(new Intent(this, AboutMyActivity.class));
                break;
            case R.id.cancel_text:
                if (isLogin()) {
                    startActivity(new Intent(this, CancelAccountActivity.class));
                }
                break;
            case R.id.logout_btn:
                // Checked again because the login may have ended while the button was still
                // showing.
                if (AppConfig.getInstance().getIsLogin()) {
                    confirmLogout();
                }
                break;
            default:
                break;
        }
    }

    private void confirmLogout() {
        dialog = new HNDialog(this);
        dialog.setDialogDefaultLayout("确定要退出登录吗？");
        dialog.setOnDialogConfirmOrCancelListener(new HNDialog.OnDialogConfirmOrCancelListener() {
            @Override
            public void onDialogConfirmListener() {
                // The dialog closes before the logout runs, and the toast confirms it afterwards.
                dialog.dismiss();
                dialog.logout();
                ToastUtil.show("已退出登录");
            }

            @Override
            public void onDialogCancelListener() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 用户退出
     */
    @Subscriber
    private void logout(Logout logout) {
        // Hides the logout button, whether the logout came from this screen or from elsewhere.
        showLoginState();
    }

    /**
     * 用户登录
     */
    @Subscriber
    private void login(UserDataBean bean) {
        // A login on another screen shows the logout button again when the user returns here.
        showLoginState();
    }

    @Override
    public void leftOnClickListener(View v) {
        // The action bar's back arrow closes the screen; its right action does nothing.
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }
}
