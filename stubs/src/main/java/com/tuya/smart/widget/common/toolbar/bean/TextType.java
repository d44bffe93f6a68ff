// Stand-in for Tuya's toolbar text styles (closed UI kit, not served).
package com.tuya.smart.widget.common.toolbar.bean;

public enum TextType {
    Normal, Bold
}
