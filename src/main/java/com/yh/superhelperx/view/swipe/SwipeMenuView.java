/*
 * Builds the row of buttons behind a swiped list item. The constructor turns each SwipeMenuItem of
 * the menu into a vertical, centred LinearLayout holding an optional icon and an optional title,
 * and registers itself as the click listener on every one. Each button's view id is its index in
 * the menu, so a click reports that index to the OnSwipeItemClickListener. setLayout must be
 * called before a click arrives, because onClick reads the owning layout's open state. position is
 * only stored and returned here.
 */
package com.yh.superhelperx.view.swipe;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
	public SwipeMenuListView listView;
	public SwipeMenuLayout menuLayout;
	public SwipeMenu menu;
	public OnSwipeItemClickListener itemClickListener;
	public int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// Ids start at 0 and follow menu order, so the first item gets id 0, the second id 1, and
		// so on.
		int id = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItemView(item, id++);
		}
	}

	private void addItemView(SwipeMenuItem item, int id) {
		// Width comes from the item and height fills the menu row.
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		if (item.getIcon() != null) {
			parent.addView(createImageView(item));
		}

		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTextView(item));
		}
	}

	private ImageView createImageView(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTextView(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while the menu layout is not open, for example during a partial
		// swipe.
		if (itemClickListener != null && menuLayout.isOpen()) {
			itemClickListener.onItemClick(this, menu, v.getId());
		}
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return itemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setLayout(SwipeMenuLayout menuLayout) {
		this.menuLayout = menuLayout;
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * index is the view id assigned in the constructor, which equals the item's position in the
	 * menu.
	 */
	public static interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

}
