/*
 * Lets the user pick local photos and returns their paths to the caller. The "count" extra is how
 * many photos are already held, and the title shows that plus the adapter's selection count out of
 * 9. A LoadLoacalPhotoCursorTask loads two path lists while a wait dialog shows; its result fills
 * the grid and bigList and closes the dialog. On confirm, each key of the adapter's map is looked
 * up in bigList and the paths return under "choiceImage" with result code 200.
 */
package com.brameria.hnmedical.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.adapter.AlbumAdapter;
import com.brameria.hnmedical.util.AppManager;
import com.brameria.hnmedical.util.LoadLoacalPhotoCursorTask;
import com.brameria.hnmedical.util.LogUtil;
import com.brameria.hnmedical.widget.Actionbar;
import com.brameria.hnmedical.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AlbumAdapter.OnImageCountListener, LoadLoacalPhotoCursorTask.OnLoadPhotoCursorListener {

    private GridView gridView;
    private AlbumAdapter adapter;
    private Actionbar actionbar;
    //    返回数据集合
    private List<String> list, bigList;
    //    返回ID集合
    private List<Long> imageIdList;
    //    选择图片Id
    private List<Integer> choiceIdList;
    //    选择数据集合
    private List<String> choiceList;
    //    对话框
    private WaitProgressDialog dialog;
    //    异步，线程
    private LoadLoacalPhotoCursorTask execute;
    private int count = 0;

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        count = getIntent().getIntExtra("count", 0);
        actionbar.setTitleTxt("选择照片(" + count + "/9)");
        dialog = new WaitProgressDialog(this, "加载相册中...");
        dialog.show();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        initImageData();
        loadImage();
    }

    private void loadImage() {
        execute = new LoadLoacalPhotoCursorTask(this);
        execute.execute();
    }

    private void initImageData() {
        choiceList = new ArrayList<>();
        choiceIdList = new ArrayList<>();
        list = new ArrayList<>();
        bigList = new ArrayList<>();
        adapter = new AlbumAdapter(this, list);
        adapter.setcCount(count);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initRequestParams() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        // execute is created by loadImage and adapter by initImageData, both in initData, so this
        // must run after initData.
        execute.setOnLoadPhotoCursor(this);
        adapter.setListener(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_album;
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void rightOnClickListener(View view) {
        LogUtil.e(adapter.getHashMap().toString());
        Intent intent = new Intent();

        choiceImage(adapter.getHashMap());
        intent.putStringArrayListExtra("choiceImage", (ArrayList<String>) choiceList);
        setResult(200, intent);
        finish();
    }

    /**
     * Keys are grid positions used as indexes into bigList, so bigList must line up with the
     * grid's list. HashMap iteration gives no selection order, so paths return in map order.
     */
    private void choiceImage(HashMap<Integer, Boolean> adapter) {
        for (Integer val : adapter.keySet()) {
            choiceList.add(bigList.get(val));

        }
    }

    @Override
    public void onImageCountListener(HashMap<Integer, Boolean> integerList) {
        int count2 = integerList.size();
        // Example: count 3 from the intent and 2 entries in the map give 选择照片(5/9).
        actionbar.setTitleTxt("选择照片(" + (count + count2) + "/9)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(AlbumActivity.this);
    }

    @Override
    public void onLoadPhotoCursorResult(ArrayList<String> cursor, ArrayList<String> list1) {
        // Exact, case-sensitive brand match: on that brand the grid shows cursor, elsewhere list1,
        // while bigList takes cursor in both cases, so returned paths always come from cursor.
        if ("Huawei".equals(Build.BRAND)){
            this.list.addAll(cursor);
        }else {
            this.list.addAll(list1);
        }
        bigList.addAll(cursor);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
