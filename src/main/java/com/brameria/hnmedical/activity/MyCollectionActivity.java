package com.brameria.hnmedical.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.fragment.CollectionInformationFragment;
import com.brameria.hnmedical.fragment.CollectionVideoFragment;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Switches between two favourites lists, videos and information, held as fragments in one
     * container. The radio button at index i selects the fragment at index i in list. Only the
     * video fragment is added at start; the other is added the first time its button is checked,
     * and after that fragments are shown and hidden rather than replaced. The activity registers
     * with AppManager in initView and is removed from it in onDestroy.
     */
    private Actionbar actionbar;
    private RadioGroup radioGroup;
    private FragmentManager manager;
    /**
     * The order must match the RadioGroup's children: index 0 is video and index 1 is information.
     */
    private List<Fragment> list;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initFragmentData();
        RadioButton textView = (RadioButton) radioGroup.getChildAt(0);
        // Enlarges the first button to match the video fragment shown at start; unchecked buttons
        // use 16.
        textView.setTextSize(20);
    }

    private void initFragmentData() {
        manager = getSupportFragmentManager();
        list = new ArrayList<>();
        list.add(new CollectionVideoFragment());
        list.add(new CollectionInformationFragment());
        // Only the first fragment is added now; the information fragment is created here but added
        // to the container when its button is first checked.
        manager.beginTransaction().add(R.id.container, list.get(0)).commit();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void rightOnClickListener(View v) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = manager.beginTransaction();
        // Assumes every child of radioGroup is a RadioButton and that there are no more children
        // than list has fragments.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton textView = (RadioButton) radioGroup.getChildAt(i);
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                textView.setTextSize(20);
                // Fragments that are already visible are left alone; a fragment not yet added is
                // added once and then shown.
                if (list.get(i).isHidden() || !list.get(i).isAdded()) {
                    if (!list.get(i).isAdded()) {
                        ft.add(R.id.container, list.get(i));
                    }
                    ft.show(list.get(i));
                }
            } else {
                textView.setTextSize(16);
                // Other fragments are hidden rather than removed, so they keep their state while
                // another tab is showing.
                ft.hide(list.get(i));
            }
        }
        // All add, show and hide steps are applied in one transaction.
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added to AppManager in initView.
        AppManager.getAppManager().finishActivity(this);
    }

}
