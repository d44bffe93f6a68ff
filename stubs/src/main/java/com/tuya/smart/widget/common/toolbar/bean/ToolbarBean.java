// Stand-in for Tuya's toolbar action bean (closed UI kit, not served): an icon or a text (its string or a string resource) and what a tap does.
package com.tuya.smart.widget.common.toolbar.bean;

import android.view.View;

public class ToolbarBean {
    public ToolbarActionType actionType;
    /** A drawable for an icon action, a string resource for a text action; null for none. */
    public Integer resId;
    public View.OnClickListener clickListener;
    public TextType textType = TextType.Normal;
    public String text;

    public ToolbarBean(ToolbarActionType actionType, Integer resId, View.OnClickListener clickListener) {
        this.actionType = actionType;
        this.resId = resId;
        this.clickListener = clickListener;
    }
}
