// Stand-in for Tuya's toast kit (closed UI kit, not served): a plain Toast whose view is the icon above the message.
package com.tuya.smart.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.smart.widget.toast.api.ITYToastBuilder;

public final class TYToastManager implements ITYToastBuilder {
    private final Context context;
    private Drawable icon;
    private CharSequence message = "";

    private TYToastManager(Context context) {
        this.context = context;
    }

    public static ITYToastBuilder newBuilder(Context context) {
        return new TYToastManager(context);
    }

    @Override
    public ITYToastBuilder icon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public ITYToastBuilder message(CharSequence message) {
        this.message = message;
        return this;
    }

    @Override
    public Toast show() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        if (icon != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(icon);
            view.addView(image);
        }
        TextView text = new TextView(context);
        text.setText(message);
        view.addView(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
