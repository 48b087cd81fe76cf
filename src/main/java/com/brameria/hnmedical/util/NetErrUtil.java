/*
 * Manages a network-error overlay inside a given view. init finds the overlay, the retry text, its
 * container and a progress bar by id, shows the overlay only when NetUtils reports no connection,
 * and then wires up the retry handler. Tapping retry hides the retry row, shows the progress bar
 * and rechecks after TIME ms. On success it notifies the listener and hides the overlay; otherwise
 * it shows a toast and restores the retry row. getInstance returns a new instance on every call,
 * so the listener and views belong to that instance alone.
 */
package com.brameria.hnmedical.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;

/**
 * 有无网络加载dialog布局
 */
public class NetErrUtil {

    private static NetErrUtil netErrUtil;
    private RelativeLayout netLayout;
    private LinearLayout loadLayout;
    private TextView loadText;
    private ProgressBar loadBar;
    private OnNetErrListener onNetErrListener;
    /**
     * The delay in milliseconds between tapping retry and rechecking the connection.
     */
    private static final int TIME = 3000;


    public static NetErrUtil getInstance() {
        netErrUtil = new NetErrUtil();
        return netErrUtil;
    }

    public void setOnNetErrListener(OnNetErrListener listener) {
        this.onNetErrListener = listener;
    }

    /**
     * The view must contain all four ids; init has to run before any retry tap, since the click
     * handler uses the fields set here.
     */
    public void init(View view) {
        netLayout = (RelativeLayout) view.findViewById(R.id.err_layout);
        loadLayout = (LinearLayout) view.findViewById(R.id.refresh_load);
        loadText = (TextView) view.findViewById(R.id.load);
        loadBar = (ProgressBar) view.findViewById(R.id.load_bar);

        //判断是否有网络
        if (!getNetWork()) {
            netLayout.setVisibility(View.VISIBLE);
        } else {
            netLayout.setVisibility(View.GONE);
        }

        setListener();
    }

    private void setListener() {
        loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLayout.setVisibility(View.GONE);
                loadBar.setVisibility(View.VISIBLE);
                // View.postDelayed runs the recheck on the UI thread, so it can change visibility
                // directly.
                loadBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getNetWork()) {

                            if (onNetErrListener != null) {
                                onNetErrListener.onNetConnected();
                            }

                            netLayout.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show("加载失败，请检查网络稍后再试");
                            loadLayout.setVisibility(View.VISIBLE);
                            loadBar.setVisibility(View.GONE);
                        }
                    }
                }, TIME);
            }
        });
    }


    //检查网络
    private boolean getNetWork() {
        return NetUtils.isConnected(HNApplication.app);
    }


    public interface OnNetErrListener {
        void onNetConnected();
    }
}
