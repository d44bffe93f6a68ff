package com.yh.superhelperx.fragment.navigation;

/**
 * 导航管理器展示fragment回调
 */
public interface OnNavigationChangeCallBack<T> {

	/**
	 * fragment已显示后的回调
	 *
	 * @param pushFragment 当前展示的fragment
	 * @param position     该fragment在导航管理器的位置
	 */
	void onChange(T pushFragment, int position);
}
