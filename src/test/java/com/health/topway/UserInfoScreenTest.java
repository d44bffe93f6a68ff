/*
 * The user screen as the JS opens it (doctorId, type, healthMemberId): a doctor's users listed
 * behind the "add" tile, one edited or deleted, the form checked before a user is added, and a
 * picture from the album cropped and sent as the avatar.
 */
package com.health.topway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.health.topway.utils.BitmapCodec;
import com.health.topway.utils.CircleBitmapDrawable;
import com.valmevio.smartlife.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Year;

@RunWith(RobolectricTestRunner.class)
public class UserInfoScreenTest extends HealthTestBase {
    /**
     * Path of the doctor's user-list call, whose replies fill the user grid.
     */
    static final String LIST = "/api/health/get_doctor_user_list";
    /**
     * The form screen that openForm opens and that field and the assertions read.
     */
    UserInfoActivity form;

    /**
     * Builds the JS parameters from the fixed doctorId and the type, and adds healthMemberId as a
     * string only when a member is given; for any type above 0 it waits for the first list reply,
     * while type 0 opens without one.
     */
    void openForm(int type, Long member) throws Exception {
        JSONObject params = new JSONObject().put("doctorId", doctorId).put("type", type);
        if (member != null) {
            params.put("healthMemberId", String.valueOf(member));
        }
        open(USER_INFO, params);
        form = screen(UserInfoActivity.class);
        if (type > 0) {
            replied(LIST, 0);
        }
    }

    String field(int id) {
        return text(form, id);
    }

    /**
     * Each call overwrites all four fields, so a later fill replaces every value at once.
     */
    void fill(String name, String age, String height, String weight) {
        app.text("et_name", name);
        app.text("et_age", age);
        app.text("et_height", height);
        app.text("et_weight", weight);
    }

    @Test
    public void theChosenUserIsShownAndEdited() throws Exception {
        registerUser("甲", 0, 40, 175, 80);
        long chosen = registerUser("乙", 1, 36, 162, 55);
        openForm(2, chosen);
        // Two registered users plus the add tile make three grid items.
        assertEquals(3, form.gridView.getAdapter().getCount());
        assertEquals("乙", field(R.id.et_name));
        assertEquals("36", field(R.id.et_age));
        assertEquals("162", field(R.id.et_height));
        // The weight comes back as "55.0" although it was registered as 55; in edit mode submit is
        // visible and add is hidden.
        assertEquals("55.0", field(R.id.et_weight));
        assertTrue(form.radio_1.isChecked());
        assertEquals(View.VISIBLE, form.bt_submit.getVisibility());
        assertEquals(View.INVISIBLE, form.bt_add.getVisibility());

        app.text("et_weight", "57.5");
        tap("bt_submit");
        JSONObject sent = new JSONObject(requests("/api/health/update_user_info", 1).get(0).body);
        assertEquals(chosen, sent.getLong("userId"));
        assertEquals(57.5, sent.getDouble("weight"), 0.001);
        // Age 36 is sent as a birthday on January 1 of the year 36 years before the current one.
        assertEquals(Year.now().getValue() - 36 + "-01-01", sent.getString("birthday"));
        // The second list reply refills the form, with the edited user still chosen.
        replied(LIST, 1);
        assertEquals("57.5", field(R.id.et_weight));
        assertEquals("乙", field(R.id.et_name));
    }

    @Test
    public void deletingAUserSelectsTheNextOne() throws Exception {
        registerUser("丙", 0, 20, 180, 70);
        long deleted = registerUser("丁", 0, 21, 181, 71);
        registerUser("戊", 1, 22, 160, 50);
        openForm(2, deleted);
        // After the deletion, the reload still shows three tiles (two users and add) and chooses
        // the user after the deleted one, 戊.
        tap("bt_del");
        assertDeleted(deleted);
        replied(LIST, 1);
        assertEquals(3, form.gridView.getAdapter().getCount());
        assertEquals("戊", field(R.id.et_name));
    }

    /**
     * Checks that the delete call sends doctor_id and userId as request parameters rather than in
     * a JSON body, each as a decimal string.
     */
    private void assertDeleted(long deleted) {
        standin.StandInServer.Request request = requests("/api/health/del_user", 1).get(0);
        assertEquals(String.valueOf(doctorId), request.param("doctor_id"));
        assertEquals(String.valueOf(deleted), request.param("userId"));
    }

    @Test
    public void theFormIsCheckedBeforeAUserIsAdded() throws Exception {
        openForm(0, null);
        // A new form with no users shows only the add tile.
        assertEquals(1, form.gridView.getAdapter().getCount());
        // The checks run in order and each one stops the add: an empty name, then no sex chosen,
        // then age 121, then height 251; none of these registers anyone.
        fill("", "30", "170", "60");
        tap("bt_add");
        assertTrue(toasted("姓名不能为空"));
        fill("己", "30", "170", "60");
        tap("bt_add");
        assertTrue(toasted("请选择性别"));
        app.click("radio_1");
        fill("己", "121", "170", "60");
        tap("bt_add");
        assertTrue(toasted("年龄不正确"));
        fill("己", "30", "251", "60");
        tap("bt_add");
        assertTrue(toasted("身高不正确"));
        app.waitMs(300);
        assertTrue(requests("/api/health/user_register").isEmpty());

        // Age 85 and height 90 pass the checks but fall outside 18~80 and 100~220 cm, so a warning
        // is toasted and the user is still registered, with no avatar because no picture was
        // chosen.
        fill("己", "85", "90", "40");
        tap("bt_add");
        assertTrue(toasted("年龄不在18~80岁、身高不在100~220cm之间，体脂数据可能不准确"));
        JSONObject sent = new JSONObject(requests("/api/health/user_register", 1).get(0).body);
        assertEquals(1, sent.getInt("sex"));
        assertEquals(85, sent.getInt("age"));
        assertFalse(sent.has("avatar"));
        replied(LIST, 0);
        // After the reload the grid holds the new user and the add tile, and the delete button
        // becomes visible.
        assertEquals(2, form.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, form.bt_del.getVisibility());
    }

    @Test
    public void anAlbumPictureIsCroppedAndSentAsTheAvatar() throws Exception {
        openForm(0, null);
        // The head image opens a chooser, and its left button picks a picture from the album.
        tap("iv_head");
        app.click("bt_ask_left");
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
        // The picked file's URI comes back as the result data, and the screen starts a crop of
        // that same URI.
        app.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropper's result is written to the EXTRA_OUTPUT path before answering OK with an
        // empty intent; the head image then shows a circular drawable.
        jpeg(new File(output.getPath()));
        app.answerOutside(Activity.RESULT_OK, new Intent());
        assertTrue(form.iv_head.getDrawable() instanceof CircleBitmapDrawable);

        fill("庚", "40", "165", "60");
        app.click("radio_0");
        tap("bt_add");
        JSONObject sent = new JSONObject(requests("/api/health/user_register", 1).get(0).body);
        // The avatar is sent as Base64 and decodes to an image 120 pixels wide, the size of the
        // JPEG written for the cropper.
        Bitmap avatar = BitmapCodec.decodeBase64(sent.getString("avatar"));
        assertNotNull(avatar);
        assertEquals(120, avatar.getWidth());
        replied(LIST, 0);
    }

    @Test
    public void theCameraWaitsForItsPermissionAndItsPictureIsCropped() throws Exception {
        openForm(0, null);
        // With camera permission denied, the right button asks for it, and a refusal only toasts
        // and starts nothing.
        shadowOf(BaseApplication.getApplicationInstance()).denyPermissions(Manifest.permission.CAMERA);
        tap("iv_head");
        app.click("bt_ask_right");
        app.deny();
        assertTrue(toasted("没有相机权限，无法拍照"));
        assertNull(started());

        tap("iv_head");
        app.click("bt_ask_right");
        // Once permission is allowed, the capture intent names a file in EXTRA_OUTPUT; the test
        // writes the photo there and answers OK with no data, and the crop starts on that file's
        // URI.
        app.allow();
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(taken.getPath()));
        app.answerOutside(Activity.RESULT_OK, null);
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(taken, crop.getData());
    }

    /** The system screen (camera, album, cropper) started for a result and waiting to answer; null for none. */
    Intent started() {
        return app.waitingOutside();
    }

    /** A 120 × 120 JPEG written to the file, as the camera, the album or the cropper leaves one. */
    static File jpeg(File file) throws Exception {
        // Parent directories are created first, so writing also works for output paths whose
        // folders do not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // A solid fill, compressed as a JPEG at quality 90, gives every caller the same readable
        // picture.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
