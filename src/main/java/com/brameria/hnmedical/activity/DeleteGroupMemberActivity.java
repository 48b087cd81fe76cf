/*
 * Shows the group's members, except the signed-in user, in a letter-sectioned list and lets the
 * user pick some for removal through the Hyphenate group manager. initView reads the
 * GroupsDetailsBean extra and inflates a header whose grid mirrors the current picks, and initData
 * then builds the adapters and the sectioned member list. Picks arrive from CreateGroupsAdapter as
 * positions into memberList, are copied into gridList and counted on the action bar button, and
 * the grid adapter reports removals back. Pressing the right button removes every picked member on
 * a worker thread and returns result 200.
 */
package com.brameria.hnmedical.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.CreateGroupsAdapter;
import com.brameria.hnmedical.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;
import com.brameria.hnmedical.bean.contact.GroupsMemberBen;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.pinnedsection.CharacterParser;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.PinyinComparator;
import com.brameria.hnmedical.widget.pinnedsection.SideBar;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeleteGroupMemberActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener,
		CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener,
		CreateGroupsAdapter.OnChoiceContactListener {
	private PinnedSectionListView listView;
	private GroupsDetailsBean bean;
	private List<SortModel> list, memberList, gridList;
	private CharacterParser parser;
	private PinyinComparator comparator;
	private TextView tvDialog;
	private SideBar sideBar;
	private CreateGroupsAdapter adapter;
	private GridViewForScrollView gridView;
	private Actionbar actionbar;
	private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
	private RelativeLayout layout;
	private List<String> choiceList;

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.actionbar);
		listView = (PinnedSectionListView) findViewById(R.id.listView);
		tvDialog = (TextView) findViewById(R.id.tv_dialog);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		// The header view takes list position 0 and shifts every adapter row down by one, which
		// the side bar handler allows for.
		listView.addHeaderView(getHeadView());
		actionbar.setTitleTxt("删除成员");
		actionbar.setRightTxt("删除(0)");
		bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		// initListView must run first because loadData uses the parser, comparator, lists and
		// adapter it creates, and getHeadView must already have set gridView and layout.
		initListView();
		initHeadGridViewData();
		if (bean != null) {
			loadData();
			LogUtil.e("size->" + bean.getPeopleBeen().size());
		}
	}

	private View getHeadView() {
		View view = LayoutInflater.from(DeleteGroupMemberActivity.this).inflate(
				R.layout.create_groups_head_view, null);
		gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
		layout = (RelativeLayout) view.findViewById(R.id.layout);
		return view;
	}

	private void initHeadGridViewData() {
		gridList = new ArrayList<SortModel>();
		gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this,
				gridList);
		gridView.setAdapter(gridViewAdapter);
		layout.setVisibility(View.GONE);
	}

	private void initListView() {
		list = new ArrayList<SortModel>();
		memberList = new ArrayList<SortModel>();
		parser = new CharacterParser();
		comparator = new PinyinComparator();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 设置右侧触摸监听
		sideBar.setTextView(tvDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// Adding one skips the header view, so the row shown is the section's first
					// row.
					listView.setSelection(position + 1);
				}
			}
		});
		adapter = new CreateGroupsAdapter(this, memberList);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		List<GroupsDetailsBean.GroupPeopleBean> list2 = bean.getPeopleBeen();
		String mobile = AppConfig.getInstance().getUserData().getUser()
				.getMobile() + "";
		for (int i = 0; i < list2.size(); i++) {
			// The signed-in user's own entry is left out by matching their mobile number against
			// each member's userId, so they cannot pick themself.
			if (!mobile.equals(list2.get(i).getUserId())) {
				SortModel model = new SortModel();
				GroupsMemberBen ben = new GroupsMemberBen();
				ben.setUserId(list2.get(i).getUserId());
				ben.setImageUrl(list2.get(i).getImageUrl());
				ben.setNickname(list2.get(i).getNickname());
				model.setMemberBen(ben);
				// The section letter is the first character of the nickname's spelling from
				// CharacterParser, upper-cased; anything outside A to Z files the member under
				// "#".
				String pinyin = parser
						.getSelling(list2.get(i).getNickname()).substring(0, 1)
						.toUpperCase();
				if (pinyin.matches("[A-Z]")) {
					model.setSortLetters(pinyin.toUpperCase());
				} else {
					model.setSortLetters("#");
				}
				list.add(model);
			}
		}
		// memberList puts a header row, a SortModel with only sort letters set, before each run of
		// members that share a letter; list must be sorted first so that equal letters are
		// adjacent.
		Collections.sort(list, comparator);
		// One member needs its own branch because the loop below runs list.size() - 1 times and
		// would add nothing; an empty list adds nothing at all.
		if (list.size() == 1) {
			SortModel model = new SortModel();
			model.setSortLetters(list.get(0).getSortLetters());
			memberList.add(model);
			memberList.addAll(list);
		} else {
			boolean f = true;
			// Example: sorted letters A, A, B give header A, member 0, member 1, header B, member
			// 2. The first pass adds the first header and member, and each later header is added
			// where the letter changes between neighbours.
			for (int i = 0; i < list.size() - 1; i++) {
				if (f) {
					SortModel model = new SortModel();
					model.setSortLetters(list.get(i).getSortLetters());
					model.setName("1");
					memberList.add(model);
					memberList.add(list.get(i));
					f = false;
				}
				if (!list.get(i).getSortLetters()
						.equals(list.get(i + 1).getSortLetters())) {
					SortModel model = new SortModel();
					model.setSortLetters(list.get(i + 1).getSortLetters());
					memberList.add(model);
				}
				memberList.add(list.get(i + 1));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		listView.setOnItemClickListener(this);
		adapter.setListener(this);
		gridViewAdapter.setListener(this);
	}

	@Override
	public void rightOnClickListener(View v) {
		deleteMember();
	}

	private void deleteMember() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each removal is a blocking call to the Hyphenate server, hence the worker
					// thread. The first HyphenateException stops the loop, prints the stack trace
					// and leaves the screen open with no result set.
					for (int i = 0; i < gridList.size(); i++) {
						EMClient.getInstance().groupManager()
								.removeUserFromGroup(bean.getGroupId(),
										gridList.get(i).getMemberBen()
												.getUserId());
					}
					// The toast, setResult and finish are posted back to the main thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.show("删除成功");
							setResult(200);
							finish();
						}
					});
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDeleteChoiceListener(int position) {
		// position indexes both choiceList and gridList, which onChoiceContactListener fills in
		// the same order, so the same pick is dropped from each and the adapter is given the
		// reduced selection.
		for (int i = 0; i < choiceList.size(); i++) {
			if (i == position) {
				choiceList.remove(position);
			}
		}
		adapter.setIntegerList(choiceList);
		gridList.remove(position);
		gridViewAdapter.notifyDataSetChanged();
		actionbar.setRightTxt("删除(" + gridList.size() + ")");
		// The header grid is hidden again once nothing is selected.
		if (gridList.size() == 0) {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onChoiceContactListener(List<String> lists) {
		layout.setVisibility(View.VISIBLE);
		// The grid is rebuilt from scratch on each change. Each string in lists is parsed as an
		// index into memberList, so "3" picks memberList.get(3), which may be a header row
		// position if the adapter reports one.
		gridList.clear();
		for (int i = 0; i < lists.size(); i++) {
			gridList.add(memberList.get(Integer.parseInt(lists.get(i))));
		}
		// choiceList holds the same list object that was passed in, so onDeleteChoiceListener
		// edits that object.
		choiceList = lists;
		gridViewAdapter.notifyDataSetChanged();
		actionbar.setRightTxt("删除(" + gridList.size() + ")");
		if (gridList.size() == 0) {
			layout.setVisibility(View.GONE);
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
		return R.layout.activity_add_groups_member;
	}

	@Override
	protected void initRequestParams() {

	}
}
