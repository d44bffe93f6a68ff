/*
 * Builds the app shell page from a tab configuration and returns a multi-tab page when there is
 * more than one tab view, otherwise a single page. The base class supplies lifecycle and styling
 * hooks that do nothing by default, so subclasses override only what they use. A static flag
 * shared by all pages records whether the latest factory call found a tab configuration.
 */
package com.tuya.smart.appshell.activity;

import android.content.Intent;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.config.AppShellConfig;
import com.tuya.smart.appshell.config.TabConfig;

import java.util.List;

public abstract class AppShellPage {
    public static final String DEFAULT_FILE_NAME = "tab_config.json";
    /**
     * Static, so it reflects the tab configs found by the most recent factory call, for every page.
     */
    public static boolean existTabConfig = true;

    public final FragmentActivity activity;
    public AppShellConfig config;
    public int contentId;

    public AppShellPage(FragmentActivity activity, AppShellConfig config, int contentId) {
        this.activity = activity;
        this.config = config;
        this.contentId = contentId;
    }

    public static AppShellPage getAppshellPage(FragmentActivity activity, int contentId) {
        // Reads the tab configuration from the default file name.
        return getAppshellPage(activity,DEFAULT_FILE_NAME, contentId);
    }


    public boolean isExistTabConfig() {
        return existTabConfig;
    }

    public static AppShellPage getAppshellPage(FragmentActivity activity, String fileName, int contentId) {
        AppShellConfig config = new AppShellConfig(activity, fileName);
        // A null or empty tab-config list clears the shared flag, any other sets it; a page is
        // built either way.
        existTabConfig = !(config.mTabConfigs == null || config.mTabConfigs.size() < 1);
        // The choice depends on the number of tab views, not the number of tab configs: two or
        // more views give the multi page, and zero or one give the single page.
        if (config.mTabViews.size() > 1) {
            return new AppShellMultiPage(activity, config, contentId);
        } else {
            return new AppShellSinglePage(activity, config, contentId);
        }
    }

    public static AppShellPage getAppshellPage(FragmentActivity activity,List<TabConfig> tabConfigs, int contentId) {
        AppShellConfig config = new AppShellConfig(activity,tabConfigs);
        // Same flag rule as the file-based factory, applied to a tab-config list the caller passes
        // in.
        existTabConfig = !(config.mTabConfigs == null || config.mTabConfigs.size() < 1);
        if (config.mTabViews.size() > 1) {
            return new AppShellMultiPage(activity, config, contentId);
        } else {
            return new AppShellSinglePage(activity, config, contentId);
        }
    }

    public void setOffscreenPageLimit(int limit) {
    }

    public void setDivider(int dividerPadding, @ColorInt int color) {
    }

    public void setTabBackgroundColor(@ColorInt int color) {
    }

    public void setShowTabAnimation(boolean showTabAnimation) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public List<Fragment> getFragments() {
        // Returns null by default rather than an empty list, so callers must check for null.
        return null;
    }

    public int getCurrentItem() {
        // -1 means no selected item in the default page.
        return -1;
    }

    public Fragment getCurrentFragment() {
        return null;
    }
}
