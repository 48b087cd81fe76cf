/*
 * Shows one friend request in a single-row list and lets the user agree to it or ignore it. A
 * button tap in the adapter reaches answer, which skips requests already handled, shows a wait
 * dialog and calls the SDK on a new thread. Back on the main thread, saveManaged writes the
 * handled state to the local table and updates the row in memory, so the adapter redraws it with
 * the answer.
 */
package com.brameria.hnmedical.activity;

import android.view.View;
import android.widget.ListView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MessageDetailsAdapter;
import com.brameria.hnmedical.bean.MessageModel;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend request opened from FriendsMessageFragment ("data": its MessageModel). Agreeing or
 * ignoring answers the request through the chat SDK (the requester is userName, a mobile), then
 * stores the request as handled (manage 1, read) and returns 200 so the list and the unread counts
 * are refreshed.
 */
public class MessageDetailsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		MessageDetailsAdapter.OnAddOrOverlookFriendsListener {

	private Actionbar actionbar;
	private ListView listView;
	private List<MessageModel> list;
	private MessageDetailsAdapter adapter;
	private WaitProgressDialog dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_message_details;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (ListView) findViewById(R.id.listView);
		dialog = new WaitProgressDialog(this, "正在处理...");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	protected void initData() {
		list = new ArrayList<MessageModel>();
		MessageModel model = (MessageModel) getIntent().getSerializableExtra("data");
		if (model != null) {
			// Without the extra the list stays empty and no answer can be given.
			list.add(model);
		}
		adapter = new MessageDetailsAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		adapter.setListener(this);
	}

	@Override
	public void onAddFriendsListener(int position) {
		answer(position, true);
	}

	@Override
	public void onOverlookFriendsListener(int position) {
		answer(position, false);
	}

	/**
	 * The SDK call blocks, so it runs off the main thread; the outcome is shown on it.
	 */
	private void answer(final int position, final boolean agree) {
		final MessageModel model = list.get(position);
		// A request already handled (manage 1) is not sent again, so a second tap after a success
		// does nothing.
		if (model.getManage() == 1) {
			return;
		}
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					if (agree) {
						EMClient.getInstance().contactManager().acceptInvitation(model.getUserName());
					} else {
						EMClient.getInstance().contactManager().declineInvitation(model.getUserName());
					}
				} catch (HyphenateException e) {
					LogUtil.e("MessageDetailsActivity->" + e.getDescription());
					error = e.getDescription();
				}
				// Copied into a final local so the main-thread runnable can read it.
				final String failure = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the screen closed while the SDK call ran, nothing more happens,
						// including the database update.
						if (isFinishing()) {
							return;
						}
						dialog.dismiss();
						// On failure nothing is stored, so the request stays open and can be tried
						// again.
						if (failure != null) {
							ToastUtil.show("操作失败");
							return;
						}
						saveManaged(model, agree ? "已同意" : "已忽略");
					}
				});
			}
		}).start();
	}

	/**
	 * Stores the request as handled, keeping what was stored with it (reason, nickname); userId is
	 * my mobile, which scopes the row to this account.
	 */
	private void saveManaged(MessageModel model, String manageContent) {
		DBUtil dbUtil = DBUtil.getInstance(this);
		InviteFriendsBean bean = null;
		// The rows that query(0) returns are cast to InviteFriendsBean, and the one with this
		// request's _id becomes the base. That way, stored fields the model does not carry are
		// kept.
		List<?> stored = dbUtil.query(0);
		for (int i = 0; i < stored.size(); i++) {
			InviteFriendsBean item = (InviteFriendsBean) stored.get(i);
			if (item.get_id() == model.get_id()) {
				bean = item;
				break;
			}
		}
		// When no stored row matches, a new bean is built from the model, and the model's title
		// becomes the nickname.
		if (bean == null) {
			bean = new InviteFriendsBean();
			bean.set_id(model.get_id());
			bean.setTime(model.getTime());
			bean.setUsername(model.getUserName());
			bean.setNickname(model.getTitle());
		}
		bean.setUserId(AppConfig.getInstance().getUserData().getUser().getMobile());
		bean.setManage(1);
		bean.setManageContent(manageContent);
		// The whole bean is stored as JSON under the request's _id, with the same 0 that query
		// used.
		dbUtil.update(new Gson().toJson(bean), model.get_id() + "", 0);

		// The in-memory model is changed as well, because the adapter draws from it and not from
		// the database.
		model.setManage(1);
		model.setManageContent(manageContent);
		adapter.notifyDataSetChanged();
		ToastUtil.show(manageContent);
		// setResult only records the code; the screen stays open until the user leaves it.
		setResult(200);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void rightOnClickListener(View v) {
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
