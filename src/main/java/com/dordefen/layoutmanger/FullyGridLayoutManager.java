/*
 * Measures every item of a vertical grid when the RecyclerView wraps its content, so the grid can
 * sit inside another scrolling list. Each item is measured at a fixed cell width, the rows are
 * summed, and padding is added. Cases that full measuring cannot handle go back to
 * GridLayoutManager. Item measuring and spec resolution reuse the static helpers of
 * FullyLinearLayoutManager.
 */
package com.dordefen.layoutmanger;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 测量全部子项的GridLayoutManager（纵向）：RecyclerView为wrap_content（如嵌在列表的一行里）时，
 * 高度为各行最高子项之和，每格宽为可用宽度/列数
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Returning false makes RecyclerView call the onMeasure override below instead of running its
	 * auto-measure layout pass.
	 */
	@Override
	public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int wMode = View.MeasureSpec.getMode(widthSpec), hMode = View.MeasureSpec.getMode(heightSpec);
		// Falls back to the default when there is nothing to measure, when both sizes are already
		// fixed, or when the width is unbounded, since no cell width can be derived from an
		// UNSPECIFIED width.
		if (getItemCount() == 0 || (wMode == View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY)
				|| wMode == View.MeasureSpec.UNSPECIFIED) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		int span = getSpanCount();
		// Integer division drops the remainder. A 1000 px width with 20 px padding on each side
		// and 3 spans gives 960 / 3 = 320 px per cell.
		int cell = (View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / span;
		int cellSpec = View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY);
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int[] size = new int[2];
		int height = 0, row = 0;
		for (int i = 0; i < getItemCount(); i++) {
			// Padding is passed as 0 because cellSpec already excludes it, and the item's height
			// is left unbounded.
			FullyLinearLayoutManager.measureItem(recycler, i, cellSpec, unspecified, 0, 0, size);
			row = Math.max(row, size[1]);
			// A row closes after its last column or at the final item, so 7 items in 3 spans give
			// rows of 3, 3 and 1.
			if (i % span == span - 1 || i == getItemCount() - 1) {
				height += row;
				row = 0;
			}
		}
		// The width keeps the given size even under AT_MOST, while the height goes through
		// resolve.
		setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
				FullyLinearLayoutManager.resolve(heightSpec, height + getPaddingTop() + getPaddingBottom()));
	}
}
