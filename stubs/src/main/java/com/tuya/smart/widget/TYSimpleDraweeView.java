// Stand-in for Tuya's themed Fresco image view (closed UI kit, not served): Fresco's SimpleDraweeView.
package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class TYSimpleDraweeView extends SimpleDraweeView {
    public TYSimpleDraweeView(Context context) {
        super(context);
    }

    public TYSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
