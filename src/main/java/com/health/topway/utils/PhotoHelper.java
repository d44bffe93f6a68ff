/*
 * Gets a user's picture: openCamera has the camera write external storage's head.jpg (request 8),
 * openAlbum lets the user pick an image (request 7), and getImageUri hands the picture to the
 * system's cropper (request 10) for a 1:1 crop of 300 × 300 into head_crop.jpg, whose file Uri it
 * returns, so that the crop's result is read from that path.
 */
package com.health.topway.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class PhotoHelper {
    public static final int REQUEST_ALBUM = 7;
    public static final int REQUEST_CAMERA = 8;
    public static final int REQUEST_CROP = 10;

    public void openCamera(Activity activity) {
        File picture = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Crops the camera's picture file. */
    public Uri getImageUri(Activity activity, File picture) {
        return getImageUri(activity, Uri.fromFile(picture));
    }

    /** Crops the picture at source (a null source throws NullPointerException). */
    public Uri getImageUri(Activity activity, Uri source) {
        Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        if (ContentResolver.SCHEME_CONTENT.equals(source.getScheme())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
        return output;
    }
}
