/*
 * Fixes the order in which subclasses set up their view, and gives them a shared way to send the
 * user to re-login.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.hnmedical.activity.ReLoginActivity;
import com.brameria.hnmedical.util.AppConfig;

/**
 * Base of the tab and page fragments: inflates setContentView() (called once per view), then runs
 * initView(root), initRequestParams, initData and setListener.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setContentView(), container, false);
        // Views are found before data is loaded, so initData can fill them; listeners come last,
        // once everything they touch exists.
        initView(view);
        initRequestParams();
        initData();
        setListener();
        return view;
    }

    /**
     * Returns the layout resource id, not a view.
     */
    protected abstract int setContentView();

    protected abstract void initView(View view);

    protected abstract void initRequestParams();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * The server ended the session: while logged in, opens ReLoginActivity with the given "type";
     * finish closes the host activity.
     */
    public void reLogin(boolean finish, int loginCode) {
        FragmentActivity activity = getActivity();
        // Does nothing once the fragment is detached or the user is no longer logged in.
        if (activity == null || !AppConfig.getInstance().getIsLogin()) return;
        Intent intent = new Intent(activity, ReLoginActivity.class);
        intent.putExtra("type", loginCode);
        startActivity(intent);
        if (finish) activity.finish();
    }
}
