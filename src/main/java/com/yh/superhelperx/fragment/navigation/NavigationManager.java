/*
 * Abstract base for the fragment navigation managers. It holds the ordered class-to-fragment map,
 * the list rebuilt from that map, and the change callback, and it declares the operations each
 * manager implements. Subclasses change the map first and then call refreshList, so a fragment's
 * position is its index in the map's insertion order. That index is what the callback reports.
 */
package com.yh.superhelperx.fragment.navigation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 导航管理器，建议使用{@link NavigationManagerFactory}该类创建不同的管理器，更清晰明了且易于管理
 * @param <T> 导航管理器管理的Fragment类型包括 {@link android.app.Fragment}、{@link androidx.fragment.app.Fragment}
 * @see NavigationManagerFactory
 */
public abstract class NavigationManager<T> {
	/**
	 * Holds exactly one entry per class, and a null value means the class is registered but not
	 * yet created. Putting an existing key again keeps its slot, so registering A, B, C gives
	 * positions 0, 1 and 2 even if B's instance is replaced later.
	 */
	public LinkedHashMap<Class<?>, T> classFragments = new LinkedHashMap<>();
	/**
	 * Holds the map's values in the same order, null placeholders included, and refreshList
	 * rebuilds it after every change to the map.
	 */
	public List<T> fragments = new ArrayList<>();
	public OnNavigationChangeCallBack<T> callBack;

	/**
	 * 注册fragment子类类型，此方法注册的子类将由导航管理器自行创建，和{@link #showClass(Class)}一起使用<p/>
	 * 注意：此方法和{@link #addFragments(Object[])}不同时使用，选用其中一个
	 *
	 * @param classes fragment子类
	 * @return 当前导航管理器
	 */
	public abstract NavigationManager<T> registerClasses(Class... classes);

	/**
	 * 添加fragment实例，和{@link #showFragment(Object)}一起使用<p/>
	 * 注意：此方法和{@link #registerClasses(Class[])}不同时使用，选用其中一个
	 *
	 * @param fragments fragment实例
	 * @return 当前导航管理器
	 */
	public abstract NavigationManager<T> addFragments(T... fragments);

	/**
	 * 刷新内部的fragment列表，通常不用手动调用
	 */
	public abstract void refreshList();

	/**
	 * 根据导航管理器中的fragment位置显示fragment
	 *
	 * @param position 要展示的fragment位置
	 */
	public abstract void selectPosition(int position);

	public abstract void saveState(Bundle outState);

	public abstract boolean restoreState(Bundle savedInstanceState);

	public abstract void setCallBack(OnNavigationChangeCallBack<T> callBack);

	/**
	 * 显示指定fragment，未创建的实例由导航管理器自行创建，您可重写该方法来监听并处理创建
	 *
	 * @param fragmentClass fragment子类类型，显示T类型的fragment实例，通常先调用{@link #registerClasses(Class[])}
	 */
	public abstract void showClass(Class<? extends T> fragmentClass);

	/**
	 * 显示指定fragment，使用{@link #addFragments(Object[])}传入实例
	 *
	 * @param fragment fragment实例
	 */
	public abstract void showFragment(T fragment) throws Exception;

	/**
	 * 恢复存储的fragment实例并显示
	 *
	 * @param fragment fragment实例
	 */
	public abstract void restoreFragment(T fragment);

	/**
	 * 移除指定的fragment子类
	 *
	 * @param fragmentClass fragment子类类型
	 */
	public abstract void removeClasses(Class... fragmentClass);

}
