package com.brameria.hnmedical.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class MyShapeUrils {

    //通过代码画背景//颜色//边缘颜色//边框宽度//背景圆角（背景为圆形时和圆角传入参数一样）
    public static Drawable shapeShow(Context context, int c, int strokeColor, int num, int cornerRadius) {
        // 绘制shape背景图片
        GradientDrawable drawable = new GradientDrawable();
        // rectangle表示矩形 oval表示圆
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 圆角
        drawable.setCornerRadius(DisplayUtil.dip2px(context, cornerRadius));
        // 填充颜色
        drawable.setColor(c);
        // 边框颜色和宽度
        drawable.setStroke(num, strokeColor);
        // 直接设置shape大小
        drawable.setSize(DisplayUtil.dip2px(context, 10), DisplayUtil
                .dip2px(context, 20));
        return drawable;

    }


    /*  shape的属性

        corners ：设定圆角
        gradient ：设置渐变
        padding ：设定空心的尺寸
        size ：设定形状大小
        solid ：设定填充的颜色
        stroke ：设定描边
        shape ：其中包含的type属性来设定形状类型，radius表示圆角，必须定义在corners标签中
         corners 属性

         android:radius //设置圆角的弧度
        android:topLeftRadius //设置左上角的圆角
         android:topRightRadius //设置右上角的圆角
        android:bottomLeftRadius //设置左下角的圆角
        android:bottomRightRadius //设置右下角圆角

        gradient属性

        角度：
        android:angle="0"
        android:angle="90"
        android:angle="180"
        android:angle="270"

        文件过渡颜色 这种会有几种渐变过度 如果只有一种颜色就不用多写了
        android:endColor="#ffff5722"
        android:startColor="#ffffc107"
        android:centerColor="#ffff0000"

        padding属性

        android:top //这个是设置距离上面的空心距离
        ​android:left //这个是设置距离左边的空心距离
        android:right //这个是设置距离右边的空心距离​
        android:bottom //这个是设置距离下方的空心距离

        size属性

        android:width //设置图形的宽度
        android:height //设置图形的高度

        solid属性

        android:color //设置填充的颜色

        stroke属性

        android:width //设置描边的宽度
        android:color //设置描边的颜色
        android:dashWidth //这个是设置描边中 线段的宽度 当然只有在dashGap的值大于0时才会有效果
        android:dashGap //描边线段之间的宽度 如果这个值大于0 那么描边则不是实线 而是一段一段的线段

        circle属性

        ​<circle android:radius="90dp"/>
        android:radius //这个设置形状的半径,只能传一个值，传递两个会报错

         */


    //用drawableSelector复写的方法切换选择图片
    public static StateListDrawable getSelector(Drawable normalDrawable,
                                                Drawable pressedDrawable) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked},
                pressedDrawable);
        bg.addState(new int[]{}, normalDrawable);
        return bg;
    }


    /**
     * The pressed color is used only when checked, and normal is used otherwise. The order of
     * states matters for the same first-match reason as above.
     */
    public static ColorStateList createColorStateList(int pressed, int normal) {

        int[] colors = new int[]{pressed, normal};

        int[][] states = new int[2][];

        states[0] = new int[]{android.R.attr.state_checked};

        /*
         * If no state is matched colors[1] would be returned because it is the
         * first
         * with no state specified
         */
        states[1] = new int[]{};

        ColorStateList colorList = new ColorStateList(states, colors);

        return colorList;

    }

}
