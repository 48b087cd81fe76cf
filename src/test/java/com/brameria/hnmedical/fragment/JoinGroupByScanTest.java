/*
 * Tests joining a chat group by scanning its QR code from the My tab. One user creates a group,
 * and the test gets the code's text by decoding the bitmap that Group2CodeActivity shows; that
 * activity is reached through the group chat and its details page. A second user then signs in,
 * opens the My tab and returns that text as the scanner's result, and the test expects the join
 * toast and membership. Finally a code naming a group the server does not hold should give the
 * error toast.
 */
package com.brameria.hnmedical.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChatActivity;
import com.brameria.hnmedical.activity.ChatTestBase;
import com.brameria.hnmedical.activity.Group2CodeActivity;
import com.brameria.hnmedical.activity.GroupDetailsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.zxing.code.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Joining a group by scanning the code it shows (Group2CodeActivity) with the My tab's scan button. */
public class JoinGroupByScanTest extends ChatTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningTheCodeAGroupShowsJoinsItAndABadCodeSaysSo() throws Exception {
        String me = user("15700000601", "我自己");
        String zhang = user("15700000602", "张医生");
        signIn(zhang);
        String group = group();
        String code = shownCode(group);
        // The group's creator logs out so that the scan below runs as the other user.
        EMClient.getInstance().logout(true);
        signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(4)).setChecked(true);
        idle(0);

        scan(main, code);
        idleUntil(() -> "已加入群".equals(lastToast()));
        assertTrue(EMClient.getInstance().groupManager().getGroup(group).getMembers().contains(me));

        // the code of a group that is no more
        scan(main, "{\"groupid\":\"1\"}");
        idleUntil(() -> "扫描错误".equals(lastToast()));
    }

    /** The text of the QR code Group2CodeActivity shows, reached from the group chat's "群详情". */
    private static String shownCode(String group) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("userId", group).putExtra("type", 2)).setup().get();
        find(chat.getSupportFragmentManager().findFragmentById(R.id.container).getView(), TextView.class, "群详情").performClick();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, started(chat)).setup().get();
        // The details page fetches the group data; waiting for that request and then answering all
        // queued ones makes the code layout ready to click.
        idleUntil(() -> server.requests.contains("/groupChat/getGroupData.do"));
        idleRequests();
        click(details, R.id.group_code_layout);
        ImageView image = (ImageView) Robolectric.buildActivity(Group2CodeActivity.class, started(details)).setup().get()
                .findViewById(R.id.group_code);
        String[] text = new String[1];
        // Decoding is retried on each idle pass, and the one-element array carries the text out of
        // the lambda, which can only capture effectively final locals.
        idleUntil(() -> {
            Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            // Pixels are copied with a stride equal to the width, giving the packed ARGB array
            // that RGBLuminanceSource reads.
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                text[0] = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
            } catch (ReaderException notYet) {
                // the placeholder, until the image has loaded
            }
            return text[0] != null;
        });
        return text[0];
    }

    /** The My tab's scan button, and the scanner reading the text. */
    private static void scan(MainActivity main, String text) {
        Fragment my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The last MyFragment among the manager's fragments is kept; if there is none, my
            // stays null and the next line fails.
            my = f instanceof MyFragment ? f : my;
        }
        find(my.getView().findViewById(R.id.actionbar), ImageButton.class, null).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(request).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, text)).create().get();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // Toasts are cleared after each scan, so the first scan's join toast cannot satisfy the
        // wait that follows the second scan.
        org.robolectric.shadows.ShadowToast.reset();
    }
}
