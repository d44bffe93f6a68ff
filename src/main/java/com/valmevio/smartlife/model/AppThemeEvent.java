/*
 * Carries the theme JS selected through NativeUtils.setAppTheme: dark or not.
 */
package com.valmevio.smartlife.model;

public class AppThemeEvent {
    private boolean darkTheme;

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }
}
