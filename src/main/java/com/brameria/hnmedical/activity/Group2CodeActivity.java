/*
 * Shows a group's name and an image fetched from the server, for the GroupsDetailsBean passed
 * serialized in the intent under "bean". initView binds the views and reads the bean. initData
 * then sets the name and loads the server path from bean.getGroupImage(), prefixed with
 * HttpDomain.IP, into the code image view. The right action-bar text is cleared and its click does
 * nothing; the left one closes the screen. The activity registers with AppManager during setup and
 * unregisters on destroy.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.ShareUtil;
import com.brameria.hnmedical.widget.Actionbar;

/**
 * 群二维码
 */
public class Group2CodeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private ShareUtil shareUtil;
	private GroupsDetailsBean bean;
	private ImageView groupImage;
	private ImageView codeImage;
	private TextView groupName;

	@Override
	protected int setContentView() {
		return R.layout.activity_group_2_code;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		groupImage = (ImageView) findViewById(R.id.group_image);
		codeImage = (ImageView) findViewById(R.id.group_code);
		groupName = (TextView) findViewById(R.id.group_name);
		shareUtil = new ShareUtil(this);
		// Null when the extra is missing, and initData dereferences it without a check, so the
		// launching intent must supply it.
		bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
		actionbar.setRightTxt("");
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void initData() {
		groupName.setText(bean.getGroupName());
		// getGroupImage returns a path relative to the server, which is why HttpDomain.IP is
		// prepended.
		HNApplication.downloadImage(HttpDomain.IP + bean.getGroupImage(), codeImage);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);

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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
