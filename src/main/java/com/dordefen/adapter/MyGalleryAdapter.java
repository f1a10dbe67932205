/*
 * Shows background pictures as ViewPager pages. Each page is an ImageView created on demand and
 * filled by Glide. The ImageView itself is the page object, which is why isViewFromObject compares
 * identity and destroyItem removes the object as a view. setdata swaps the list, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;

import java.util.List;

/**
 * One page per background picture, loaded from Constant.url + "/" + photourl.
 */
public class MyGalleryAdapter extends PagerAdapter {
	private Context context;
	/**
	 * setdata replaces this list as a whole, and getCount reads its size, so it cannot be null.
	 */
	private List<BackgroundEntity> bgs;

	public MyGalleryAdapter(Context context, List<BackgroundEntity> bgs) {
		this.context = context;
		this.bgs = bgs;
	}

	public void setdata(List<BackgroundEntity> bgs) {
		this.bgs = bgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The view fills the page and is attached before the load starts, and CENTER_CROP trims
		// the picture to cover the page.
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// For example, a photourl of "a.jpg" loads from Constant.url followed by "/a.jpg".
		Glide.with(context).load(Constant.url + "/" + bgs.get(position).getPhotourl()).into(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// Pages are rebuilt after setdata, since a slot may now hold another picture.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
