/*
 * Tests AppPictureFragment's album flow. startAlbum launches a pick intent from the host activity.
 * The album result is then copied into a file, whose path is handed to onPictureResult together
 * with the ImageView that was passed to startAlbum.
 */
package com.yh.superhelperx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.app.AppCycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppPictureFragmentTest {
    /**
     * getLayoutId returns 0 and setAppCycle does nothing, so the fragment needs no layout.
     * onPictureResult keeps what it receives for the asserts.
     */
    public static class Picker extends AppPictureFragment {
        ImageView view;
        String path;

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void setAppCycle(AppCycle appCycle) {
        }

        @Override
        public void onPictureResult(ImageView imageView, String path) {
            this.view = imageView;
            this.path = path;
        }
    }

    @Test
    public void aPickedPictureComesBackAsAFileWithItsImageView() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Picker picker = new Picker();
        // commitNow attaches the fragment at once, so startAlbum can start activities through its
        // host.
        host.getFragmentManager().beginTransaction().add(picker, "picker").commitNow();
        ImageView imageView = new ImageView(host);

        picker.startAlbum(imageView);
        assertEquals(Intent.ACTION_PICK, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        Uri picked = Uri.parse("content://media/picture/1");
        // Robolectric's content resolver serves these bytes for the picked URI, and the fragment's
        // file must hold exactly them.
        shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        // The result is fed straight to the fragment with REQUEST_ALBUM, as if the picker had
        // returned this URI.
        picker.onActivityResult(AppPictureFragment.REQUEST_ALBUM, Activity.RESULT_OK, new Intent().setData(picked));

        assertSame(imageView, picker.view);
        // The path names a readable file holding the copied content.
        assertEquals("jpeg", new String(Files.readAllBytes(Paths.get(picker.path))));
    }
}
