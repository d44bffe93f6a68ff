// Stand-in for Tuya's UI config delegate interface (closed UI kit, not served): a view's styling loaded from the config under a theme id.
package com.tuya.smart.api;

public interface ConfigLoadDelegate {
    void loadConfig();

    void setThemeId(String themeId);
}
