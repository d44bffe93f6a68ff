/*
 * Shows one fragment, taken from the presenter, as the whole app shell page, with no tab
 * switching. It is built and committed right in the constructor, and both fragment getters return
 * that one instance.
 */
package com.tuya.smart.appshell.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.R;
import com.tuya.smart.appshell.config.AppShellConfig;
import com.tuya.smart.appshell.presenter.AppShellPresenter;
import com.tuya.smart.appshell.view.IAppShellView;

import java.util.ArrayList;
import java.util.List;

public class AppShellSinglePage extends AppShellPage implements IAppShellView {

    public Fragment baseFragment;
    public AppShellPresenter mPresenter;

    public AppShellSinglePage(FragmentActivity activity, AppShellConfig config, int contentId) {
        super(activity, config, contentId);
        initView(config);
    }

    private void initView(AppShellConfig config) {
        mPresenter = new AppShellPresenter(this, config);
        // The presenter must supply at least one fragment, or get(0) throws; any fragments after
        // the first are ignored.
        baseFragment = mPresenter.getFragments().get(0);
        // The fragment goes into R.id.fl_main, not into contentId. commitAllowingStateLoss lets
        // the add go ahead even after the activity's state is saved, and the fragment's toString
        // value serves as its tag.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_main, baseFragment, baseFragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onItem(int position, boolean refresh) {

    }

    @Override
    public List<Fragment> getFragments() {
        // A new one-element list is made on each call, so changing it does not affect this page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(baseFragment);
        return fragments;
    }

    @Override
    public Fragment getCurrentFragment() {
        return baseFragment;
    }

}
