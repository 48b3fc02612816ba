/*
 * Spaces the cells of a RecyclerView grid evenly. The offset is read once, as whole pixels, from a
 * dimension resource and applied to all four sides of every item.
 */
package com.calroro.w10launcher.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid item the same offset on each side.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own offset, so with 8 px the gap between two cells is
        // 16 px while the grid's outer edge gets 8 px.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
