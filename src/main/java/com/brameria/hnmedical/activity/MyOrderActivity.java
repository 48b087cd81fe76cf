/*
 * Order screen with two tabs, unfinished and finished payments, switched by a RadioGroup.
 * initFragmentData creates both fragments but adds only the unfinished one to the container.
 * onCheckedChanged adds the other one the first time it is selected, and after that only shows and
 * hides, so each fragment keeps its state across tab switches.
 */
package com.brameria.hnmedical.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.fragment.FinishPayFragment;
import com.brameria.hnmedical.fragment.UnFinishPayFragment;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Actionbar actionbar;
	private RadioGroup radioGroup;
	private FragmentManager manager;
	private List<Fragment> list;

	@Override
	protected int setContentView() {
		return R.layout.activity_my_order;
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
	}

	/** initFragmentData */
	private void initFragmentData() {
		manager = getSupportFragmentManager();
		// The order of this list must match the order of the RadioGroup's children, because
		// onCheckedChanged uses the child index as the list index.
		list = new ArrayList<Fragment>();
		Fragment unFinishFragment = new UnFinishPayFragment();
		list.add(unFinishFragment);
		Fragment finishFragment = new FinishPayFragment();
		list.add(finishFragment);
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
		MyOrderActivity.this.finish();
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = manager.beginTransaction();
		// Walks every child of the group in one transaction. The checked fragment is added if
		// needed and shown only when it is hidden or not yet added, and every other fragment is
		// hidden. The group must have no more children than list holds, or list.get fails.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				if (list.get(i).isHidden() || !list.get(i).isAdded()) {
					if (!list.get(i).isAdded()) {
						transaction.add(R.id.container, list.get(i));
					}
					transaction.show(list.get(i));
				}
			} else {
				transaction.hide(list.get(i));
			}
		}
		transaction.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
