/*
 * Lets the user pick contacts and invite them into an existing Hyphenate group. A worker thread
 * fetches all contact ids from the Hyphenate server and posts them to the main-thread handler. The
 * handler first lists the raw ids, then requests user info per id and, once every id has a reply
 * with errCode 0, rebuilds the list with nicknames. Ids of people already in the group from the
 * "bean" extra are left out. Choices from the list adapter fill a header grid, and the right
 * action-bar button invites those ids to the "groupId" group and returns result code 200.
 */
package com.brameria.hnmedical.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.CreateGroupsAdapter;
import com.brameria.hnmedical.adapter.CreateGroupsHeadViewGridViewAdapter;
import com.brameria.hnmedical.bean.Auth;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;
import com.brameria.hnmedical.bean.contact.GroupsMemberBen;
import com.brameria.hnmedical.bean.contact.RequestUserMobileBean;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.HttpUtil;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.GridViewForScrollView;
import com.brameria.hnmedical.widget.pinnedsection.CharacterParser;
import com.brameria.hnmedical.widget.pinnedsection.PinnedSectionListView;
import com.brameria.hnmedical.widget.pinnedsection.PinyinComparator;
import com.brameria.hnmedical.widget.pinnedsection.SideBar;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupMemberActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener,
        CreateGroupsHeadViewGridViewAdapter.OnDeleteChoiceListener, CreateGroupsAdapter.OnChoiceContactListener {

    //    头标题
    private Actionbar actionbar;
    //    list View
    private PinnedSectionListView listView;
    private TextView tvDialog;
    private SideBar sideBar;
    /**
     * Created with the activity, so handleMessage runs on the main thread and may touch views;
     * msg.obj is the id list from getContacts, shown at once by id and later replaced by
     * getUserInfo's nickname pass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                loadData(((List<String>) msg.obj), null);
                LogUtil.e("环信获取群成员：" + msg.obj.toString());
                getUserInfo(((List<String>) msg.obj));
            }
        }
    };
    //    适配器
    private CreateGroupsAdapter adapter;
    //    数据集合
    private List<SortModel> list;
    //    数据集合
    private List<SortModel> strings;
    //    汉字转拼音
    private CharacterParser parser;
    //    排序
    private PinyinComparator comparator;
    //    gridView
    private GridViewForScrollView gridView;
    //    RelativeLayout
    private RelativeLayout layout;
    //    适配器
    private CreateGroupsHeadViewGridViewAdapter gridViewAdapter;
    //    gridView数据集合
    private List<SortModel> gridList;
    //    网络请求map
    private RequestParams params;
    //    GSON
    private Gson gson;
    private GroupsDetailsBean bean;

    //    返回选择的数据集合
    private List<String> choiceList;
    private String groupId;

    //    用户信息请求参数
    private RequestUserMobileBean userIdBean;
    /**
     * Ids of current group members; both passes of loadData drop any contact whose id is in here.
     */
    private List<String> groupMem = new ArrayList<>();

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (PinnedSectionListView) findViewById(R.id.listView);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        // The header holds the chosen-contacts grid and shifts every list row down one position,
        // which the side bar handler makes up for.
        listView.addHeaderView(getHeadView());
        actionbar.setTitleTxt("添加成员");
        // When the "bean" extra is absent, groupMem stays empty, so loadData excludes no
        // contact on its membership check.
        groupId = getIntent().getStringExtra("groupId");
        bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");
        if (bean != null)
            setArray();
        AppManager.getAppManager().addActivity(this);
    }

    //    收集现有群成员ID，用于排除
    private void setArray() {
        groupMem = new ArrayList<>();
        for (int i = 0; i < bean.getPeopleBeen().size(); i++) {
            groupMem.add(bean.getPeopleBeen().get(i).getUserId());
        }
        LogUtil.e("群组成员：" + (groupMem.toString()));
    }

    @Override
    protected void initData() {
        // adapter and gridViewAdapter are created here, and setListener calls methods on both, so
        // it needs this to have run.
        initListView();
        initHeadGridViewData();
        getContacts();
    }

    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.create_groups_head_view, null);
        gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
        layout = (RelativeLayout) view.findViewById(R.id.layout);

        return view;
    }

    //    gridView适配器
    private void initHeadGridViewData() {
        gridList = new ArrayList<>();
        gridViewAdapter = new CreateGroupsHeadViewGridViewAdapter(this, gridList);
        gridView.setAdapter(gridViewAdapter);
        // The chosen-contacts strip stays hidden until onChoiceContactListener shows it.
        layout.setVisibility(View.GONE);
    }

    private void initListView() {
        list = new ArrayList<>();
        strings = new ArrayList<>();
        parser = new CharacterParser();
        comparator = new PinyinComparator();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sideBar.setTextView(tvDialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row has that letter; otherwise the +1
                // skips the header view, since ListView positions count headers.
                if (position != -1) {
                    listView.setSelection(position + 1);
                }
            }
        });
        // loadData refills this same strings object in place with clear and add, then calls
        // notifyDataSetChanged.
        adapter = new CreateGroupsAdapter(this, strings);
        listView.setAdapter(adapter);
    }


    /**
     * Posts one getUserInfo.do request per contact id, sent as mobile inside "info". Each reply
     * with errCode 0 adds a GroupsMemberBen to dt, paired with its id through finalI since replies
     * can arrive in any order. If any reply fails or carries another code, dt never reaches
     * list.size() and the id-only rows stay. An empty id list sends nothing.
     */
    private void getUserInfo(final List<String> list) {
        final List<GroupsMemberBen> dt = new ArrayList<>();
        params = new RequestParams();
        userIdBean = new RequestUserMobileBean();
        gson = new Gson();
        params.put("auth", gson.toJson(new Auth()));
        for (int i = 0; i < list.size(); i++) {
            userIdBean.setMobile((list.get(i)));
            // The same params object is reused for every id, each pass overwriting "info" before
            // its post.
            params.put("info", gson.toJson(userIdBean));
            final int finalI = i;
            HttpUtil.post(HttpDomain.IP + "/app/groupChat/getUserInfo.do", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        int errcode = new JSONObject(new String(bytes)).optInt("errCode");
                        if (errcode == 0) {
                            GroupsMemberBen bean = new GroupsMemberBen();
                            bean.setImageUrl(new JSONObject(new String(bytes)).optJSONObject("user").optString("imgurl"));
                            bean.setNickname(new JSONObject(new String(bytes)).optJSONObject("user").optString("nickname"));
                            bean.setUserId(list.get(finalI));
                            dt.add(bean);
                            // Example: with 3 ids, the third successful reply, whichever id it
                            // belongs to, triggers loadData(null, dt).
                            if (dt.size() == list.size()) {
                                loadData(null, dt);
                            }
                        } else if (-100 == errcode) {
                            reLogin(true, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }


    //    解析成字母
    private void loadData(List<String> strings, List<GroupsMemberBen> dt) {
        // Clearing both lists lets the nickname pass replace the id-only rows instead of appending
        // to them.
        list.clear();
        this.strings.clear();
        if (dt == null) {
            for (int i = 0; i < strings.size(); i++) {
                if (!groupMem.contains(strings.get(i))) {
                    SortModel model = new SortModel();
                    GroupsMemberBen memberBen = new GroupsMemberBen();
                    memberBen.setUserId((strings.get(i)));
                    model.setMemberBen(memberBen);
                    String s = parser.getSelling((strings.get(i))).substring(0, 1).toUpperCase();
                    if (s.matches("[A-Z]")) {
                        model.setSortLetters(s.toUpperCase());
                    } else {
                        model.setSortLetters("#");
                    }
                    list.add(model);
                }
            }
        } else {
            LogUtil.e("dt->" + dt.size());
            for (int i = 0; i < dt.size(); i++) {
                if (!groupMem.contains(dt.get(i).getUserId())) {
                    SortModel model = new SortModel();
                    model.setMemberBen(dt.get(i));
                    String s = parser.getSelling(dt.get(i).getNickname()).substring(0, 1).toUpperCase();
                    if (s.matches("[A-Z]")) {
                        model.setSortLetters(s.toUpperCase());
                    } else {
                        model.setSortLetters("#");
                    }
                    list.add(model);
                }

            }
        }

        Collections.sort(list, comparator);
        // One contact needs its own branch because the loop below runs only while i < size - 1,
        // which adds nothing for a single entry.
        if (list.size() == 1) {
            SortModel model = new SortModel();
            model.setSortLetters(list.get(0).getSortLetters());
            this.strings.add(model);
            this.strings.addAll(list);
        } else {
            boolean a = true;
            // i is advanced inside the comparison, so each pass adds the next contact, preceded by
            // a header when its letter differs from the one before. Example with letters A, A, B:
            // pass one adds header A, row 0 and row 1; pass two sees A≠B and adds header B and row
            // 2, giving [hA, A0, A1, hB, B2].
            for (int i = 0; i < list.size() - 1; ) {
                if (a) {
                    SortModel model = new SortModel();
                    model.setSortLetters(list.get(i).getSortLetters());
                    // Only the first header gets name "1"; later headers leave the name unset.
                    model.setName("1");
                    this.strings.add(model);
                    this.strings.add(list.get(i));
                    a = false;
                }
                if (!list.get(i).getSortLetters().equals(list.get(++i).getSortLetters())) {
                    SortModel model = new SortModel();
                    model.setSortLetters(list.get(i).getSortLetters());
                    this.strings.add(model);
                }
                this.strings.add(list.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取联系人
     */
    public void getContacts() {
        // getAllContactsFromServer blocks on the network, so it runs off the main thread; on
        // HyphenateException the trace is printed and the list stays empty.
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    Message msg = new Message();
                    msg.obj = usernames;
                    handler.sendMessage(msg);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        adapter.setListener(this);
        gridViewAdapter.setListener(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {
        addMember();
    }

    /**
     * Collects the userId of every row in gridList and calls the blocking inviteUser on a worker
     * thread. Only when that call returns does it switch to the UI thread to toast, set result 200
     * and finish; on HyphenateException the screen stays open.
     */
    private void addMember() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String[] newmembers = new String[gridList.size()];
                    for (int i = 0; i < gridList.size(); i++) {
                        newmembers[i] = (gridList.get(i)).getMemberBen().getUserId();
                    }
                    EMClient.getInstance().groupManager().inviteUser(groupId, newmembers, null);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtil.e(Arrays.toString(newmembers) + ",groupId" + groupId);
                            ToastUtil.show("邀请好友成功");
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
    protected int setContentView() {
        return R.layout.activity_add_groups_member;
    }

    @Override
    public void onDeleteChoiceListener(int position) {
        for (int i = 0; i < choiceList.size(); i++) {
            if (i == position)
                choiceList.remove(position);
        }

        adapter.setIntegerList(choiceList);
        gridList.remove(position);
        gridViewAdapter.notifyDataSetChanged();
        actionbar.setRightTxt("确定(" + gridList.size() + ")");
        if (gridList.size() == 0)
            layout.setVisibility(View.GONE);


    }

    @Override
    public void onChoiceContactListener(List<String> choiceList) {
        layout.setVisibility(View.VISIBLE);
        gridList.clear();
        for (int i = 0; i < choiceList.size(); i++) {
            gridList.add(strings.get(Integer.parseInt(choiceList.get(i))));
        }
        this.choiceList = choiceList;
        gridViewAdapter.notifyDataSetChanged();
        actionbar.setRightTxt("确定(" + gridList.size() + ")");
        if (gridList.size() == 0)
            layout.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(AddGroupMemberActivity.this);
    }
}
