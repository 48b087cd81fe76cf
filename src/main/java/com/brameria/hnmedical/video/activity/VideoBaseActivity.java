/*
 * Template base for the video screens. onCreate fixes the order of four setup hooks that
 * subclasses fill in, and clicks on views that use this activity as their listener are routed to
 * onClickEvent. Helpers cover toasts, a single tracked progress dialog, and network requests sent
 * through the application object.
 */
package com.brameria.hnmedical.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.video.network.HttpRequestAsyncTask;
import com.brameria.hnmedical.video.network.Request;
import com.brameria.hnmedical.video.util.NetUtil;
import com.brameria.hnmedical.widget.WaitProgressDialog;

/**
 * Base of the video screens: setContentLayout, dealLogicBeforeInitView, initView and
 * dealLogicAfterInitView run in that order; clicks go to onClickEvent.
 */
public abstract class VideoBaseActivity extends Activity implements View.OnClickListener {

    protected HNApplication softApplication;
    private WaitProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so all four hooks and getNetWorkDate can use it.
        softApplication = HNApplication.app;
        // The layout comes first so initView can find its views; logic that needs no views runs
        // before initView, and the rest after it.
        setContentLayout();
        dealLogicBeforeInitView();
        initView();
        dealLogicAfterInitView();
    }

    /**
     * Sets the screen's layout.
     */
    public abstract void setContentLayout();

    public abstract void dealLogicBeforeInitView();

    public abstract void initView();

    public abstract void dealLogicAfterInitView();

    public abstract void onClickEvent(View view);

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Closes any dialog already shown, so at most one is tracked and none is left open without
        // a reference.
        dismissProgressDialog();
        progressDialog = new WaitProgressDialog(this, "加载中...");
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        progressDialog = null;
    }

    /**
     * Sends the request when a network is up; otherwise tells the user and answers the listener
     * with no result, so that it can close its progress dialog.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener listener) {
        if (NetUtil.isNetDeviceAvailable(this)) {
            softApplication.requestNetWork(request, listener);
        } else {
            showToast(R.string.network_is_not_available);
            if (listener != null) {
                // Both arguments are null, so a listener must check for a missing result before
                // reading it.
                listener.onComplete(null, null);
            }
        }
    }
}
