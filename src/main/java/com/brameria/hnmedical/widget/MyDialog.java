/*
 * Builds a dialog with no title around a caller's view and sizes its window to four fifths of the
 * screen width, with the height following the content.
 */
package com.brameria.hnmedical.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brameria.hnmedical.util.DisplayUtil;

/**
 * An untitled dialog showing the given view, centred, 80% of the screen wide (HNDialog's
 * dialogs).
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view) {
        super(context);
        // This must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the view's own background and corners show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // With a 1080-pixel-wide screen this gives 1080 * 4 / 5 = 864; multiplying first keeps
            // the integer division from losing more.
            lp.width = DisplayUtil.getWidth(context) * 4 / 5;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
