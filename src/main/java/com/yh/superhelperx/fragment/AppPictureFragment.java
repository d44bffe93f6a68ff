/*
 * A native Fragment that can take a picture with the camera or pick one from the album and hands
 * the picture's file path to onPictureResult, with the ImageView given when asking. A camera
 * thumbnail, or the picked content, is copied to a file in the cache directory first.
 */
package com.yh.superhelperx.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.yh.superhelperx.app.AppCycle;
import com.yh.superhelperx.app.AppPictureInterface;
import com.yh.superhelperx.util.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system camera or image picker and remembers the ImageView passed in. On a successful
 * result, it writes the picture to a new JPEG file in the activity's cache directory, then calls
 * onPictureResult with that view and the file's absolute path. pictureView is shared between the
 * request and its result, so a second request made before the first returns replaces the view the
 * first result is paired with.
 */
public abstract class AppPictureFragment extends Fragment implements AppPictureInterface {
    public static final int REQUEST_CAMERA = 0x51;
    public static final int REQUEST_ALBUM = 0x52;

    public ImageView pictureView;

    public abstract int getLayoutId();

    public abstract void setAppCycle(AppCycle appCycle);

    public abstract void onPictureResult(ImageView imageView, String path);

    @Override
    public void startCamera(ImageView imageView) {
        pictureView = imageView;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void startAlbum(ImageView imageView) {
        pictureView = imageView;
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and other request codes return here without
        // calling onPictureResult.
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
            return;
        }
        File file = new File(getActivity().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_CAMERA) {
                // The capture intent asks for no output location, so the camera returns only a
                // thumbnail Bitmap in the "data" extra, stored as JPEG at quality 90.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // The picked content URI is copied through an 8192-byte buffer until read returns
                // 0 or less.
                try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure skips onPictureResult and may leave a partly written file behind.
            UtilLog.error("AppPictureFragment", "picture not saved", e);
            return;
        }
        onPictureResult(pictureView, file.getAbsolutePath());
    }
}
