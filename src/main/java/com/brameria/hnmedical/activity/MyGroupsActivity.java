/*
 * Shows the groups the signed-in user belongs to in a list, and opens a group chat or the
 * group-creation screen from it. getGroupList asks the Hyphenate SDK for the joined groups on a
 * worker thread and copies each group's id and name into a GroupsBean. It hands the new list to
 * the handler, which swaps it into the list the adapter reads and redraws. initData must build the
 * list and adapter before the first fetch, because the handler writes into them. Returning from
 * either child screen with result code 200 runs the same fetch again.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.MyGroupsAdapter;
import com.brameria.hnmedical.bean.contact.GroupsBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		AdapterView.OnItemClickListener {
	private static final int CREATE_GROUP = 1;
	private static final int CHAT_GROUP = 2;
	private Actionbar actionbar;
	private ListViewForScrollView listView;
	private List<GroupsBean> list;
	private MyGroupsAdapter adapter;
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on the main thread, where adapter updates are allowed. Only messages
	 * tagged with arg1 200 are applied.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 200) {
				list.clear();
				list.addAll((List<GroupsBean>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_my_groups;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		initListData();
		getGroupList();
	}

	/**
	 * init listData
	 */
	private void initListData() {
		list = new ArrayList<GroupsBean>();
		adapter = new MyGroupsAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initRequestParams() {

	}

	/**
	 * get GroupListData
	 */
	private void getGroupList() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// If the server refresh throws, the error is only logged, and the code below still
				// reads whatever groups the SDK already holds locally.
				try {
					EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// A new list is built here on the worker thread; the handler copies it into the
				// list shared with the adapter before asking for a redraw.
				List<GroupsBean> newList = new ArrayList<GroupsBean>();
				List<EMGroup> tempList = EMClient.getInstance().groupManager().getAllGroups();
				for (int i = 0; i < tempList.size(); i++) {
					GroupsBean bean = new GroupsBean();
					bean.setGroupId(tempList.get(i).getGroupId());
					bean.setGroupName(tempList.get(i).getGroupName());
					newList.add(bean);
				}
				Message message = new Message();
				message.arg1 = 200;
				message.obj = newList;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void rightOnClickListener(View v) {
		// 跳转到创建群组的界面
		Intent intent = new Intent(MyGroupsActivity.this, CreateGroupsSetActivity.class);
		startActivityForResult(intent, CREATE_GROUP);
	}

	@Override
	public void leftOnClickListener(View v) {
		MyGroupsActivity.this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MyGroupsActivity.this, ChatActivity.class);
		// The group id is sent under the "userId" key and paired with type CHAT_GROUP (2). The
		// same constant is the request code, so the return is routed through the CHAT_GROUP case
		// of onActivityResult.
		intent.putExtra("userId", list.get(position).getGroupId());
		intent.putExtra("type", CHAT_GROUP);
		startActivityForResult(intent, CHAT_GROUP);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 200, including the default code from a plain back press, leaves
		// the list as it is.
		if (resultCode != 200) {
			return;
		}
		switch (requestCode) {
		case CREATE_GROUP:
			// 从创建群组界面返回时,去获取群组列表，进行刷新
			getGroupList();
			break;
		case CHAT_GROUP:
			// 从聊天界面返回时，去刷新界面
			getGroupList();
			break;
		default:
			break;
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

}
