/*
 * A popover option's icon: the drawable it shows, or null.
 */
package com.tuya.smart.widget.common.popover.option.icon;

import android.graphics.drawable.Drawable;

public interface ITYCommonPopoverOptionIcon {
    Drawable getDrawable();
}
