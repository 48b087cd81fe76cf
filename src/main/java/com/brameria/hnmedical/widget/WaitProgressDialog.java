/*
 * A full-screen waiting dialog that shows an image and a message and, when the image is an
 * animation list, runs that animation. The image and text are applied only in onCreate, the
 * animation starts when the window's focus changes, and cancel stops it.
 */
package com.brameria.hnmedical.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.util.DisplayUtil;

public class WaitProgressDialog extends Dialog {

    private static String msg = "玩命加载中~";
    private ImageView image;
    private TextView text;
    /**
     * This default stays in place when a constructor is passed 0.
     */
    private int reseonImageId = R.drawable.refresh_animation_list;//默认的转动图片
    private String textContent = msg;//默认的文字
    private Activity activity;
    private AnimationDrawable animation;

    /**
     * An image id of 0 keeps the default animation, and textContent is stored exactly as given.
     */
    public WaitProgressDialog(Activity activity, String textContent, int reseonImageId) {
        super(activity, R.style.trandialog);
        this.activity = activity;
        if (reseonImageId != 0) {
            this.reseonImageId = reseonImageId;
        }
        this.textContent = textContent;
    }

    public WaitProgressDialog(Activity activity, String textContent) {
        this(activity, textContent, 0);
    }

    public WaitProgressDialog(Activity activity) {
        this(activity, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root container is resized to the activity's full width and height, so the dialog
        // covers the screen.
        setContentView(R.layout.waiting_dialog);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.TipDialog);
        rl.getLayoutParams().width = DisplayUtil.getWidth(activity);
        rl.getLayoutParams().height = DisplayUtil.getHeight(activity);

        image = (ImageView) findViewById(R.id.WaitingImg);
        text = (TextView) findViewById(R.id.WaitingTip);
        // This is the only place these fields are read, and onCreate runs on the first show, so
        // setTextContent and setImageBg take effect only if called before then.
        image.setBackgroundResource(reseonImageId);
        text.setText(textContent);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The exact class is compared, not instanceof, so a subclass of AnimationDrawable is not
        // started. This runs on every focus change, not just once.
        if (image.getBackground().getClass() == AnimationDrawable.class) {
            animation = (AnimationDrawable) image.getBackground();
            animation.start();
        }

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        // animation is set only once the focus handler has started it, so cancelling earlier skips
        // the stop.
        if (animation != null) {
            animation.stop();
        }

    }


    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setImageBg(int reseonImageId) {
        this.reseonImageId = reseonImageId;
    }
}
