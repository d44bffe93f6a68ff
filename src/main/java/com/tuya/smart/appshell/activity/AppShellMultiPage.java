/*
 * The app shell page for two or more tabs: every tab's fragment is added once into a page area
 * laid into the content view, with the tab views in a bar under it; a tap on a tab goes through
 * the presenter to onItem, which shows that tab's fragment and hides the one shown before.
 */
package com.tuya.smart.appshell.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tuya.smart.appshell.config.AppShellConfig;
import com.tuya.smart.appshell.presenter.AppShellPresenter;
import com.tuya.smart.appshell.view.IAppShellView;

import java.util.ArrayList;
import java.util.List;

public class AppShellMultiPage extends AppShellPage implements IAppShellView {

    public AppShellPresenter mPresenter;
    public List<Fragment> mFragments;
    public LinearLayout mTabBar;
    public int mCurrentItem = 0;

    public AppShellMultiPage(FragmentActivity activity, AppShellConfig config, int contentId) {
        super(activity, config, contentId);
        initView(config);
    }

    /**
     * The presenter must exist before the views are built, because the fragments come from it and
     * every tab's click handler calls it.
     */
    private void initView(AppShellConfig config) {
        mPresenter = new AppShellPresenter(this, config);
        mFragments = mPresenter.getFragments();

        ViewGroup content = activity.findViewById(contentId);
        LinearLayout shell = new LinearLayout(activity);
        shell.setOrientation(LinearLayout.VERTICAL);
        FrameLayout pages = new FrameLayout(activity);
        // The page area needs an id before the transaction below, since fragments are added to a
        // container by its id; a generated id avoids clashing with ids in the activity's layout.
        pages.setId(View.generateViewId());
        // Height 0 with weight 1 makes the page area fill all the space the tab bar leaves below
        // it.
        shell.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mTabBar = new LinearLayout(activity);
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < config.mTabViews.size(); i++) {
            // The loop index is copied into a final local, so each tab's lambda keeps its own
            // position.
            final int position = i;
            View tab = config.mTabViews.get(i);
            tab.setOnClickListener(v -> mPresenter.selectTab(position));
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        shell.addView(mTabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(shell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            transaction.add(pages.getId(), fragment, fragment.toString());
            // Every fragment is added once, and all but the current one (0 at start) are hidden,
            // so switching tabs only shows and hides fragments and never recreates them.
            if (i != mCurrentItem) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss still commits after the activity has saved its state, where
        // commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
        selectTabView(mCurrentItem);
    }

    private void selectTabView(int position) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            mTabBar.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onItem(int position, boolean refresh) {
        // Positions outside the fragment list and the tab already shown are ignored, so no
        // transaction runs for them.
        if (position < 0 || position >= mFragments.size() || position == mCurrentItem) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .hide(mFragments.get(mCurrentItem))
                .show(mFragments.get(position))
                .commitAllowingStateLoss();
        // mCurrentItem changes only after the transaction, because hide needs the old value.
        mCurrentItem = position;
        selectTabView(position);
    }

    @Override
    public List<Fragment> getFragments() {
        // A copy is returned, so callers cannot change this page's list.
        return new ArrayList<>(mFragments);
    }

    @Override
    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public Fragment getCurrentFragment() {
        // Throws IndexOutOfBoundsException when the presenter gave no fragments.
        return mFragments.get(mCurrentItem);
    }
}
