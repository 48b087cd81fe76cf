/*
 * Collects a group introduction and a group name, and starts CreateGroupsActivity with both once
 * they are filled in, waiting for its result. When that screen returns result code 200 for this
 * request, this screen passes 200 back to its own caller and closes, so one finished group
 * creation closes both steps. The activity registers itself with AppManager in initView and is
 * removed from it in onDestroy.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.contact.CreateGroupContactBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;

public class CreateGroupsSetActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private EditText ggEdit, nameEdit;
	private CreateGroupContactBean contactBean;
	private String groupName, groupG;
	private static final int NEXT_STEEP = 0;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		ggEdit = (EditText) findViewById(R.id.gg_edit);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		contactBean = (CreateGroupContactBean) getIntent()
				.getSerializableExtra("bean");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
	}

	@Override
	public void rightOnClickListener(View v) {
		// The introduction is checked before the name, so with both empty only the introduction
		// toast appears. A field holding only spaces passes, since TextUtils.isEmpty tests length
		// alone.
		groupG = ggEdit.getText().toString();
		groupName = nameEdit.getText().toString();
		if (TextUtils.isEmpty(groupG)) {
			ToastUtil.show("请填写群组简介");
			return;
		}
		if (TextUtils.isEmpty(groupName)) {
			ToastUtil.show("请填写群组名称");
			return;
		}
		next();
	}

	private void next() {
		Intent intent = new Intent(CreateGroupsSetActivity.this,
				CreateGroupsActivity.class);
		intent.putExtra("groupname", groupName);
		intent.putExtra("groupgg", groupG);
		startActivityForResult(intent, NEXT_STEEP);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 200 code from the CreateGroupsActivity request closes this screen; a cancel or
		// any other code leaves it open for editing.
		if (resultCode == 200 && requestCode == NEXT_STEEP) {
			setResult(200);
			finish();
		}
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

	@Override
	protected int setContentView() {
		return R.layout.activity_create_groups_finish;
	}

	@Override
	protected void initRequestParams() {

	}

}
