/*
 * Lists friend requests stored in the local database as messages in a pull-to-refresh swipe list.
 * query rebuilds the adapter's list from the rows stored under ADD_FRIENDS, wrapping each one in a
 * MessageModel. Tapping a row opens MessageDetailsActivity for a result, and a returned code of
 * 200 triggers a reload. Both that path and a swipe delete set the host activity's result to 200
 * and send an "updateMsg" broadcast. The EventBus registration made in setContentView is undone in
 * onDestroy.
 */
package com.brameria.hnmedical.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListview;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.MessageDetailsActivity;
import com.brameria.hnmedical.adapter.MessageAdapter;
import com.brameria.hnmedical.bean.MessageModel;
import com.brameria.hnmedical.bean.contact.InviteFriendsBean;
import com.brameria.hnmedical.db.DBUtil;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.RefreshTxtUtil;
import com.brameria.hnmedical.util.RemoveListItem;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FriendsMessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator, AdapterView.OnItemClickListener {

    private MessageAdapter adapter;
    private List<MessageModel> list;
    private List<InviteFriendsBean> data;
    /**
     * Index of the row clicked last, already shifted to a list index.
     */
    private int position;

    @Override
    protected int setContentView() {
        // Registration is tied to layout creation here, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.fragment_friends_message;
    }

    @Override
    protected void initView(View view) {
        // Assigns the field declared further down; every other method uses it, so this must run
        // before initListData.
        listview = (PullToRefreshSwipeMenuListview) view.findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        initListData();
        query();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new MessageAdapter(getActivity(), list);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.getRefreshableView().setSwipeDirection(1);
        listview.getRefreshableView().setCloseInterpolator(new BounceInterpolator());
        listview.setAdapter(adapter);
        RefreshTxtUtil.refreshTxtUtil2(listview);
    }

    /**
     * 查询数据库
     */
    private void query() {
        // Clearing first keeps repeated queries from duplicating rows.
        if (!list.isEmpty()) {
            list.clear();
        }
        DBUtil dbUtil = DBUtil.getInstance(getActivity());
        // The result is cast to a friend-request list, and each row becomes one MessageModel in
        // the order the database returns them.
        data = (List<InviteFriendsBean>) dbUtil.query(ADD_FRIENDS);
        for (int i = 0; i < data.size(); i++) {
            addFriendsEvent(data.get(i));
        }
        LogUtil.e("data.size-》" + data.size());
        adapter.notifyDataSetChanged();
        // The database read is synchronous, so the indicator is closed on a 400 ms delay rather
        // than at once.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, 400);
    }

    private void addFriendsEvent(InviteFriendsBean inviteFriendsBean) {
        MessageModel model = new MessageModel();
        // Every model built here has type 1 and the same fixed message text.
        model.setType(1);
        model.setTime(inviteFriendsBean.getTime());
        model.setUserId(inviteFriendsBean.getUserId());
        model.setUserName(inviteFriendsBean.getUsername());
        model.set_id(inviteFriendsBean.get_id());
        model.setTitle(inviteFriendsBean.getNickname());
        model.setManage(inviteFriendsBean.getManage());
        model.setManageContent(inviteFriendsBean.getManageContent());
        model.setMessage("请求加你为好友");
        list.add(model);
    }

    @Override
    protected void setListener() {
        listview.setOnRefreshListener(this);
        listview.getRefreshableView().setOnMenuItemClickListener(this);
        listview.getRefreshableView().setMenuCreator(this);
        listview.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    /**
     * ADD_FRIENDS is the key passed to the database query, and MANGER is the request code for the
     * details screen.
     */
    private static final int ADD_FRIENDS = 0;
    private static final int ADD_GROUPS = 1;
    private static final int MANGER = 2;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e("position->" + position);
        // Click positions are one ahead of list indexes, so position 1 maps to list.get(0).
        this.position = position - 1;

        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
        intent.putExtra("data", list.get(position - 1));
        // The details screen's result comes back to onActivityResult under MANGER.
        startActivityForResult(intent, MANGER);
    }

    private PullToRefreshSwipeMenuListview listview;

    // start of 滑动删除

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // Swipe positions are used as list indexes directly, without the click offset.
                delete(position);
                break;
        }
        return false;
    }

    private void delete(final int position) {
        DBUtil dbUtil = DBUtil.getInstance(getActivity());
        // The database row is removed by its _id before the list row, so the next query does not
        // bring it back.
        dbUtil.delete(list.get(position).get_id());
        RemoveListItem.removeListItem(listview.getRefreshableView(), adapter, list, position);
        // Result 200 and the "updateMsg" broadcast tell the host and any receivers that stored
        // messages changed.
        getActivity().setResult(200);
        getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
    }

    // end of 滑动删除

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        query();
        RefreshTxtUtil.refreshTxtUtil2(listview);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Loads nothing; it only closes the indicator and resets the header text after 400 ms.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
                RefreshTxtUtil.refreshTxtUtil2(listview);
            }
        }, 400);
    }

    // start of SwipeMenuCreator
    @Override
    public void create(SwipeMenu menu) {
        // The menu holds a single item, so index 0 in onMenuItemClick is the delete button.
        SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
        openItem.setBackground(R.color.home_title);
        openItem.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        openItem.setTitle("删除");
        openItem.setTitleSize(14);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 counts; any other result leaves the list as it is.
        if (resultCode == 200) {
            switch (requestCode) {
                case MANGER:
                    // Reloads first, then passes the change on through isReadMsg.
                    query();
                    isReadMsg();
                    break;
            }
        }
    }

    private void isReadMsg() {
        // Sends the same notification as delete: result 200 plus the "updateMsg" broadcast.
        getActivity().setResult(200);
        getActivity().sendBroadcast(new Intent().setAction("updateMsg"));
    }

}
