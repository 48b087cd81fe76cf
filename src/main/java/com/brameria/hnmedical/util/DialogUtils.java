/*
 * Builds and shows a centered list dialog with one text row per string passed to showDialog. Each
 * row is followed by a 1dp divider, and an optional gray gap and cancel button come last.
 * showDialog creates the Dialog, stores it in the static dialog field, sets the view that
 * obtainLayoutView assembles with drawLine and cancle, and then widens the window. Colors and text
 * sizes come from static fields, and the setters change them for every dialog built afterwards.
 * Clicking a row reports its label and index to the ItemClickListener and dismisses the dialog.
 */
package com.brameria.hnmedical.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.utils.ScreenUtils;

public class DialogUtils {

    /**
     * Holds the dialog from the latest showDialog call; both the row and the cancel click handlers
     * dismiss whatever dialog this field holds at the moment of the click.
     */
    private static Dialog dialog;

    /**
     * These style values are read while the views are built, so changing them through the setters
     * affects only dialogs shown afterwards, not one already on screen.
     */
    private static int myTextColor = Color.BLACK;
    private static int myViewBackgroudColor = Color.WHITE;
    private static int cancelTextColor = Color.GRAY;
    private static int cancelViewBackgroudColor = Color.WHITE;
    private static int myLineColor = Color.GRAY;
    private static int cancelLineColor = Color.GRAY;
    private static float myTextSize = 15;
    private static float cancelTextSize = 15;

    /**
     * s gives the row labels in display order, and the row whose label equals text is drawn in the
     * app's action bar color. isCancle adds the cancel button. The listener must not be null,
     * since a row click calls it without a check.
     */
    public static void showDialog(Activity mContext, boolean isCancle, ItemClickListener listener, String text, String... s) {

        Window window = null;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(obtainLayoutView(mContext, isCancle, listener, text, s));
        // Tapping outside closes the dialog whatever isCancle is; isCancle only decides whether
        // the cancel button is added.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
        // The width is the screen width from ScreenUtils minus 16dp on each side; for example, a
        // 1080px screen at density 2 gives 1080 - 64 = 1016px. Only the width is changed here.
        lp.width = (int) (ScreenUtils.getWidth(mContext) - dp2px(mContext, 16 * 2));// 获取屏幕宽度和弹框左右边距
        dialog.getWindow().setAttributes(lp);


    }


    /**
     * 获取布局视图
     */
    private static View obtainLayoutView(Activity mContext, boolean isCancle, final ItemClickListener listener, String text,
                                         String... s) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( //
                ViewGroup.LayoutParams.MATCH_PARENT, //
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);

        // Each label becomes a 30dp-high row followed by a divider from drawLine, so n labels add
        // 2n children and the last row also gets a divider before any cancel section.
        for (int i = 0; i < s.length; i++) {
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( //
                    ViewGroup.LayoutParams.MATCH_PARENT, //
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView tv = new TextView(mContext);
            tv.setText(s[i]);
            tv.setTextSize(getMyTextSize());
            // The comparison is by content; a null text matches no label, so every row then uses
            // myTextColor, while a null label would throw here.
            if (s[i].equals(text)) {
                tv.setTextColor(mContext.getResources().getColor(R.color.actionbar_bg_color_2));
            } else {
                tv.setTextColor(myTextColor);
            }

            tv.setBackgroundColor(getMyViewBackgroudColor());
            tv.setGravity(Gravity.CENTER);

            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp2.height = (int) dp2px(mContext, 30);

            tv.setLayoutParams(lp2);
            ll.addView(tv);
            drawLine(mContext, ll);

            // The index is copied into a final local so the anonymous listener keeps this row's
            // index rather than the loop variable.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the label, its zero-based index and the clicked TextView; the
                    // callback runs before the dialog is dismissed.
                    listener.onClickEnvet(s[finalI], finalI, (TextView) v);
                    dialog.dismiss();
                }
            });

        }

        if (isCancle) {
            cancle(mContext, ll);
        }


        return ll;

    }

    /**
     * Adds a 1dp strip in myLineColor as a divider; its width is set to the display's pixel width,
     * replacing the MATCH_PARENT it was created with.
     */
    private static void drawLine(Activity mContext, LinearLayout ll) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( //
                ViewGroup.LayoutParams.MATCH_PARENT, //
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);

        lp.width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) dp2px(mContext, 1);
        tv.setLayoutParams(lp);
        tv.setBackgroundColor(getMyLineColor());
        ll.addView(tv);
    }

    /**
     * 取消按钮
     */
    private static void cancle(Activity mContext, LinearLayout ll) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( //
                ViewGroup.LayoutParams.MATCH_PARENT, //
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //10dp左右空隙用来划线
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);

        lp.width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        // A 10dp strip in cancelLineColor separates the last divider from the 50dp-high cancel
        // button below it.
        lp.height = (int) dp2px(mContext, 10);
        tv.setLayoutParams(lp);
        tv.setBackgroundColor(getCancelLineColor());
        ll.addView(tv);

        //取消按钮
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( //
                ViewGroup.LayoutParams.MATCH_PARENT, //
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv2 = new TextView(mContext);
        tv2.setText("取消");
        tv2.setTextSize(getCancelTextSize());
        tv2.setTextColor(getCancelTextColor());
        tv2.setBackgroundColor(getCancelViewBackgroudColor());
        tv2.setGravity(Gravity.CENTER);

        lp2.width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        lp2.height = (int) dp2px(mContext, 50);

        tv2.setLayoutParams(lp2);
        ll.addView(tv2);

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; the ItemClickListener gets no event for it.
                dialog.dismiss();
            }
        });

    }

    /**
     * 单位转化
     */
//将px值转换为dp值，保证尺寸大小不变
    private static float px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    //将dp值转换为px值
    private static float dp2px(Context context, float dpValue) {
        // Multiplies by the display density; for example, 30dp at density 3.0 is 90.0px, and
        // callers cast the result to int, which drops any fractional pixel.
        float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale);
    }


    /**
     * 监听事件
     */
    public interface ItemClickListener {
        void onClickEnvet(String s, int position, TextView selectItem);
    }


    public static int getMyTextColor() {
        return myTextColor;
    }

    public static void setMyTextColor(int myTextColor) {
        DialogUtils.myTextColor = myTextColor;
    }

    public static float getMyTextSize() {
        return myTextSize;
    }

    public static void setMyTextSize(float myTextSize) {
        DialogUtils.myTextSize = myTextSize;
    }

    public static float getCancelTextSize() {
        return cancelTextSize;
    }

    public static void setCancelTextSize(float cancelTextSize) {
        DialogUtils.cancelTextSize = cancelTextSize;
    }

    public static int getCancelTextColor() {
        return cancelTextColor;
    }

    public static void setCancelTextColor(int cancelTextColor) {
        DialogUtils.cancelTextColor = cancelTextColor;
    }

    public static int getMyViewBackgroudColor() {
        return myViewBackgroudColor;
    }

    public static void setMyViewBackgroudColor(int myViewBackgroudColor) {
        DialogUtils.myViewBackgroudColor = myViewBackgroudColor;
    }

    public static int getCancelViewBackgroudColor() {
        return cancelViewBackgroudColor;
    }

    public static void setCancelViewBackgroudColor(int cancelViewBackgroudColor) {
        DialogUtils.cancelViewBackgroudColor = cancelViewBackgroudColor;
    }

    public static int getCancelLineColor() {
        return cancelLineColor;
    }

    public static void setCancelLineColor(int cancelLineColor) {
        DialogUtils.cancelLineColor = cancelLineColor;
    }

    public static int getMyLineColor() {
        return myLineColor;
    }

    public static void setMyLineColor(int myLineColor) {
        DialogUtils.myLineColor = myLineColor;
    }


}
