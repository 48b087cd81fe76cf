/*
 * Lets the user edit their physician practice code and save it to the server through
 * modifyUserInfo.do. The current value arrives in the "dCode" extra; the placeholder text 未填写 is
 * shown as a hint instead of as editable text. The right action bar button validates the entry and
 * posts it together with the auth JSON and user id prepared in initRequestParams, so that method
 * must have run before a save. On success the screen returns 200 and finishes.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.basics.RequestAlterBasicsBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.StringUtil;
import com.brameria.hnmedical.util.TextUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterDoctorCodingActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private EditText editText;

	/**
	 * Holds the code from the intent at first, then whatever the field contains when save is
	 * pressed.
	 */
	private String dCode = "";
	private RequestParams requestParams;
	private RequestAlterBasicsBean basicsBean;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		editText = (EditText) findViewById(R.id.edit);
		dCode = getIntent().getStringExtra("dCode");
		if (dCode.equals("未填写")) {
			editText.setHint("未填写");
		} else {
			editText.setText(dCode);
		}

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
	protected void initRequestParams() {
		requestParams = new RequestParams();
		basicsBean = new RequestAlterBasicsBean();
		requestParams.put("auth", new Gson().toJson(new Auth()));
		basicsBean.setId(AppConfig.getInstance().getUserData().getUser().getId() + "");
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_alter_doctor_code;
	}

	@Override
	public void rightOnClickListener(View v) {
		dCode = editText.getText().toString();
		// TextUtil.isEmpty gets the message to show for an empty entry, and a false result stops
		// the save. Past that, StringUtil.isNumeric must accept the code and it may be at most 30
		// characters: "12345" passes, "12a45" fails the numeric test, and a 31-digit string fails
		// the length test.
		if (!TextUtil.isEmpty(dCode, "执业编码不能为空")) {
			return;
		} else if (!StringUtil.isNumeric(dCode)||dCode.length()>30) {
			ToastUtil.show("请输入正确的医师执业编码");
			return;
		}
		alter();
	}

	private void alter() {
		if (!NetUtils.isConnected(AlterDoctorCodingActivity.this)) {
			ToastUtil.show("当前无网络连接");
			return;
		}
		// The validated code goes into the certificate field. The bean is then serialised as the
		// info parameter, next to the auth entry already in requestParams.
		basicsBean.setCertificate(dCode);
		requestParams.put("info", new Gson().toJson(basicsBean));

		HttpUtil.post(HttpDomain.IP + "/app/user/modifyUserInfo.do", requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						try {
							// errCode 0 means saved, and -100 hands off to reLogin. Any other
							// value shows the server's msg text. A body that is not JSON is only
							// logged, and the screen stays open.
							int errCode = new JSONObject(new String(bytes)).optInt("errCode");
							if (0 == errCode) {
								setResult(200);
								finish();
							} else if (-100 == errCode) {
								reLogin(true, 1);
							} else {
								ToastUtil.show(new JSONObject(new String(bytes)).optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						ToastUtil.show("请求失败");
					}
				});
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
