/*
 * Shows one native fragment at a time in a fixed container. Every managed instance is hidden, and
 * the chosen one is added or shown, all in a single transaction. showClass and selectPosition turn
 * a class into an instance, creating it on demand and storing it back in the map, and then hand it
 * to showFragment. showFragment also records currentFragment and notifies the callback. saveState
 * and restoreState carry currentFragment across recreation under the key "cf", so the same
 * fragment is shown again.
 */
package com.yh.superhelperx.fragment.navigation;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.yh.superhelperx.activity.AppActivity;
import com.yh.superhelperx.sign.FamilyHelper;
import com.yh.superhelperx.util.UtilInstance;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NativeFragmentNavigationManager extends NavigationManager<Fragment> {
	public FragmentManager fragmentManager;
	public Fragment currentFragment;
	public int containerId;

	public NativeFragmentNavigationManager(AppActivity activity, int container) {
		if (FamilyHelper.check(this)) {
			fragmentManager = activity.getFragmentManager();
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
		// Positions follow registration order, so after registerClasses(A, B, C),
		// selectPosition(1) shows B. The key set is copied to a list on each call, and an index
		// outside 0..size-1 throws IndexOutOfBoundsException to the caller.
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
			fragmentManager.putFragment(outState, "cf", currentFragment);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean restoreState(Bundle savedInstanceState) {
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
		// There are three cases. A class with a stored instance reuses it. A registered class with
		// a null value gets a new instance stored in its own slot. An unregistered class is
		// created and appended as the last position. If creation throws, its exception is printed,
		// pushFragment stays null and the exception from showFragment is printed.
		if (classFragments.containsKey(fragmentClass)) {
			if (((pushFragment = classFragments.get(fragmentClass)) == null)) {
				try {
					classFragments.put(fragmentClass, pushFragment = UtilInstance.newInstance(fragmentClass));
					refreshList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				classFragments.put(fragmentClass, pushFragment = UtilInstance.newInstance(fragmentClass));
				refreshList();
			} catch (Exception e) {
				e.printStackTrace();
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
		// Hiding the target along with the others causes no problem, because the show queued later
		// in the same transaction wins for the target.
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
			// The reported position is the fragment's index in the list, and a missing callback is
			// ignored. currentFragment is set only after this call, so inside onChange it still
			// holds the previous fragment.
			callBack.onChange(pushFragment, fragments.indexOf(pushFragment));
		} catch (Exception e) {
		}
		currentFragment = pushFragment;

	}
}
