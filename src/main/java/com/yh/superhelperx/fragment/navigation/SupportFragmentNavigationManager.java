/*
 * Support-library counterpart of the container manager. One androidx fragment is visible at a time
 * in the container, and the map keeps one instance per class in registration order. showClass
 * turns a class into an instance and showFragment displays it. showFragment also sets
 * currentFragment, which is what saveState stores and restoreState brings back.
 */
package com.yh.superhelperx.fragment.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yh.superhelperx.activity.AppV4Activity;
import com.yh.superhelperx.sign.FamilyHelper;
import com.yh.superhelperx.util.UtilInstance;

import java.util.ArrayList;

public class SupportFragmentNavigationManager extends NavigationManager<Fragment> {
	public FragmentManager fragmentManager;
	public Fragment currentFragment;
	public int containerId;

	/**
	 * fragmentManager and containerId are assigned only when FamilyHelper.check returns true for
	 * this instance; otherwise both keep their default values.
	 */
	public SupportFragmentNavigationManager(AppV4Activity activity, int container) {
		if (FamilyHelper.check(this)) {
			fragmentManager = activity.getSupportFragmentManager();
			containerId = container;
		}
	}

	@Override
	public NavigationManager<Fragment> registerClasses(Class... classes) {
		for (int i = 0; i < classes.length; i++) {
			try {
				classFragments.put(classes[i], null);
			} catch (Exception e) {
			}
		}
		refreshList();
		return this;
	}

	@Override
	public NavigationManager<Fragment> addFragments(Fragment... fragments) {
		for (int i = 0; i < fragments.length; i++) {
			try {
				classFragments.put(fragments[i].getClass(), fragments[i]);
			} catch (Exception e) {
			}
		}
		refreshList();
		return this;
	}

	@Override
	public void removeClasses(Class... fragmentClass) {
		// All removals share one transaction, which is committed once at the end. Each fragment is
		// removed from the transaction before its map entry is dropped, so when that call throws
		// for a class, the class stays registered.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragmentClass.length; i++) {
			try {
				if (classFragments.get(fragmentClass[i]) != null) {
					transaction.remove(classFragments.get(fragmentClass[i]));
				}
				classFragments.remove(fragmentClass[i]);
				refreshList();
			} catch (Exception e) {
			}
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void selectPosition(int position) {
		showClass((Class) new ArrayList<>(classFragments.keySet()).get(position));
	}

	@Override
	public void refreshList() {
		fragments.clear();
		fragments.addAll(classFragments.values());
	}

	@Override
	public void setCallBack(OnNavigationChangeCallBack<Fragment> callBack) {
		this.callBack = callBack;
	}

	@Override
	public void saveState(Bundle outState) {
		try {
			// If putFragment throws, for example because currentFragment is null, the exception is
			// ignored and nothing is stored under "cf".
			fragmentManager.putFragment(outState, "cf", currentFragment);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean restoreState(Bundle savedInstanceState) {
		// The result is true only when the bundle is non-null and holds a fragment under "cf".
		// Only then is that fragment registered if needed and shown.
		boolean result = false;
		if (null != savedInstanceState) {
			currentFragment = fragmentManager.getFragment(savedInstanceState, "cf");
			if (null != currentFragment) {
				result = true;
			}
		}
		if (result) {
			restoreFragment(currentFragment);
		}
		return result;
	}

	@Override
	public void restoreFragment(Fragment fragment) {
		try {
			// An instance not already in the map is stored under its class, replacing any other
			// instance of that class in the same position.
			if (!classFragments.containsValue(fragment)) {
				classFragments.put(fragment.getClass(), fragment);
				refreshList();
			}
			showFragment(fragment);
		} catch (Exception e) {
		}
	}

	@Override
	public void showClass(Class<? extends Fragment> fragmentClass) {
		Fragment pushFragment = null;
		if (classFragments.containsKey(fragmentClass)) {
			if ((pushFragment = classFragments.get(fragmentClass)) == null) {
				try {
					classFragments.put(fragmentClass, pushFragment = UtilInstance.newInstance(fragmentClass));
					refreshList();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		} else {
			try {
				classFragments.put(fragmentClass, pushFragment = UtilInstance.newInstance(fragmentClass));
				refreshList();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			showFragment(pushFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showFragment(Fragment pushFragment) throws Exception {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : classFragments.values()) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (!pushFragment.isAdded()) {
			transaction.add(containerId, pushFragment).show(pushFragment);
		} else {
			transaction.show(pushFragment);
		}
		transaction.commitAllowingStateLoss();
		try {
			if (callBack != null) {
				callBack.onChange(pushFragment, fragments.indexOf(pushFragment));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is set after the callback, so during onChange currentFragment still refers to the
		// previously shown fragment.
		currentFragment = pushFragment;
	}
}
