/*
 * Lays out children left to right and wraps to a new row when the next child, with its horizontal
 * margins, would overflow the width. onMeasure measures every child and, for modes other than
 * EXACTLY, reports the widest row and the sum of row heights. onLayout then regroups the children
 * into rows using the final width and positions each one. Items come from entities through
 * createItemView, and subclasses may decorate them in prepareItemView before they are added as
 * children.
 */
package com.yh.superhelperx.view.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yh.superhelperx.sign.FamilyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("DrawAllocation")
public abstract class NewLineView<T extends LineEntity> extends ViewGroup {
    /**
     * 记录所有的行数，一行一行的存储，用于layout
     */
    public List<List<View>> mAllViews = new ArrayList<>();
    /**
     * 记录每一行的高度，用于layout
     */
    public List<Integer> mLineHeights = new ArrayList<>();


    public NewLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 为每个条目创建子View并添加
     */
    public void addItems(T... entities) {
        addItems(Arrays.asList(entities));
    }


    public abstract View createItemView(T entity);

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the check fails, no child is positioned at all.
        if ((!FamilyHelper.isValid(this))) return;
        // The row lists are rebuilt on every pass, so they reflect only the current child order
        // and width.
        mAllViews.clear();
        mLineHeights.clear();
        //当前ViewGroup的宽度
        int width = getWidth();
        //记录每一行的宽度
        int lineWidth = 0;
        //记录每一行的高度
        int lineHeight = 0;
        //记录当前行的View
        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();
        //遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //如果已经需要换行
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                // 记录这一行所有的View以及最大高度
                mLineHeights.add(lineHeight);
                // 将当前行的childView保存，然后开启新的ArrayList保存下一行的childView
                mAllViews.add(lineViews);
                // A new row starts here. If the very first child is already wider than the group,
                // an empty row of height 0 is recorded before that child.
                lineWidth = 0;//重置行宽
                lineHeight = 0;//重置行高
                lineViews = new ArrayList<View>();
            }
            /**
             * 累加行宽，更新行高
             */
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // Row height is the tallest child including its vertical margins. For example, a child
            // 40 high with margins 5 and 5 next to a child 60 high with no margins gives a row of
            // 60.
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        //记录最后一行
        mLineHeights.add(lineHeight);
        // The loop never closes the last row, so it is added here. With no children this produces
        // one empty row of height 0.
        mAllViews.add(lineViews);

        //每一行的当前左、上位置
        int left = 0;
        int top = 0;

        //得到总行数
        int lineCount = mAllViews.size();

        for (int i = 0; i < lineCount; i++) {
            //当前行的所有的view
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeights.get(i);

            // 遍历当前行所有的View
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children still count toward row width during grouping, but they are not
                // positioned and left does not advance past them.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                // Left advances past the child's width and both margins. After each row it resets
                // to 0, and top moves down by that row's height.
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            left = 0;
            top += lineHeight;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //父控件测量模式与具体值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        /**
         * 如果是wrap_content，设置为我们计算的值
         * 否则：直接设置为父控件测量的值
         */
        //存储计算出的宽与高
        int width = 0;
        // The computed size is used for AT_MOST and UNSPECIFIED. With no children both values stay
        // 0.
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild subtracts only padding and not margins, so margins are added afterwards
            // just for the wrap decision.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            //子View占据的宽度
            int childWidth = child.getMeasuredWidth()
                    + params.leftMargin + +params.rightMargin;
            //子View占据的高度
            int childHeight = child.getMeasuredHeight() + params.topMargin
                    + params.bottomMargin;

            /**
             * 如果换行
             */
            if (lineWidth + childWidth > widthSize) {
                //取最大的行宽
                width = Math.max(width, lineWidth);
                //叠加行高
                height += lineHeight;
                //开启新行，重置行宽、行高
                lineWidth = childWidth;
                // Example with widthSize 300 and three 120-wide children without margins: the row
                // grows to 120, then 240. The third child gives 360 > 300, so width becomes 240
                // and a new row starts at 120. The last-child step keeps width at 240 and adds the
                // second row's height.
                lineHeight = childHeight;
            } else//不换行
            {
                //叠加行宽
                lineWidth += childWidth;
                //得到当前行最大的高度
                lineHeight = Math.max(lineHeight, childHeight);
            }
            //最后一行
            if (i == cCount - 1) {
                //取最大的行宽
                width = Math.max(width, lineWidth);
                //叠加行高
                height += lineHeight;
            }
        }

        //wrap_content
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Appends in the same way as addItems; unlike setItem(List), existing children are kept.
     */
    public void setItem(T... entities) {
        addItems(Arrays.asList(entities));
    }

    public void addItems(List<T> entities) {
        for (int i = 0; i < entities.size(); i++) {
            T entity = entities.get(i);
            addView(prepareItemView(createItemView(entity), entity));
        }
    }

    public void setItem(List<T> entities) {
        // All current children are removed before the new items are added.
        removeAllViews();
        addItems(entities);
    }

    /**
     * Lets subclasses decorate each created view before it is added. Returning a different view
     * adds that view instead.
     */
    public View prepareItemView(View v, T entity) {
        return v;
    }
}
