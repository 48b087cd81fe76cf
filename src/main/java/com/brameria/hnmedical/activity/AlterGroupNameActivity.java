/*
 * Renames a chat group through the Hyphenate chat SDK's group manager, using the group id and
 * current name passed in the "groupid" and "groupname" extras. The save button refuses an empty
 * name, checks connectivity, shows a progress dialog, and performs the rename on a new background
 * thread. On success the UI work is posted back with runOnUiThread and the screen closes with
 * result 200. A HyphenateException only dismisses the dialog and logs the error.
 */
package com.brameria.hnmedical.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.NetUtils;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;

public class AlterGroupNameActivity extends BaseActivity implements
        Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private EditText editText;

    private WaitProgressDialog dialog;

    /**
     * Starts as the name from the intent and is overwritten with the field's text when save is
     * pressed. The background thread reads the new name from here.
     */
    private String nickname = "";
    private String groupId;

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.edit);

        nickname = getIntent().getStringExtra("groupname");
        groupId = getIntent().getStringExtra("groupid");
        editText.setText(nickname);

        dialog = new WaitProgressDialog(this, "修改中...");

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

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_group_name;
    }

    @Override
    public void rightOnClickListener(View v) {
        nickname = editText.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show("昵称不能为空");
            return;
        }
        alter();
    }

    private void alter() {
        if (!NetUtils.isConnected(AlterGroupNameActivity.this)) {
            ToastUtil.show("当前无网络连接");
            return;
        }
        dialog.show();
        // changeGroupName runs on its own thread rather than the main thread. Dismissing the
        // dialog, setting the result, and finishing are handed back to the UI thread afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().changeGroupName(groupId, nickname);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            setResult(200);
                            ToastUtil.show("修改成功");
                            finish();
                        }
                    });
                } catch (HyphenateException e) {
                    dialog.dismiss();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
