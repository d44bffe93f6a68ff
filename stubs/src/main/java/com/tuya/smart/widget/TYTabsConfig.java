// Stand-in for Tuya's tab strip settings (closed UI kit, not served).
package com.tuya.smart.widget;

public final class TYTabsConfig {
    private TYTabsConfig() {
    }

    /** fixed: the indicator keeps its width; auto: it follows the tab's text. */
    public enum LineScrollType {
        auto, fixed
    }
}
