/*
 * Replaces LinearLayoutManager's measuring with a pass over every item. Extents are added along
 * the orientation, and the largest is taken across it. The totals plus padding are then resolved
 * against the parent's specs. The static helpers measureItem and resolve are also called by
 * FullyGridLayoutManager, so changing them changes both managers.
 */
package com.dordefen.layoutmanger;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 测量全部子项的LinearLayoutManager：RecyclerView为wrap_content（如嵌在可滚动的容器里）时，
 * 高度（横向时宽度）为所有子项之和
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * Returning false makes RecyclerView call onMeasure below instead of its own auto-measure
	 * pass.
	 */
	@Override
	public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int wMode = View.MeasureSpec.getMode(widthSpec), hMode = View.MeasureSpec.getMode(heightSpec);
		// With no items, or with both sizes fixed, the default measuring already gives the right
		// answer.
		if (getItemCount() == 0 || (wMode == View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY)) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		boolean vertical = getOrientation() == VERTICAL;
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int[] size = new int[2];
		int width = 0, height = 0;
		for (int i = 0; i < getItemCount(); i++) {
			// Along the scroll axis each item gets an UNSPECIFIED spec, so it takes its natural
			// size. Across it, the parent's spec is passed, and measureItem deducts the padding.
			measureItem(recycler, i, vertical ? widthSpec : unspecified, vertical ? unspecified : heightSpec,
					getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom(), size);
			if (vertical) {
				height += size[1];
				width = Math.max(width, size[0]);
			} else {
				width += size[0];
				height = Math.max(height, size[1]);
			}
		}
		// Vertical example: items of 100x40 and 120x50 with 8 px padding on every side give width
		// 120 and height 90. That makes 136 and 106 before resolve.
		setMeasuredDimension(resolve(widthSpec, width + getPaddingLeft() + getPaddingRight()),
				resolve(heightSpec, height + getPaddingTop() + getPaddingBottom()));
	}

	/** 量出第position项连同外边距的宽高，放入size；padW/padH为父容器已占的内边距 */
	static void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int padW, int padH,
			int[] size) {
		// The view is taken from the recycler and handed back with recycleView after measuring, so
		// it is never added to the RecyclerView here.
		View view = recycler.getViewForPosition(position);
		RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
		// getChildMeasureSpec subtracts padding and margins from the parent spec and applies the
		// item's layout width or height. This makes MATCH_PARENT, WRAP_CONTENT and fixed sizes
		// behave as in an ordinary ViewGroup.
		view.measure(ViewGroup.getChildMeasureSpec(widthSpec, padW + p.leftMargin + p.rightMargin, p.width),
				ViewGroup.getChildMeasureSpec(heightSpec, padH + p.topMargin + p.bottomMargin, p.height));
		// Margins are added back, so size holds the whole space the item occupies rather than only
		// the view.
		size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
		size[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
		recycler.recycleView(view);
	}

	/** EXACTLY取给定大小，AT_MOST不超过给定大小，UNSPECIFIED取内容大小 */
	static int resolve(int spec, int content) {
		int mode = View.MeasureSpec.getMode(spec), size = View.MeasureSpec.getSize(spec);
		// Example: AT_MOST 500 with content 620 gives 500, and with content 300 gives 300.
		return mode == View.MeasureSpec.EXACTLY ? size : mode == View.MeasureSpec.AT_MOST ? Math.min(size, content) : content;
	}
}
