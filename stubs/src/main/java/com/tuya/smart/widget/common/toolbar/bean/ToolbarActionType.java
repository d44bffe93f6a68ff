// Stand-in for Tuya's toolbar action kinds (closed UI kit, not served).
package com.tuya.smart.widget.common.toolbar.bean;

public enum ToolbarActionType {
    Icon, Text
}
