/*
 * Lets the user pan and pinch-zoom an image under a fixed clip frame, then saves exactly what lies
 * inside the frame as a JPEG. The intent extras set the static frame values before the layout
 * inflates. clipRect turns them into a frame centred in the clip view, and initMatrix scales the
 * bitmap to cover that frame. Touch handling rebuilds the one matrix from a saved copy on every
 * move. The OK button draws the bitmap through that same matrix, so the saved file matches the
 * screen.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.mieboo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：图片可拖动、双指缩放，确定后把 ClipView 框内的部分存到 filedir，返回 "picturepath"。
 * ClipView 绘制时读取这里的静态 clipwidth / clipheight / cliptype（0 正方形，1 固定高，2 保持比例）。
 */
public class ClipPictureActivity extends Activity implements OnTouchListener, OnClickListener {
	public static int clipwidth, clipheight, cliptype;

	ImageView srcPic;
	View clipview;
	Bitmap bitmap;
	String filedir;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist;
	int mode = 0;// 0 无，1 拖动，2 缩放
	boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// 必须在 ClipView 绘制之前赋值
		clipwidth = intent.getIntExtra("clipwidth", getResources().getDisplayMetrics().widthPixels);
		clipheight = intent.getIntExtra("clipheight", clipwidth);
		cliptype = intent.getIntExtra("cliptype", 0);
		filedir = intent.getStringExtra("filedir");
		setContentView(R.layout.activity_clip_picture);
		srcPic = (ImageView) findViewById(R.id.clip_src_imageview);
		clipview = findViewById(R.id.clip_clipview);
		findViewById(R.id.clip_ok_btn).setOnClickListener(this);
		findViewById(R.id.clip_cancel_btn).setOnClickListener(this);
		// A null path and an undecodable file both give null, which ends the activity.
		bitmap = BitmapFactory.decodeFile(intent.getStringExtra("imgpath"));
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		srcPic.setImageBitmap(bitmap);
		srcPic.setOnTouchListener(this);
		// This is posted so it runs after layout, when the views have sizes. initMatrix still
		// returns early if the clip view is unmeasured.
		srcPic.post(new Runnable() {
			@Override
			public void run() {
				initMatrix();
			}
		});
	}

	/**
	 * 裁剪框 {left, top, right, bottom}，算法与 ClipView.onDraw 相同。
	 */
	int[] clipRect() {
		int w = clipview.getWidth(), h = clipview.getHeight();
		// The frame width never exceeds the clip view's width.
		int cw = clipwidth > w ? w : clipwidth;
		int ch = clipheight;
		switch (cliptype) {
		case 0:
			ch = cw;
			break;
		case 1:
			ch = ch > h ? h : ch;
			break;
		case 2:
			// When the width was capped, the height shrinks by the same ratio. Example: clipwidth
			// 1200 and clipheight 600 in a 1080-wide view give cw 1080 and ch = 600 * 1080 / 1200
			// = 540, keeping 2:1.
			ch = clipwidth > w ? ch * cw / clipwidth : ch;
			ch = ch > h ? h : ch;
			break;
		}
		// Example: a 1080 by 1500 view with a 1080-pixel square frame gives {0, 210, 1080, 1290}.
		return new int[] { (w - cw) / 2, (h - ch) / 2, (cw + w) / 2, (ch + h) / 2 };
	}

	/**
	 * 图片按比例缩放到刚好盖住裁剪框，并居中。
	 */
	void initMatrix() {
		// This runs only once, and never before the clip view is measured. The OK button also
		// calls it in case the posted call came too early.
		if (inited || clipview.getWidth() == 0) {
			return;
		}
		inited = true;
		int[] r = clipRect();
		// Taking the larger ratio makes the image cover the frame in both directions. A 2000 by
		// 1000 bitmap with a 1080 square frame gets s = max(0.54, 1.08) = 1.08.
		float s = Math.max((float) (r[2] - r[0]) / bitmap.getWidth(), (float) (r[3] - r[1]) / bitmap.getHeight());
		matrix.setScale(s, s);
		// Centres the scaled bitmap in the image view, while clipRect centres the frame in the
		// clip view.
		matrix.postTranslate((srcPic.getWidth() - bitmap.getWidth() * s) / 2, (srcPic.getHeight() - bitmap.getHeight() * s) / 2);
		srcPic.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts from a snapshot. Every move resets matrix to savedMatrix plus
			// the total offset, so small errors do not pile up.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels are ignored, which avoids huge scale jumps from a tiny
			// starting spread.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. A finger left down does nothing until a fresh
			// DOWN.
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == 2) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					// The scale is relative to the spread at pointer-down and centred on the
					// midpoint recorded then.
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		srcPic.setImageMatrix(matrix);
		// Returning true consumes every event, so the image view receives the whole gesture.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_cancel_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.clip_ok_btn:
			initMatrix();
			int[] r = clipRect();
			// 按屏幕上的样子画出框内部分：图片坐标经 matrix 变换，再平移到框的左上角
			Bitmap clip = Bitmap.createBitmap(r[2] - r[0], r[3] - r[1], Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(clip);
			canvas.translate(-r[0], -r[1]);
			canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
			File dir = new File(filedir);
			// The mkdirs result is not checked; an unusable folder surfaces as the IOException
			// below.
			dir.mkdirs();
			File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("picturepath", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
