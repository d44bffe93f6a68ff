/*
 * Adds the same spacing on all four sides of every RecyclerView item.
 */
package com.valmevio.smartlife.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the full space on every side, so two neighbours end up twice the space
        // apart; with a space of 8, items are 16 apart and 8 from the edges.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = this.mSpace;
        outRect.right = this.mSpace;
        outRect.bottom = this.mSpace;
        outRect.top = this.mSpace;
    }
}
