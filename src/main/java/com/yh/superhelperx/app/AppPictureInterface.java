/*
 * Lets a screen take a picture with the camera or pick one from the album; the chosen picture's
 * file path comes back together with the given ImageView (which may be null).
 */
package com.yh.superhelperx.app;

import android.widget.ImageView;

public interface AppPictureInterface {
    void startCamera(ImageView imageView);

    void startAlbum(ImageView imageView);
}
