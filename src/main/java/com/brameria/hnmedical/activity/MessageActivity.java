/*
 * Hosts the two message lists as fragments that are added once and afterwards only hidden or
 * shown, so switching tabs keeps each list's state. The unread counts come from DBUtil and appear
 * in the tab labels. displayMsgCount calls getUnRedMsgNum before reading getSysMsg and getFriMsg,
 * and initData reads those getters only after displayMsgCount has run. A receiver for the
 * "updateMsg" broadcast redraws the labels while the screen lives; it is registered in setListener
 * and removed in onDestroy.
 */
package com.brameria.hnmedical.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.fragment.FriendsMessageFragment;
import com.brameria.hnmedical.fragment.SystemMessageFragment;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;

/**
 * 我的消息: system messages and friend requests in two tabs, both read from the local message
 * table. The fragments live in this activity's own fragment manager, so their
 * getActivity().setResult(200) and their onActivityResult reach this screen and them. Whenever a
 * message is read or deleted ("updateMsg" broadcast) the tab counts are refreshed and the result
 * is 200, which makes MyFragment refresh its unread count.
 */
public class MessageActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private static final String TAG_SYSTEM = "system";
	private static final String TAG_FRIENDS = "friends";

	private Actionbar actionbar;
	private TextView systemTab, friendsTab;
	private View systemLine, friendsLine;
	private Fragment systemFragment, friendsFragment;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageActivity.this.setResult(200);
			displayMsgCount();
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		systemTab = (TextView) findViewById(R.id.tab_system);
		friendsTab = (TextView) findViewById(R.id.tab_friends);
		systemLine = findViewById(R.id.tab_system_line);
		friendsLine = findViewById(R.id.tab_friends_line);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initRequestParams() {
	}

	@Override
	protected void initData() {
		// The tags let the fragment manager hand back fragments it restored after the activity was
		// recreated, so no second copy is added on top of them.
		systemFragment = getSupportFragmentManager().findFragmentByTag(TAG_SYSTEM);
		friendsFragment = getSupportFragmentManager().findFragmentByTag(TAG_FRIENDS);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (systemFragment == null) {
			systemFragment = new SystemMessageFragment();
			transaction.add(R.id.message_container, systemFragment, TAG_SYSTEM);
		}
		if (friendsFragment == null) {
			friendsFragment = new FriendsMessageFragment();
			transaction.add(R.id.message_container, friendsFragment, TAG_FRIENDS);
		}
		// commitNow runs the adds at once, so showTab below can hide and show fragments that are
		// already attached.
		transaction.commitNow();
		displayMsgCount();
		// Open on the friend requests when only they have something unread.
		DBUtil dbUtil = DBUtil.getInstance(this);
		// Worked example: 3 friend requests and 0 system messages open the friends tab, while 3
		// and 1 open the system tab.
		showTab(dbUtil.getFriMsg() > 0 && dbUtil.getSysMsg() == 0);
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		systemTab.setOnClickListener(this);
		friendsTab.setOnClickListener(this);
		IntentFilter filter = new IntentFilter("updateMsg");
		// From API 33 the flag states whether other apps may reach a receiver registered at run
		// time. This one takes only broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_system:
			showTab(false);
			break;
		case R.id.tab_friends:
			showTab(true);
			break;
		default:
			break;
		}
	}

	private void showTab(boolean friends) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (friends) {
			// Both fragments stay attached the whole time; switching only hides one and shows the
			// other, and neither is ever removed.
			transaction.hide(systemFragment).show(friendsFragment);
		} else {
			transaction.hide(friendsFragment).show(systemFragment);
		}
		transaction.commitNow();
		int selected = getResources().getColor(R.color.actionbar_bg_color_2);
		int normal = getResources().getColor(R.color.text_dark);
		systemTab.setTextColor(friends ? normal : selected);
		friendsTab.setTextColor(friends ? selected : normal);
		// The line under the other tab is INVISIBLE rather than GONE, so it keeps its space and
		// the tab row does not shift.
		systemLine.setVisibility(friends ? View.INVISIBLE : View.VISIBLE);
		friendsLine.setVisibility(friends ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Puts the unread count of each kind on its tab, e.g. "好友消息(2)".
	 */
	private void displayMsgCount() {
		DBUtil dbUtil = DBUtil.getInstance(this);
		dbUtil.getUnRedMsgNum();
		systemTab.setText(tabText(getString(R.string.system_message), dbUtil.getSysMsg()));
		friendsTab.setText(tabText(getString(R.string.friends_message), dbUtil.getFriMsg()));
	}

	private String tabText(String name, int count) {
		// A zero count shows the name alone, without "(0)".
		return count > 0 ? name + "(" + count + ")" : name;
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
		// Paired with the registration in setListener; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(updateReceiver);
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
