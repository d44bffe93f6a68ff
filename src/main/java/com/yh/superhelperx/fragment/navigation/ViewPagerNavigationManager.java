/*
 * Drives a ViewPager from the same class-to-fragment map, with the map's order giving the page
 * order. refreshList copies the keys into classes and the values into fragments, then notifies the
 * adapter. The adapter creates a registered class's instance the first time its page is requested.
 * Navigation only changes the pager's current item, and the page listener then sets
 * currentFragment and calls the callback, so every selection is reported through onPageSelected.
 */
package com.yh.superhelperx.fragment.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yh.superhelperx.activity.AppV4Activity;
import com.yh.superhelperx.sign.FamilyHelper;
import com.yh.superhelperx.util.UtilInstance;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerNavigationManager extends NavigationManager<Fragment> {
	/**
	 * Runs parallel to fragments: index i holds the class whose instance is, or will be, at index
	 * i of fragments. getItem relies on this to know which class to create.
	 */
	public List<Class<?>> classes = new ArrayList<>();
	public ViewPager viewPager;
	public FragmentManager fragmentManager;
	public Fragment currentFragment;
	public NavigationAdapter adapter;

	public ViewPagerNavigationManager(AppV4Activity activity, ViewPager viewPager) {
		if (FamilyHelper.check(this)) {
			this.viewPager = viewPager;
			fragmentManager = activity.getSupportFragmentManager();
			// The adapter must exist before refreshList runs, because refreshList calls
			// notifyDataSetChanged. It is created only here, and only when FamilyHelper.check
			// passes.
			viewPager.setAdapter(adapter = new NavigationAdapter(fragmentManager));
			this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					try {
						// The page is looked up in fragments by position, and a missing callback
						// or a bad index is ignored.
						currentFragment = fragments.get(position);
						callBack.onChange(currentFragment, position);
					} catch (Exception e) {
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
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
		// Only the map changes here. No fragment transaction is made, and the pager learns the new
		// page count through refreshList.
		for (int i = 0; i < fragmentClass.length; i++) {
			try {
				classFragments.remove(fragmentClass[i]);
			} catch (Exception e) {
			}
		}
		refreshList();
	}

	@Override
	public void selectPosition(int position) {
		try {
			viewPager.setCurrentItem(position);
		} catch (Exception e) {
		}
	}

	@Override
	public void refreshList() {
		classes.clear();
		fragments.clear();
		classes.addAll(classFragments.keySet());
		fragments.addAll(classFragments.values());
		adapter.notifyDataSetChanged();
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
		// A known instance is selected by its index. A new one is stored under its class, either
		// replacing an instance of that class in place or being appended, and is then selected.
		if (fragments.contains(fragment)) {
			selectPosition(fragments.indexOf(fragment));
		} else {
			try {
				classFragments.put(fragment.getClass(), fragment);
				refreshList();
				selectPosition(fragments.indexOf(fragment));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void showClass(Class<? extends Fragment> fragmentClass) {
		// For example, with A and B registered, showClass(B) selects page 1, while an unregistered
		// C is created, appended as page 2 and then selected.
		if (classFragments.containsKey(fragmentClass)) {
			selectPosition(classes.indexOf(fragmentClass));
		} else {
			try {
				classFragments.put(fragmentClass, UtilInstance.newInstance(fragmentClass));
				refreshList();
				selectPosition(classes.indexOf(fragmentClass));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing here; pages are shown only by changing the pager's current item.
	 */
	@Override
	public void showFragment(Fragment fragment) throws Exception {
	}

	private class NavigationAdapter extends FragmentPagerAdapter {

		public NavigationAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragments.get(position);
			if (fragment == null) {
				// 仅注册了类型的位置，首次显示时创建实例并回填
				try {
					Class<?> cl = classes.get(position);
					classFragments.put(cl, fragment = (Fragment) UtilInstance.newInstance(cl));
					// Removing and then adding at the same index swaps the null placeholder for
					// the new instance without shifting later pages. The map put above keeps the
					// class's slot, so the map and the list stay aligned.
					fragments.remove(position);
					fragments.add(position, fragment);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return fragment;
		}

		@Override
		public long getItemId(int position) {
			// Pages are keyed by their class, so a page keeps its instance when earlier pages go.
			return classes.get(position).getName().hashCode();
		}

		@Override
		public int getItemPosition(Object object) {
			int index = fragments.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		@Override
		public int getCount() {
			// The count includes null placeholders, so every registered class has a page before
			// its instance exists.
			return fragments.size();
		}
	}
}
