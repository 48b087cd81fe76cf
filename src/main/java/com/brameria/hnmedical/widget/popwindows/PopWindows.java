/*
 * Builds and shows a PopupWindow in one of three forms: a caller-supplied view, a list of strings
 * whose taps go to OnPopWindowClickListener, or a full-screen editor with two circle grids. In the
 * editor, add taps on the all grid copy a circle into myList, up to three and unique by id, and
 * delete taps on the my grid remove one, each time refreshing both grids and the count header.
 * setMyList also snapshots the starting selection so getMyList returns the list only when it
 * differs. One set method must run before any show or dismiss call, and the circle methods need
 * setItemLayout2 first.
 */
package com.brameria.hnmedical.widget.popwindows;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.forum.AllForumData;
import com.brameria.hnmedical.util.ToastUtil;
import com.brameria.hnmedical.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class PopWindows implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private OnPopWindowClickListener listener;
    private OnPopWindowClickListener2 listener2;

    public void setListener2(OnPopWindowClickListener2 listener2) {
        this.listener2 = listener2;
    }

    public void setListener(OnPopWindowClickListener listener) {
        this.listener = listener;
    }

    private Context context;
    private PopupWindow popupWindow;
    private PopWindowAdapter adapter;

    //forum
    private List<AllForumData.CircleEntity> myList;
    private List<AllForumData.CircleEntity> allList;
    /**
     * Snapshot of the selection last given to setMyList. It starts empty, so before setMyList any
     * non-empty selection counts as changed.
     */
    private List<AllForumData.CircleEntity> beforeList = new ArrayList<>();
    private PopWindowMyAdapter myAdapter;
    private PopWindowAllAdapter allAdapter;
    /**
     * Header showing how many circles are in myList; rewritten after each add, delete and
     * setMyList.
     */
    private TextView mForum;

    public PopWindows(Context context) {
        this.context = context;
    }

    public void setCustomLayout(View contentView) {
        // Each set method replaces popupWindow, so the last one called decides what the show
        // methods display.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade2);// 动画效果
        popupWindow.setOnDismissListener(this);// 设置点其他地方消失时触发事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 背景
        popupWindow.setOutsideTouchable(true);// 设置点其他地方是否关闭
        popupWindow.setFocusable(true);// 使PopupWindow获取焦点
    }

    public void setItemLayout(List<String> datas) {
        adapter = new PopWindowAdapter(context, datas);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);// item点击事件
        // 参数设置
        popupWindow = new PopupWindow(contentView, 180, LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);// 设置点其他地方消失时触发事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 背景
        popupWindow.setOutsideTouchable(true);// 设置点其他地方是否关闭
        popupWindow.setFocusable(true);// 使PopupWindow获取焦点
    }

    public void setItemLayout2() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_layout_2, null);
        // Fresh lists are created on each call, so entries from an earlier setMyList or setAllList
        // are lost and must be set again.
        myList = new ArrayList<AllForumData.CircleEntity>();
        allList = new ArrayList<AllForumData.CircleEntity>();
        myAdapter = new PopWindowMyAdapter(context, myList);
        allAdapter = new PopWindowAllAdapter(context, allList);
        GridViewForScrollView myGridView = (GridViewForScrollView) contentView.findViewById(R.id.my_gridView_qz);
        GridViewForScrollView allGridView = (GridViewForScrollView) contentView.findViewById(R.id.all_gridView_qz);
        TextView saveView = (TextView) contentView.findViewById(R.id.save_qz);
        mForum = (TextView) contentView.findViewById(R.id.my_qz);
        mForum.setText("我的圈子(已添加" + myList.size() + "个)");
        myGridView.setFocusable(false);
        allGridView.setFocusable(false);
        mForum.setFocusable(true);
        myGridView.setAdapter(myAdapter);
        allGridView.setAdapter(allAdapter);
        // 参数设置
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);// 动画效果
        popupWindow.setOnDismissListener(this);// 设置点其他地方消失时触发事件
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 背景
        // Touches outside this editor do not close it.
        popupWindow.setOutsideTouchable(false);// 设置点其他地方是否关闭

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myAdapter.setOnDeleteForumListener(new PopWindowMyAdapter.OnDeleteForumListener() {
            @Override
            public void onDeleteForumListener(int position) {
                // position comes from a row of myAdapter, which shows myList, so it indexes myList
                // directly.
                myList.remove(position);
                notifyDataSetChanged2();
                mForum.setText("我的圈子(已添加" + myList.size() + "个)");
            }
        });
        allAdapter.setOnAddForumListener(new PopWindowAllAdapter.OnAddForumListener() {
            @Override
            public void onAddForumListener(int position) {
                // With three circles already chosen, the tap only shows a toast and nothing is
                // added.
                if (myList.size() == 3) {
                    ToastUtil.show("您最多添加3个圈子");
                    return;
                }
                // Duplicates are found by id, so a circle whose id is already in myList is refused
                // even if it is a different object.
                for (int i = 0; i < myList.size(); i++) {
                    if (myList.get(i).getId().equals(allList.get(position).getId())) {
                        ToastUtil.show("您已经添加过该圈子了");
                        return;
                    }
                }
                // The same entity object from allList is added, not a copy.
                myList.add(allList.get(position));
                notifyDataSetChanged2();
                mForum.setText("我的圈子(已添加" + myList.size() + "个)");
            }
        });
    }

    /**
     * false:无修改
     * true:有修改
     *
     * @param list
     */
    private boolean isChange(List<AllForumData.CircleEntity> list) {
        // Ids are compared position by position, so the same circles in a new order count as a
        // change; e.g. a snapshot of [a, b] against [b, a] returns true at i = 0.
        if (beforeList.size() == list.size()) {
            for (int i = 0; i < beforeList.size(); i++) {
                if (!list.get(i).getId().equals(beforeList.get(i).getId())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void setMyList(List<AllForumData.CircleEntity> datas) {
        if (!beforeList.isEmpty()) {
            beforeList.clear();
        }
        // Entries are copied into both lists, so later edits to myList leave the snapshot intact
        // and the caller's datas list is not held.
        beforeList.addAll(datas);
        if (!(myList.isEmpty())) {
            myList.clear();
        }
        myList.addAll(datas);
        myAdapter.notifyDataSetChanged();
        mForum.setText("我的圈子(已添加" + myList.size() + "个)");
    }

    /**
     * Replaces the shown catalogue with datas.
     */
    public void setAllList(List<AllForumData.CircleEntity> datas) {
        // Cleared and refilled in place because allAdapter holds this very list; assigning a new
        // list would leave the grid on the old one.
        allList.clear();
        allList.addAll(datas);
        allAdapter.notifyDataSetChanged();
    }

    public void showPopWindow(View parent) {
        popupWindow.showAsDropDown(parent);
    }

    public void showPopAtLocation(View parent, int gravity) {
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    @TargetApi(19)
    public void showPopWindow(View parent, int x, int y) {
        // Gravity 0 applies no gravity, so x and y are offsets in the window; subtracting the
        // popup width puts its right edge at x, e.g. with setItemLayout's width of 180, x = 500
        // gives a left edge at 320.
        popupWindow.showAtLocation(parent, 0, x - popupWindow.getWidth(), y);
    }

    public void dismissPopWindow() {
        popupWindow.dismiss();
    }

    public interface OnPopWindowClickListener {
        public void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id);

        public void onPopWindowDismiss();
    }

    public interface OnPopWindowClickListener2 {
        public void onSaveMyQzClick(List<AllForumData.CircleEntity> list);
    }

    public void notifyDataSetChanged() {
        // Only usable after setItemLayout, which creates adapter.
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged2() {
        // Refreshes both circle grids after myList changes; needs setItemLayout2 to have created
        // the adapters.
        myAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onPopWindowItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal of whichever form is shown, including dismissPopWindow and
        // outside touches.
        if (listener != null) {
            listener.onPopWindowDismiss();
        }
    }

    public List<AllForumData.CircleEntity> getMyList() {
        // Returns null when myList matches the snapshot id for id, so null means the selection is
        // unchanged since setMyList.
        return isChange(myList) ? myList : null;
    }
}
