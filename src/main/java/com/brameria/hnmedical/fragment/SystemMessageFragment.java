/*
 * Shows system messages kept in the local database as a pull-to-refresh list whose rows can be
 * swiped open to reveal a delete button. query reads the stored SystemMessgaeBean records and
 * copies each one into a MessageModel for the adapter, so list and list1 stay index-aligned.
 * Tapping a row opens an article or a video depending on its opt value, writes the record back to
 * the database and broadcasts "updateMsg". Swiping and choosing delete removes the row, the
 * database record and the matching list1 entry.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.InformationDetailsActivity;
import com.brameria.hnmedical.adapter.MessageAdapter;
import com.brameria.hnmedical.alivcvideo.activity.AliyunVideoPlayerActivity;
import com.brameria.hnmedical.bean.MessageModel;
import com.brameria.hnmedical.bean.message.SystemMessgaeBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.RemoveListItem;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>,
		SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator, AdapterView.OnItemClickListener {

	/**
	 * Pull-to-refresh wrapper; getRefreshableView() returns the SwipeMenuListView that holds the
	 * swipe menu and the click listeners.
	 */
	private PullToRefreshSwipeMenuListview listview;
	private MessageAdapter adapter;
	/**
	 * Backing list of the adapter, cleared and rebuilt on every query.
	 */
	private List<MessageModel> list;
	/**
	 * Raw database records in the same order as list; onItemClick reads its records back to the
	 * database, so delete must remove from both lists at the same index.
	 */
	private List<SystemMessgaeBean> list1;

	@Override
	protected void initView(View view) {
		listview = (PullToRefreshSwipeMenuListview) view
				.findViewById(R.id.listView);

	}

	@Override
	protected void initData() {
		// initListData creates list and adapter, which query fills and notifies, so it has to run
		// first.
		initListData();
		query();
	}

	private void initListData() {
		list = new ArrayList<MessageModel>();
		adapter = new MessageAdapter(getActivity(), list);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setAdapter(adapter);
		listview.getRefreshableView().setSwipeDirection(1);
		listview.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
		RefreshTxtUtil.refreshTxtUtil2(listview);
	}
	
	private void query() {
		// Clearing first makes a pull-down reload replace the rows instead of appending a second
		// copy.
		if (!list.isEmpty()) {
			list.clear();
		}
		// The database query returns a raw result that is cast unchecked, and its records are
		// copied field by field into MessageModel.
		list1 = (List<SystemMessgaeBean>) DBUtil.getInstance(getActivity())
							.query(1);
		for (int i = 0; i < list1.size(); i++) {
			MessageModel bean = new MessageModel();
			bean.set_id(list1.get(i).get_id());
			bean.setNewsId(list1.get(i).getId());
			bean.setOpt(list1.get(i).getOpt());
			bean.setTime(list1.get(i).getTime());
			bean.setTitle(list1.get(i).getTitle());
			bean.setMessage(list1.get(i).getMessage());
			list.add(bean);
		}
		adapter.notifyDataSetChanged();
		// Ends the refresh indicator after 400 ms, both on the first load and after a pull-down.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		}, 400);
	}

	@Override
	protected void setListener() {
		listview.setOnRefreshListener(this);
		listview.getRefreshableView().setOnMenuItemClickListener(this);
		listview.getRefreshableView().setMenuCreator(this);
		listview.getRefreshableView().setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// the list has a header view, so positions are shifted by one
		if (list.get(position - 1).getOpt() == 1) {
			intent.setClass(getActivity(), InformationDetailsActivity.class);
			// The news id is stored as a string, and parseInt throws NumberFormatException if it
			// is not numeric.
			intent.putExtra("id", Integer.parseInt(list.get(position - 1).getNewsId()));
		}else if (list.get(position - 1).getOpt() == 2) {
			intent.setClass(getActivity(), AliyunVideoPlayerActivity.class);
			intent.putExtra("videoid", list.get(position - 1).getNewsId());
			intent.putExtra("type", "type");
		}
		// Runs for every opt value, including ones that open nothing: the record is serialized
		// with Gson and written back under its _id with the same 1 used by query.
		DBUtil.getInstance(getActivity()).update(new Gson().toJson(list1.get(position - 1)),list1.get(position - 1).get_id()+"",1);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
		// Result code 200 is set on the host activity, not on the activity started below.
		getActivity().setResult(200);
		// The component stays null when opt is neither 1 nor 2, so nothing is started but the
		// record is still updated.
		if (intent.getComponent() != null) {
			startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// create adds only one menu item, so index 0 is the delete button.
		switch (index) {
		case 0:
			delete(position);
			break;
		}
		return false;
	}

	private void delete(int position) {
		RemoveListItem.removeListItem(listview.getRefreshableView(), adapter, list, position);
		DBUtil.getInstance(getActivity()).delete(list.get(position).get_id());
		// list1 keeps the same indexes as list (onItemClick reads both)
		list1.remove(position);
		getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// A pull-down reloads from the local database only; no network request is made.
		query();
		RefreshTxtUtil.refreshTxtUtil(listview);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pull-up only closes the indicator after 400 ms and resets its text.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
				RefreshTxtUtil.refreshTxtUtil2(listview);
			}
		}, 400);
	}

	@Override
	public void create(SwipeMenu menu) {
		// Builds the single delete button, 90 dp wide and converted to pixels for the current
		// screen.
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setBackground(R.color.home_title);
		deleteItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(14);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	@Override
	protected void initRequestParams() {

	}
	
	@Override
	protected int setContentView() {
		return R.layout.fragment_system_message;
	}
}
