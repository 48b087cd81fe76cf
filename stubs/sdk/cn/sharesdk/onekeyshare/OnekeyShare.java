// Stand-in for ShareSDK's OnekeyShare: the ShareSDK platforms can't be reached here, so show() hands the
// title, text and link to the system share chooser (Intent.ACTION_SEND, text/plain). No ShareSDK
// platform is picked there, so the per-platform ShareContentCustomizeCallback is not called, and the
// image path (a file URI other apps may not read) is not attached.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

    private String title;
    private String text;
    private String titleUrl;

    public void disableSSOWhenAuthorize() {
        // Nothing is authorized through a platform here.
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        // Not attached (see above).
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        // Not called (see above).
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(titleUrl)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(titleUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(title) ? "分享" : title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
