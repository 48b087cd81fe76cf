/*
 * Shows the members of one group in a list, taken from the GroupsDetailsBean passed in the intent
 * extra "bean". Tapping a member other than the signed-in user opens ChatActivity with that
 * member's userId. The action bar's right button opens AddGroupMemberActivity for a result,
 * passing the same bean and its group id. When that screen reports 200, this one reports 200 to
 * its own caller and closes. The activity registers itself with AppManager in initView and is
 * removed again in onDestroy.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.GroupAllMemberAdapter;
import com.brameria.hnmedical.bean.contact.GroupsDetailsBean;
import com.brameria.hnmedical.util.AppConfig;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员页面
 *
 */
public class AllGroupMemberActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener {

    private Actionbar actionbar;
    private ListViewForScrollView listView;

    /**
     * Copy of the bean's member list that backs the adapter. It stays empty when no bean was
     * passed.
     */
    private List<GroupsDetailsBean.GroupPeopleBean> list;
    private GroupAllMemberAdapter adapter;

    private GroupsDetailsBean bean;

    /**
     * Request code for AddGroupMemberActivity, matched in onActivityResult.
     */
    private final static int ADD_MEMBER = 1;
    private final static int CHAT_GROUP = 2;


    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        bean = (GroupsDetailsBean) getIntent().getSerializableExtra("bean");

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void initData() {
        initListData();
    }

    private void initListData() {
        list = new ArrayList<>();

        if (bean != null) {
            list.addAll(bean.getPeopleBeen());
        }

        adapter = new GroupAllMemberAdapter(this, list);


        listView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_groups_all_member;
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void rightOnClickListener(View v) {
        Intent intent = new Intent(this, AddGroupMemberActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("groupId", bean.getGroupId());
        startActivityForResult(intent, ADD_MEMBER);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The member's userId is compared with the signed-in user's mobile number turned into a
        // string, so tapping your own entry does nothing. Positions index the bean's own list,
        // which has the same order as list because list was copied from it.
        if (!bean.getPeopleBeen().get(position).getUserId().equals("" + AppConfig.getInstance().getUserData().getUser().getMobile())) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", bean.getPeopleBeen().get(position).getUserId());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 200 counts as success. Any other result code, such as backing out of the add
        // screen, leaves this list open.
        if (200 == resultCode) {
            switch (requestCode) {
                case ADD_MEMBER:
                    setResult(200);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from AppManager's list, pairing the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
