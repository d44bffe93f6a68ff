/*
 * Dialog without a title whose window callers can size, position, dim and animate. onCreate makes
 * the window background transparent and removes decor padding so the content fills the window.
 */
package com.valmevio.smartlife.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context) {
		super(context);
		// The no-title feature is requested here because window features must be set before any
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setSize(int width, int height) {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = width;
		p.height = height;
		getWindow().setAttributes(p);
	}

	public void setWindowGravity(int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		getWindow().getDecorView().setFitsSystemWindows(true);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
	}


	/**
	 * 清除dialog以外区域变暗的windowManger.LayoutParams.FLAG_DIM_BEHIND 标志位。
	 */
	public void removeDimBehind() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 设置dialog以外区域变暗的程度，并开启 FLAG_DIM_BEHIND
	 * 
	 * @param dimAmount
	 *            透明度
	 */
	public void setDimAmount(float dimAmount) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = dimAmount;
		getWindow().setAttributes(params);
		// The amount is written into the window attributes first, and then FLAG_DIM_BEHIND is
		// added so it takes effect. removeDimBehind clears the flag but leaves the stored amount.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 设置弹窗动画
	 * 
	 * @param animStyle
	 *            动画样式资源
	 */
	public void setAnimationStyle(int animStyle) {
		getWindow().setWindowAnimations(animStyle);
	}

	/**
	 * 设置半透明状态栏
	 */
	public void setTranslucentNavigation() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
