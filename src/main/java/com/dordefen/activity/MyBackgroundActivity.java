/*
 * Shows the user's background pictures twice: as an auto-advancing ViewPager banner with indicator
 * dots, and as a grid where tapping a cell starts a replacement. init starts GetClientPictureTask
 * when the network is up, and its reply reaches bhandler as message 1, which refills both
 * adapters. A replacement chains two activity results: the gallery pick (101) is scaled and
 * cropped in ClipPictureActivity, and the crop (202) is uploaded, after which message 2 reloads
 * the list. The banner turns through runnable and viewHandler, and isautoChange pauses them while
 * a picker is open.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.adapter.MyGalleryAdapter;
import com.dordefen.adapter.MybackgroundAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.task.GetClientPictureTask;
import com.dordefen.task.UploadClientPictureTask;
import com.dordefen.utils.DensityUtil;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBackgroundActivity extends Activity implements
		OnClickListener {

	TextView tips, title;
	ImageView goback;

	MyGalleryAdapter bgAdapter2;
	ViewPager bgViewPager;

	/**
	 * Holds one indicator per banner page; setCurDot indexes it by page position, so its length
	 * has to follow the adapter count.
	 */
	ImageView[] dots;
	ImageView dot;
	GridView bgGridView;
	MybackgroundAdapter bgAdapter;
	List<BackgroundEntity> bgs;
	Handler bhandler;
	String client_id;
	/**
	 * Scaled and clipped images are written here, and onDestroy clears the folder.
	 */
	public static final String BGPATH = "/sdcard/Mieboo/myBackground/";

	int widthofdot, heightofdot;
	LinearLayout viewGroup;
	RelativeLayout layout;
	Runnable runnable;
	/**
	 * Cleared when a grid cell opens the picker and set again on any activity result, so runnable
	 * posts no page changes while the user is away.
	 */
	Boolean isautoChange = true;
	/**
	 * Milliseconds between automatic page turns.
	 */
	int autoChangeTime = 5000;
	/**
	 * The grid position being replaced, which is also the page restored after a reload.
	 */
	int selectedPosition = 0;

	int clipwidth = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybackground);
		init();
	}

	private void init() {
		client_id = ((App) getApplication()).getUserEntity().getId();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// This replaces the 480 default, so a 720-pixel-wide display gives a 720-pixel-wide crop.
		clipwidth = wm.getDefaultDisplay().getWidth();
		widthofdot = DensityUtil.dip2px(this, 10);
		heightofdot = DensityUtil.dip2px(this, 10);
		layout = (RelativeLayout) findViewById(R.id.mybackground_layout);
		tips = (TextView) findViewById(R.id.mybackground_tv);
		title = (TextView) findViewById(R.id.header_textview);
		goback = (ImageView) findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);

		title.setText("背景图片");
		bgs = new ArrayList<BackgroundEntity>();
		bgViewPager = (ViewPager) findViewById(R.id.mybackground_viewPager);
		bgAdapter2 = new MyGalleryAdapter(MyBackgroundActivity.this, bgs);
		bgViewPager.setAdapter(bgAdapter2);
		bgViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
				viewHandler.removeCallbacks(runnable);
				viewHandler.postDelayed(runnable, autoChangeTime);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Sized while bgs is still empty; initDot reallocates the array once data arrives.
		dots = new ImageView[bgAdapter2.getCount()];
		viewGroup = (LinearLayout) findViewById(R.id.mybackground_viewGroup);
		// Does not move the pager itself but posts the target index to viewHandler; the resulting
		// onPageSelected re-posts runnable, which keeps the cycle going. On page 2 of three, next
		// becomes 3 and wraps to 0.
		runnable = new Runnable() {

			public void run() {
				int next = bgViewPager.getCurrentItem() + 1; // 下一页
				if (next >= bgAdapter2.getCount()) // 如果到当前最后一张，就回退到开始那一张
					next = 0;
				if (isautoChange) // viewPage，调用setCurView,移到下一页
					viewHandler.sendEmptyMessage(next);
			}
		};
		bgAdapter = new MybackgroundAdapter(MyBackgroundActivity.this, bgs);
		bgGridView = (GridView) findViewById(R.id.mybackground_gridview);
		bgGridView.setAdapter(bgAdapter);
		bgGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent picture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 101);
				// Saved so that case 202 knows which entry the upload replaces and resetView2 can
				// return to that page.
				selectedPosition = position;
				isautoChange = false;
			}
		});

		bhandler = new bhandler();
		if (NetworkUtils.isNetworkAvailable(this)) {
			new GetClientPictureTask(this, bhandler, client_id).execute(); 
		} else {
			Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including a cancel, resumes auto-advance.
		isautoChange = true;
		if (resultCode != RESULT_OK || data == null) {
			// With one page or none, the cycle is not restarted.
			if (bgAdapter2.getCount() > 1) {
				viewHandler.postDelayed(runnable, autoChangeTime);
			}
		} else {
			switch (requestCode) {
			case 101:
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// Resolves the picked content URI to a file path through the DATA column.
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				String picturePath = null;
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					picturePath = c.getString(columnIndex);
				}
				c.close();
				// No row or no path: nothing to scale; auto-advance resumes as on cancel.
				if (picturePath == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
					viewHandler.postDelayed(runnable, autoChangeTime);
					break;
				}
				// The scaled copy under BGPATH is the file the clip screen loads.
				String filepath = PhotoUtil.scal(picturePath, BGPATH);
				Intent intent = new Intent(MyBackgroundActivity.this,
						ClipPictureActivity.class);
				intent.putExtra("imgpath", filepath);
				intent.putExtra("clipwidth", clipwidth);
				// The crop area is the display width by 180 dp.
				intent.putExtra("clipheight", DensityUtil.dip2px(this, 180));
				intent.putExtra("cliptype", 1);
				intent.putExtra("filedir", BGPATH);
				startActivityForResult(intent, 202);

				break;
			case 202:
				if (NetworkUtils.isNetworkAvailable(this)) {
					String id = "";
					// An out-of-range position leaves id empty, and the empty id is passed to the
					// upload as is.
					if (bgs.size() > selectedPosition) {
						id = bgs.get(selectedPosition).getId();
					}
					String picturepath = PhotoUtil.scal(
							data.getStringExtra("picturepath"), BGPATH);
					new UploadClientPictureTask(this, bhandler, picturepath,
							client_id, id).execute();

				} else {
					Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the indicator row from scratch for the current page count. Each dot carries its
	 * index as a tag, so its click listener can jump to that page.
	 */
	private void initDot() {
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				widthofdot, heightofdot);
		// These margins are raw pixels, while the dot size comes from dp.
		layoutParams.setMargins(4, 3, 4, 3);
		viewGroup.removeAllViews();
		dots = new ImageView[bgAdapter2.getCount()];

		for (int i = 0; i < bgAdapter2.getCount(); i++) {
			dot = new ImageView(MyBackgroundActivity.this);
			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			dots[i].setTag(i);
			dots[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					setCurView(position);
				}
			});
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ic_focus_select);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_focus);
			}
			viewGroup.addView(dots[i]);
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries a page index here, not a message type.
			setCurView(msg.what);
		}
	};

	private void setCurView(int position) {// 实现自动跳页的方法
		// Rejects negative positions and any position above the adapter count.
		if (position < 0 || position > bgAdapter2.getCount()) {
			return;
		}
		bgViewPager.setCurrentItem(position);
	}

	/**
	 * Gives the selected drawable only to the dot at the given position and resets all the others.
	 */
	private void setCurDot(int positon) {
		for (int i = 0; i < dots.length; i++) {
			if (positon == i) {
				dots[i].setBackgroundResource(R.drawable.ic_focus_select);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_focus);
			}
		}
	}

	/**
	 * Receives results from both tasks: 1 carries the loaded list and 2 signals that an upload
	 * finished.
	 */
	public final class bhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					bgs.clear();
					// The task's list replaces bgs, and resetView2 and resetView then push the new
					// reference into both adapters.
					bgs = (List<BackgroundEntity>) msg.obj;
					resetView2();
					resetView();

				}
				break;
			case 2:
				// Reloads the list after an upload so that both views pick up the new picture
				// through message 1.
				new GetClientPictureTask(MyBackgroundActivity.this, bhandler,
						client_id).execute(); 
				Toast.makeText(MyBackgroundActivity.this, "图片上传成功",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	public void resetView() {
		// Sets a static field on the adapter, so the grid reads the list through that field.
		MybackgroundAdapter.bgs = bgs;
		bgAdapter.notifyDataSetChanged();
	}

	public void resetView2() {
		// An empty list leaves the tips and banner layout at the visibility set in the layout.
		if (bgs.size() != 0) {
			tips.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			bgAdapter2.setdata(bgs);
			bgViewPager.setCurrentItem(selectedPosition);
			// Dots and auto-advance are set up only when there is more than one page.
			if (bgAdapter2.getCount() > 1) {
				initDot();
				setCurDot(selectedPosition);
				viewHandler.postDelayed(runnable, autoChangeTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the auto-advance chain, which would otherwise keep re-posting itself.
		viewHandler.removeCallbacksAndMessages(null);
		// Deletes the scaled and clipped images written to BGPATH.
		PhotoUtil.deleteAllFiles(new File(BGPATH));
	}

}
