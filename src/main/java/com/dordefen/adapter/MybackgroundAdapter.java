/*
 * Fills a grid of background image cells from a list held in a static field, plus one add cell
 * while there are fewer than nine backgrounds. A cell whose url is missing shows the add icon. Any
 * other cell starts with an error placeholder, which a cached or downloaded image replaces; the
 * view tag stops late downloads from landing on a rebound cell.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mieboo.R;
import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.utils.AsyncImageLoader;

import java.util.List;

public class MybackgroundAdapter extends BaseAdapter  {
	/**
	 * Static, so each constructor call replaces the list for every instance and for any code
	 * reading MybackgroundAdapter.bgs.
	 */
	public static  List<BackgroundEntity>  bgs;
	Context context;
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	public MybackgroundAdapter(Context context,List<BackgroundEntity>  bgs){
		this.context=context;
		this.bgs=bgs;
	}

	@Override
	public int getCount() {
		// Adds one add cell after the backgrounds and caps the grid at nine cells: 3 backgrounds
		// give 4 cells, the last showing the add icon, while 9 or more give 9 cells and no add
		// cell.
		return bgs.size()<9? bgs.size()+1:9;
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position equals bgs.size(), for which List.get throws
		// IndexOutOfBoundsException, so callers must check the position first.
		return bgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		public ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder=null;
		if(null==convertView){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.bg_gridview_item, null);
			holder.iv=(ImageView) convertView.findViewById(R.id.bg_gridview_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A rebound cell drops the image of its former position; loadImage tags it with its new url.
		holder.iv.setTag(null);
			if(bgs.size()>position){
				String img=bgs.get(position).getPhotourl();
				// A null url, the literal text "null" and an empty string all count as no image.
				if(null==img||img.equals("null")||img.equals("")){
					 holder.iv.setImageResource(R.drawable.icon_addpic);
				}else{
					// The placeholder stays if no image is ever delivered; loadImage replaces it
					// at once when the drawable is cached.
					holder.iv.setImageResource(R.drawable.service_img_error);
					loadImage(Constant.url+"/"+img, holder.iv);
				}
			}else {
				 // Positions at or beyond bgs.size() are the add cell.
				 holder.iv.setImageResource(R.drawable.icon_addpic);
			}	
		return convertView;
	}
	private void loadImage(final String url, final ImageView iv) {
		iv.setTag(url);
		// 读取网络上的图片资源
		Drawable cacheImage = asyncImageLoader
				.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					// 在异步加载图片，转执行这里...
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (!url.equals(iv.getTag()))
							return;
						iv.setImageDrawable(imageDrawable);
						// Only on the callback path is the image centered and scaled down to fit.
						iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		}

	}

}
