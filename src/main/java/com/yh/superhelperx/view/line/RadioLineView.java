/*
 * Adds single selection to the flow layout. Each item view carries its entity as its tag. A tap
 * clears every entity's flag, shows all views unselected, marks the tapped entity, notifies the
 * listener and then shows the tapped view selected.
 */
package com.yh.superhelperx.view.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class RadioLineView<T extends LineEntity> extends NewLineView<T> {

    public OnItemClickListener<T> listener;

    public RadioLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View prepareItemView(View v, T entity) {
        v.setTag(entity);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(RadioLineView.this, v);
            }
        });
        // The initial look follows each entity's flag, so several preselected entities can all
        // appear selected until the first tap.
        if (entity.selected) {
            showSelected(v);
        } else {
            showUnselected(v);
        }
        return v;
    }

    public abstract void showUnselected(View v);

    public abstract void showSelected(View v);

    public static void handleClick(RadioLineView lineView, View v) {
        lineView.select(v);
    }

    private void select(View v) {
        // Any exception, such as a tag that is not a LineEntity, is swallowed
        // and skips the remaining steps.
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ((LineEntity) child.getTag()).selected = false;
                showUnselected(child);
            }
            ((LineEntity) v.getTag()).selected = true;
            if (listener != null) {
                listener.onItemClick(v, (LineEntity) v.getTag());
            }
            showSelected(v);
        } catch (Exception e) {
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setSelect(int i) {
        // An index past the last child gives null here, so every item ends up unselected.
        select(getChildAt(i));
    }

    public interface OnItemClickListener<T> {
        T onItemClick(View v, LineEntity t);
    }
}
