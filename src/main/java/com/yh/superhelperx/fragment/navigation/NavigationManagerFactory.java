/*
 * Static factory that picks the concrete manager for a host: native fragments in a container,
 * support fragments in a container, or support fragments paged by a ViewPager.
 */
package com.yh.superhelperx.fragment.navigation;

import androidx.viewpager.widget.ViewPager;

import com.yh.superhelperx.activity.AppActivity;
import com.yh.superhelperx.activity.AppV4Activity;

/**
 * 导航管理器的工厂，用于创建<b>原生Fragment</b>、<b>支持包Fragment</b>或者<b>ViewPager</b>的导航管理器<p/>
 * 创建管理器后需要调用{@link NavigationManager#registerClasses(Class...)}注册fragment子类,或者
 * 调用{@link NavigationManager#addFragments(Object[])}传入fragment实例<p/>
 * 注册管理器后，调用{@link NavigationManager#selectPosition(int)} 、{@link NavigationManager#showClass(Class)}或{@link NavigationManager#showFragment(Object)}方法来显示指定Fragment
 *
 * @see com.yh.superhelperx.activity.AppActivity
 * @see com.yh.superhelperx.activity.AppV4Activity
 * @see NavigationManager
 */
public final class NavigationManagerFactory {

	/**
	 * 创建{@link android.app.Fragment}的导航管理器
	 */
	public static NavigationManager<android.app.Fragment> createForActivity(AppActivity activity, int container) {
		// The container id names the view that fragments are added into, and the manager uses the
		// activity's native fragment manager.
		return new NativeFragmentNavigationManager(activity, container);
	}

	/**
	 * 创建{@link androidx.fragment.app.Fragment}的导航管理器
	 */
	public static NavigationManager<androidx.fragment.app.Fragment> createForSupportActivity(AppV4Activity activity, int container) {
		// Gives the same container-based behaviour through the activity's support fragment
		// manager.
		return new SupportFragmentNavigationManager(activity, container);
	}

	/**
	 * 创建ViewPager的导航管理器
	 */
	public static NavigationManager<androidx.fragment.app.Fragment> createForViewPager(AppV4Activity activity, ViewPager viewPager) {
		// The ViewPager's adapter and page listener are set inside this constructor, so any
		// adapter set on the pager earlier is replaced.
		return new ViewPagerNavigationManager(activity, viewPager);
	}

}
