// Stand-in for Tuya's app shell presenter (closed BizBundle, not served): the tabs' fragments, made from their class names; with no tabs, one empty page (the shell's own home pages aren't here).
package com.tuya.smart.appshell.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.config.AppShellConfig;
import com.tuya.smart.appshell.config.TabConfig;
import com.tuya.smart.appshell.view.IAppShellView;

import java.util.ArrayList;
import java.util.List;

public class AppShellPresenter {
    private final IAppShellView view;
    private final AppShellConfig config;
    private List<Fragment> fragments;

    public AppShellPresenter(IAppShellView view, AppShellConfig config) {
        this.view = view;
        this.config = config;
    }

    /** Made once; the same fragments afterwards. */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            FragmentActivity activity = config.activity;
            if (config.mTabConfigs != null) {
                for (TabConfig tab : config.mTabConfigs) {
                    fragments.add(activity.getSupportFragmentManager().getFragmentFactory()
                            .instantiate(activity.getClassLoader(), tab.fragment));
                }
            }
            if (fragments.isEmpty()) {
                fragments.add(new Fragment());
            }
        }
        return fragments;
    }

    /** A tab was chosen: the view shows it. */
    public void selectTab(int position) {
        view.onItem(position, false);
    }
}
