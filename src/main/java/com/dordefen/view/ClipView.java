/*
 * Dims the whole view except a centred clear rectangle, which gets a white border 2 px thick. The
 * rectangle's size comes from static fields of ClipPictureActivity, read again on every draw. Its
 * width is capped at the view width, and cliptype decides how the height follows.
 */
package com.dordefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mieboo.R;
import com.dordefen.activity.ClipPictureActivity;

public class ClipView extends View {
	private int clipwidth = 0;
	private int clipheight = 0;
	private int cliptype = 0;

	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int rect_width = this.getWidth();
		int rect_height = this.getHeight();
		// The static values are read inside onDraw, so a new size takes effect at the next redraw.
		clipwidth = ClipPictureActivity.clipwidth;
		clipheight = ClipPictureActivity.clipheight;
		cliptype = ClipPictureActivity.cliptype;

		// E.g. a 720 px wide view and a requested width of 1000 give a clip width of 720.
		clipwidth = clipwidth > rect_width ? rect_width : clipwidth;

		// Type 0 makes a square, type 1 caps the height on its own, and type 2 keeps the requested
		// ratio; any other type leaves the height as read.
		switch (cliptype) {
		case 0:
			clipheight = clipwidth;
			break;
		case 1:
			clipheight = clipheight > rect_height ? rect_height : clipheight;
			break;
		case 2:
			// 宽度被缩小时按相同比例缩小高度
			clipheight = ClipPictureActivity.clipwidth > rect_width ? clipheight
					* clipwidth / ClipPictureActivity.clipwidth
					: clipheight;
			clipheight = clipheight > rect_height ? rect_height : clipheight;
			break;
		}

		// The four dark bands around the hole come first and the border second. Integer halves can
		// leave the hole 1 px off-centre when the sizes differ by an odd amount.
		Paint paint = new Paint();
		paint.setColor(0xaa000000);
		// 上
		canvas.drawRect(0, 0, rect_width, (rect_height - clipheight) / 2, paint);
		// 左
		canvas.drawRect(0, (rect_height - clipheight) / 2,
				(rect_width - clipwidth) / 2, (clipheight + rect_height) / 2,
				paint);
		// 右
		canvas.drawRect((clipwidth + rect_width) / 2,
				(rect_height - clipheight) / 2, rect_width,
				(clipheight + rect_height) / 2, paint);
		// 下
		canvas.drawRect(0, (clipheight + rect_height) / 2, rect_width,
				rect_height, paint);

		// 蒙版边框
		paint.setColor(getResources().getColor(R.color.white));
		// 上
		canvas.drawRect((rect_width - clipwidth) / 2,
				(rect_height - clipheight) / 2 - 1,
				(clipwidth + rect_width) / 2,
				(rect_height - clipheight) / 2 + 1, paint);
		// 左
		canvas.drawRect((rect_width - clipwidth) / 2 - 1,
				(rect_height - clipheight) / 2,
				(rect_width - clipwidth) / 2 + 1,
				(clipheight + rect_height) / 2, paint);
		// 右
		canvas.drawRect((clipwidth + rect_width) / 2 - 1,
				(rect_height - clipheight) / 2,
				(clipwidth + rect_width) / 2 + 1,
				(clipheight + rect_height) / 2, paint);
		// 下
		canvas.drawRect((rect_width - clipwidth) / 2,
				(clipheight + rect_height) / 2 - 1,
				(clipwidth + rect_width) / 2,
				(clipheight + rect_height) / 2 + 1, paint);
	}
}
