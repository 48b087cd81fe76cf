/*
 * Launches the app the way the launcher would on a later start, waits for its network traffic and
 * its start ad to finish, then renders the window into a PNG and prints the texts it shows.
 * consented() has to run before the activity is built, so that the start takes the
 * already-consented path. settle watches the shared server's request count to decide when traffic
 * has stopped. print walks the view tree twice: once for texts on screen and once for texts
 * scrolled below it.
 */
package com.brameria.hnmedical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`; its name keeps it out of the ordinary
 * test run): starts the stand-in server, launches the manifest's launcher activity through the real
 * Application as a later start (consent given on the first one), lets the first answers arrive and
 * the start ad run out, writes a screenshot to target/start.png and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        consented();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher class is resolved from the manifest's launch intent rather than named in
        // code, so whichever activity the manifest marks as launcher is the one started. This
        // unchecked cast is why the method suppresses warnings.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName() + " against " + server.url());
        // settle returns once the request count has stayed the same for 40 rounds of 25 ms, so the
        // ad check below sees the screen after the first answers.
        settle();
        // The start ad covers the screen for its seconds (or until tapped).
        View ad = a.findViewById(R.id.img_ad);
        if (ad != null && ad.getVisibility() == View.VISIBLE) {
            System.out.println("The start ad is shown; letting its time run out.");
            // Ten seconds of main-looper time are skipped in one step. Settling again afterwards
            // covers requests made once the ad is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            settle();
        }
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        View root = a.getWindow().getDecorView();
        // Measured and laid out explicitly at the display's full pixel size so that draw paints a
        // complete frame. With w360dp-h640dp at hdpi (density 1.5) that is 540 by 960 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
        Bitmap shot = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The buildDir system property, when set, chooses the folder; otherwise the file goes to
        // target under the working directory. mkdirs makes sure the folder exists before the
        // stream opens.
        File out = new File(System.getProperty("buildDir", "target"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        System.out.println("Texts shown:");
        // The same tree is walked twice with opposite filters, so each text appears in at most one
        // of the two lists.
        print(root, false);
        System.out.println("Further down (scrolling):");
        print(root, true);
    }

    /** Runs the main looper until the server has had no new request for a second (at most 15 s). */
    private static void settle() {
        // seen starts at -1, which no request count equals, so the first round always resets quiet
        // to 0.
        int seen = -1;
        // Stops after 40 unchanged rounds in a row (about 1 s at 25 ms each) or after 600 rounds
        // (about 15 s), whichever comes first. For example, counts 3, 5, 5, 5… stop once 40 equal
        // readings follow the last change.
        for (int quiet = 0, i = 0; quiet < 40 && i < 600; i++) {
            idle(25);
            int n;
            // Read under the server's lock, because the server's threads append to this list while
            // the looper runs here.
            synchronized (server) {
                n = server.requests.size();
            }
            quiet = n == seen ? quiet + 1 : 0;
            seen = n;
        }
    }

    /** The texts of the shown TextViews on the screen, or (further) below what the screen shows. */
    private static void print(View v, boolean further) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped without recursing into it.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // getGlobalVisibleRect answers whether any part of the view lies inside the visible
            // window area.
            boolean onScreen = v.getGlobalVisibleRect(new Rect());
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // scrolled out below, not in a collapsed part (such as the pull-to-refresh header)
            boolean below = !onScreen && at[1] > 0;
            // Walks up through the parents. A zero-height view anywhere on the way marks the text
            // as inside a collapsed container rather than merely scrolled away, and ends the loop
            // with below false.
            for (View p = v; below && p.getParent() instanceof View; p = (View) p.getParent()) {
                below = p.getHeight() > 0;
            }
            // Each pass takes a text only under its own condition. A text that is neither visible
            // nor below (for example above the top, with at[1] <= 0) is printed by neither pass.
            if (further ? below : onScreen) {
                System.out.println("  " + ((TextView) v).getText());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), further);
            }
        }
    }
}
