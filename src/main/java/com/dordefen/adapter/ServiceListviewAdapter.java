/*
 * Lists services in rows that show a name, a content text, a price line and an optional image.
 * Each getView call inflates a new row and ViewHolder and ignores convertView. Images load through
 * one AsyncImageLoader shared by the rows: a cached drawable is applied at once, any other when
 * the callback fires.
 */
package com.dordefen.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.activity.Select_ServiceActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.utils.AsyncImageLoader;

import java.util.List;

public class ServiceListviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MServiceEntity> mDataset;
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	public ServiceListviewAdapter(Select_ServiceActivity select_ServiceActivity, List<MServiceEntity> services) {
		this.mInflater = LayoutInflater.from(select_ServiceActivity);
		mDataset = services;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)// 获取显示在屏幕上的item的View
	{
		// convertView is not reused, so each call inflates and looks up views again; a late image
		// callback can reach only the view that this call created.
		View view = mInflater.inflate(R.layout.listview_service_item, null);
		ViewHolder holder = new ViewHolder(view);
		MServiceEntity service = mDataset.get(position);
		holder.service_name.setText(service.getService_name());
		holder.service_content.setText(service.getService_content());
		// Price and unit are joined with "元/": a price of "50" and a unit of "hour" give
		// "50元/hour".
		holder.service_price.setText(service.getService_price()+"元/"+service.getService_unit());
		String img = service.getImg1();
		// A null url, the text "null" or an empty string skips the load and leaves whatever image
		// the layout defines.
		if(null==img||img.equals("null")||img.equals("")){
		}else{
			loadImage(Constant.url+"/"+service.getImg1(), holder.service_img);
		}

		return view;
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Built directly from a new row view on every getView call rather than kept in the view's tag.
	 */
	public static class ViewHolder {
		public ImageView service_img;
		public TextView service_name;
		public TextView service_content;
		public TextView service_price;

		public ViewHolder(View itemView) {
			service_img = (ImageView) itemView.findViewById(R.id.service_img);
			service_name = (TextView) itemView.findViewById(R.id.service_name);
			service_content = (TextView) itemView.findViewById(R.id.service_content);
			service_price = (TextView) itemView.findViewById(R.id.service_price);
		}
	}
	
	/**
	 * The callback sets the drawable without a tag check, since each view here belongs to a single
	 * getView call.
	 */
	private void loadImage(String url, final ImageView iv) {
		// 读取网络上的图片资源
		Drawable cacheImage = asyncImageLoader
				.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					// 在异步加载图片，转执行这里...
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		}
	}

}
