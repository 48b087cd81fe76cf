/*
 * Drives the profile screen of a user who was just registered and logged in. Each row opens an
 * editor, a dialog or the avatar popup, and every change must reach both the test server's user
 * record and the row. System screens such as the gallery, camera and crop are never run. The test
 * reads the intents the activity asked results of and answers them with receiveResult, writing
 * real JPEG files where those intents point. Editor results are also handed back by hand through
 * saved, after the editor finishes.
 */
package com.brameria.hnmedical.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.AccountTest;
import com.brameria.hnmedical.MainActivity;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.bean.BasicsDocumentModel;
import com.brameria.hnmedical.widget.pinnedsection.SortModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class BasicsDocumentActivityTest extends AccountTest {

    /**
     * Reads the row's model content from the adapter rather than the view, so row 0 yields the
     * avatar path itself and the others the stored field values.
     */
    private static String row(BasicsDocumentActivity a, int i) {
        return ((BasicsDocumentModel) list(a).getAdapter().getItem(i)).getContent();
    }

    private static AdapterView<?> list(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.listView);
    }

    /** The profile screen, opened from the My tab of a user who just logged in. */
    private static BasicsDocumentActivity profile(String mobile) {
        // Each test uses its own mobile number, so server users from different tests never
        // collide.
        newUser(mobile, "pw");
        login(mobile, "pw");
        MainActivity main = myTab();
        // Row 0 of the My tab list opens the profile screen.
        tapRow((AdapterView<?>) my(main).getView().findViewById(R.id.listView), 0);
        return next(main, BasicsDocumentActivity.class);
    }

    /** The editor a row opens; once it saved (200), the profile is told so, as Android would. */
    private static <T extends Activity> T open(BasicsDocumentActivity a, int row, Class<T> editor) {
        tapRow(list(a), row);
        return next(a, editor);
    }

    private static void saved(BasicsDocumentActivity a, Activity editor) {
        // The result code is read only after the editor finished itself; read earlier, it could
        // still be the default code.
        idleUntil(editor::isFinishing);
        // The returned intent names only the editor's class and carries null data, so the profile
        // can react only to the result code.
        shadowOf(a).receiveResult(new Intent(a, editor.getClass()), shadowOf(editor).getResultCode(), null);
    }

    /** Taps one of the avatar popup's buttons (btn1 album, btn2 camera). */
    private static void avatarButton(BasicsDocumentActivity a, int id) {
        // Row 0 of the profile opens the avatar popup rather than an editor, and the button is
        // then found in the latest popup window.
        tapRow(list(a), 0);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The next system screen the profile asked a result of (gallery, camera, crop): not the app's, not a permission prompt. */
    private static Intent asked(BasicsDocumentActivity a) {
        // Drains the queue of screens asked for. Intents with a component are the app's own
        // screens, and REQUEST_PERMISSIONS is the permission prompt, so both are skipped and
        // consumed. Null means nothing else was asked, which the last test relies on.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.intent.getAction())) {
                return i.intent;
            }
        }
        return null;
    }

    /** Answers the system screen the profile asked a result of. */
    private static Intent answer(BasicsDocumentActivity a, String action, int result, Intent data) {
        Intent asked = asked(a);
        assertEquals(action, asked.getAction());
        shadowOf(a).receiveResult(asked, result, data);
        return asked;
    }

    private static byte[] jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        // A blank 300x300 image encoded as JPEG gives real bytes to upload; mkdirs covers output
        // paths whose directory does not exist yet.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void theAvatarFromTheAlbumIsCroppedUploadedAndServed() throws Exception {
        String mobile = "13500000701";
        BasicsDocumentActivity a = profile(mobile);
        avatarButton(a, R.id.btn1);
        File picked = new File(a.getCacheDir(), "album.jpg");
        jpeg(picked);
        answer(a, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the crop screen writes its 300x300 result where it was asked to
        Intent crop = asked(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is written to the EXTRA_OUTPUT path the app chose, and its bytes are
        // kept to compare with what the server later serves.
        byte[] cropped = jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The row changes to a server path under "/upload/" only once the upload has been
        // answered.
        idleUntil(() -> row(a, 0).startsWith("/upload/"));
        assertEquals("修改成功", lastToast());
        JSONObject user = server.users.get(mobile);
        assertEquals(user.getString("imgurl"), row(a, 0));
        // Fetches the image over HTTP from HttpDomain.IP plus the stored path; byte equality shows
        // that the file the crop wrote is what the server holds.
        try (InputStream in = new URL(HttpDomain.IP + row(a, 0)).openStream()) {
            java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                served.write(b);
            }
            assertArrayEquals(cropped, served.toByteArray());
        }
    }

    @Test
    public void eachFieldIsSavedOnTheServerAndShownAfterwards() {
        String mobile = "13500000702";
        BasicsDocumentActivity a = profile(mobile);

        // Rows 1 to 6 are nickname, sex, city, job, hospital and certificate code; the final
        // asserts pair them in this order.
        AlterNicknameActivity name = open(a, 1, AlterNicknameActivity.class);
        type(name, R.id.edit, "王医生");
        right(name);
        saved(a, name);

        // Sex is chosen in a dialog, so no editor result has to be handed back.
        tapRow(list(a), 2);
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.nan_btn).performClick();
        sex.findViewById(R.id.ok).performClick();

        CityActivity city = open(a, 3, CityActivity.class);
        AdapterView<?> cities = list(city);
        // The city list fills asynchronously, so its rows must be present before the city's
        // position is looked up.
        idleUntil(() -> cities.getAdapter().getCount() > 0);
        tapRow(cities, position(cities, "深圳市"));
        saved(a, city);

        AlterJobActivity job = open(a, 4, AlterJobActivity.class);
        idleUntil(() -> list(job).getAdapter().getCount() > 0);
        // The expected job is read below from the server's "circles" content at index 1, matching
        // this tap on row 1.
        tapRow(list(job), 1);
        saved(a, job);

        AlterSignActivity hospital = open(a, 5, AlterSignActivity.class);
        type(hospital, R.id.edit, "协和医院");
        right(hospital);
        saved(a, hospital);

        AlterDoctorCodingActivity code = open(a, 6, AlterDoctorCodingActivity.class);
        type(code, R.id.edit, "110101199001");
        right(code);
        saved(a, code);

        String job1 = ((JSONObject) ((com.alibaba.fastjson.JSONArray) server.content("circles")).get(1)).getString("circlename");
        // Waits for the last saved field to show before comparing all six rows.
        idleUntil(() -> "110101199001".equals(row(a, 6)));
        assertEquals(Arrays.asList("王医生", "男", "深圳市", job1, "协和医院", "110101199001"),
                Arrays.asList(row(a, 1), row(a, 2), row(a, 3), row(a, 4), row(a, 5), row(a, 6)));
        JSONObject user = server.users.get(mobile);
        // The server stores sex as "1" where the row shows "男".
        assertEquals(Arrays.asList("王医生", "1", "深圳市", job1, "协和医院", "110101199001"), Arrays.asList(user.getString("nickname"),
                user.getString("sex"), user.getString("district"), user.getString("job"), user.getString("sign"), user.getString("certificate")));
    }

    /**
     * Finds a city by SortModel name; an absent name fails with an AssertionError instead of
     * passing -1 to a tap.
     */
    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void theCodeIsCheckedAndTheCameraPhotoIsCropped() throws Exception {
        BasicsDocumentActivity a = profile("13500000703");
        AlterDoctorCodingActivity code = open(a, 6, AlterDoctorCodingActivity.class);
        // A code starting with a letter is refused with a toast. The idle and isFinishing check
        // then show that the editor stays open and the server's certificate stays empty.
        type(code, R.id.edit, "A110101");
        right(code);
        assertEquals("请输入正确的医师执业编码", lastToast());
        idle(200);
        assertFalse(code.isFinishing());
        assertEquals("", server.users.get("13500000703").getString("certificate"));

        // the camera asks for its permission first; the photo taken is cropped
        avatarButton(a, R.id.btn2);
        // The first camera tap only asks for CAMERA; after the grant, the popup's camera button
        // has to be tapped again.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
        Intent camera = asked(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A photo written to the camera's output path, answered with null data, makes the app use
        // that path to start the crop.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", asked(a).getAction());
        // a camera closed without a photo crops nothing, not even the last photo
        avatarButton(a, R.id.btn2);
        // A cancelled capture must ask for no crop, even though the earlier photo file is still on
        // disk.
        answer(a, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
        assertNull(asked(a));
    }
}
