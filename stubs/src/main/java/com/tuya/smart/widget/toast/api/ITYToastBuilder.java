// Stand-in for Tuya's toast builder interface (closed UI kit, not served).
package com.tuya.smart.widget.toast.api;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

public interface ITYToastBuilder {
    ITYToastBuilder icon(Drawable icon);

    ITYToastBuilder message(CharSequence message);

    Toast show();
}
