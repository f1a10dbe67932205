package com.dordefen.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordefen.activity.ClipPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipViewTest {
	/** The clear frame ClipView leaves inside its mask, {left, top, right, bottom}, in a view of w x h. */
	private static String frame(int type, int clipW, int clipH, int w, int h) {
		ClipPictureActivity.cliptype = type;
		ClipPictureActivity.clipwidth = clipW;
		ClipPictureActivity.clipheight = clipH;
		ClipView v = new ClipView(RuntimeEnvironment.getApplication());
		v.layout(0, 0, w, h);
		List<float[]> mask = new ArrayList<>();
		v.draw(new Canvas() {
			@Override
			public void drawRect(float l, float t, float r, float b, Paint p) {
				if (p.getColor() == 0xaa000000) {
					mask.add(new float[] { l, t, r, b });
				}
			}
		});
		// Mask order: top, left, right, bottom; the frame lies between the left and right parts.
		float[] left = mask.get(1), right = mask.get(2);
		return Arrays.toString(new int[] { (int) left[2], (int) left[1], (int) right[0], (int) left[3] });
	}

	@Test
	public void theFrameIsASquareAFixedHeightOrTheScaledRatioCentredAndKeptInTheView() {
		// 0: a square as wide as asked, at most the view's width.
		assertEquals("[40, 100, 280, 340]", frame(0, 240, 50, 320, 440));
		assertEquals("[0, 60, 320, 380]", frame(0, 480, 100, 320, 440));
		// 1: the width and the height each kept within the view (backgrounds: screen width x 180dp).
		assertEquals("[0, 130, 320, 310]", frame(1, 320, 180, 320, 440));
		assertEquals("[0, 0, 320, 440]", frame(1, 640, 900, 320, 440));
		// 2: a width cut to the view's cuts the height in proportion, then the height is kept within the view.
		assertEquals("[0, 70, 320, 370]", frame(2, 640, 600, 320, 440));
		assertEquals("[60, 0, 260, 440]", frame(2, 200, 900, 320, 440));
	}
}
