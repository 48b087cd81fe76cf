/*
 * Gives every screen one start-up path and one way back to the login screen. A subclass supplies
 * only its layout id and the setup hooks. onCreate calls them so views are found before data fills
 * them and listeners are set last. reLogin is what the screens call when a response carries
 * errCode -100.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brameria.hnmedical.util.AppConfig;

/**
 * Base of the app's screens: sets the layout that setContentView() names, then runs initView,
 * initRequestParams, initData and setListener in that order. Subclasses register themselves with
 * AppManager.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The abstract setContentView() returns an int, so this calls the framework's layout-id
        // overload. It must come first because initView looks its views up in this layout.
        setContentView(setContentView());
        setWindowFiture();
        initView();
        initRequestParams();
        initData();
        setListener();
    }

    /**
     * @return the id of the screen's layout
     */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initRequestParams();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * Window adjustments that need the layout in place (status bar and the like).
     */
    protected void setWindowFiture() {
    }

    /**
     * Left empty, so a subclass that registers itself as the click listener overrides this, calls
     * super and switches on the view id.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The server ended the session (errCode -100): while logged in, opens ReLoginActivity, which
     * leads to the login screen with the given type (1: back to MainActivity afterwards).
     *
     * @param finish    whether this screen closes
     * @param loginCode the "type" handed to the login screen
     */
    public void reLogin(boolean finish, int loginCode) {
        reLogin(finish, loginCode, false);
    }

    /**
     * As reLogin(boolean, int); with clearLogin the local login state is dropped before the login
     * screen opens (the current device was removed from the account).
     */
    public void reLogin(boolean finish, int loginCode, boolean clearLogin) {
        // When the app holds no login, nothing happens at all: no login screen opens, and this
        // screen stays open even when finish is true.
        if (!AppConfig.getInstance().getIsLogin()) return;
        if (clearLogin) {
            ReLoginActivity.clearLogin();
        }
        Intent intent = new Intent(this, ReLoginActivity.class);
        intent.putExtra("type", loginCode);
        startActivity(intent);
        if (finish) finish();
    }
}
