/*
 * Binds a list of appointment entities into recycled list rows and lets the user confirm or reject
 * an appointment from its row. getView fills a cached ViewHolder from the entity at the position,
 * then maps the status code to a label and to the visibility of the two buttons. Each button
 * starts an UpdateAppointmentStatusTask with the row's id and a new status code: 2 for confirm and
 * 3 for reject. Images come through one AsyncImageLoader shared by all rows, and the view's tag is
 * used to drop results for a row that has since been rebound.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.entity.ServerEntity;
import com.dordefen.task.UpdateAppointmentStatusTask;
import com.dordefen.utils.AsyncImageLoader;

import java.util.ArrayList;

public class MyAppointmentListAdapter2 extends BaseAdapter {
	/**
	 * Read on every getCount, getItem and getView call and again at click time; the adapter holds
	 * the caller's list, so changes show once the owner notifies the adapter.
	 */
	ArrayList<ServerEntity> mList;
	Context context;
	/**
	 * Holds the entity of the row bound most recently; each getView overwrites it, so the click
	 * listeners look the entity up again by position instead of reading this field.
	 */
	ServerEntity se = null;
	/**
	 * When true, the confirm and reject buttons are hidden on every row whatever the status; only
	 * the second constructor sets it.
	 */
	boolean ishide = false;
	/**
	 * Passed to each UpdateAppointmentStatusTask; only the first constructor sets it, so with the
	 * second constructor it stays null.
	 */
	Handler handler;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public MyAppointmentListAdapter2(Context context,ArrayList<ServerEntity> mList,Handler handler){
		this.mList = mList;
		this.context = context;
		this.handler = handler;
	}
	/**
	 * For rows shown with ishide true, where the buttons are hidden and no handler is set.
	 */
	public MyAppointmentListAdapter2(Context context,ArrayList<ServerEntity> mList,boolean ishide){
		this.mList = mList;
		this.context = context;
		this.ishide = ishide;
	}

	@Override
	public int getCount() {
		Log.i("mList.size", mList.size()+"");
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			se = mList.get(position);
			Log.i("position", position+"");
			Log.i("position", position+"");
			Log.i("position", position+"");
			Log.i("position", position+"");
			Log.i("position", position+"");
			Log.i("position", se.getId()+"");
		ViewHolder holder = null;
			// Inflation and the findViewById lookups happen only when there is no view to recycle;
			// a recycled view brings its ViewHolder back through its tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.myappointmentitems, null);
				holder.seller_touxiang_img = (ImageView) convertView.findViewById(R.id.id_seller_touxiang_img);
				holder.seller_name_tv = (TextView) convertView.findViewById(R.id.id_seller_name_tv);
				holder.server_touxiang_img = (ImageView) convertView.findViewById(R.id.id_server_touxiang_img);
				holder.server_price_tv = (TextView) convertView.findViewById(R.id.id_server_price_tv);
				holder.server_name_tv = (TextView) convertView.findViewById(R.id.id_server_name_tv);
				holder.server_address_tv = (TextView) convertView.findViewById(R.id.id_server_address_tv);
				holder.server_phone_tv = (TextView) convertView.findViewById(R.id.id_server_phone_tv);
				holder.server_time_tv = (TextView) convertView.findViewById(R.id.id_server_time_tv);
				holder.server_status_tv = (TextView) convertView.findViewById(R.id.id_server_status_tv);
				holder.total_fee_tv = (TextView) convertView.findViewById(R.id.id_total_fee_tv);
				holder.had_paid_tv = (TextView) convertView.findViewById(R.id.id_had_paid_tv);
				holder.server_ok_btn = (Button) convertView.findViewById(R.id.id_server_ok_btn);
				holder.server_reject_btn = (Button) convertView.findViewById(R.id.id_server_reject_btn);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every text field is set on each call because a recycled view still shows the values
			// of the row it last held.
			holder.seller_name_tv.setText(se.getSeller_name());
			holder.server_name_tv.setText(se.getServer_name());
			holder.server_price_tv.setText(se.getServer_price());
			holder.server_address_tv.setText(se.getServer_address());
			holder.server_phone_tv.setText(se.getServer_phone());
			holder.had_paid_tv.setText(se.getHad_paid());
			holder.total_fee_tv.setText(se.getTotal_fee());
			holder.server_time_tv.setText(se.getServer_time());
			
			loadImage(se.getSeller_touxiang(), holder.seller_touxiang_img);
			loadImage(se.getSeller_touxiang(), holder.server_touxiang_img);
			
			// Only "1" shows both buttons, while "2", "3" and "4" hide them; status must not be
			// null, since a switch on a null String throws NullPointerException.
			String status = se.getServer_status();
			switch(status){
			case "1":
				holder.server_status_tv.setText("未确认");
				holder.server_ok_btn.setVisibility(View.VISIBLE);
				holder.server_reject_btn.setVisibility(View.VISIBLE);
				break;
			case "2":
				holder.server_status_tv.setText("已确认");
				holder.server_ok_btn.setVisibility(View.GONE);
				holder.server_reject_btn.setVisibility(View.GONE);
				break;
			case "3":
				holder.server_status_tv.setText("已拒绝");
				holder.server_ok_btn.setVisibility(View.GONE);
				holder.server_reject_btn.setVisibility(View.GONE);
				break;
			case "4":
				holder.server_status_tv.setText("已付款");
				holder.server_ok_btn.setVisibility(View.GONE);
				holder.server_reject_btn.setVisibility(View.GONE);
				break;
			}
			
			// Runs after the switch so that it overrides whatever visibility the status chose.
			if(ishide){
				holder.server_reject_btn.setVisibility(View.GONE);
				holder.server_ok_btn.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind so that it captures this call's position, and the
			// id is read from mList when the click happens; code 3 is the one the switch labels as
			// rejected.
			holder.server_reject_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new UpdateAppointmentStatusTask(context, handler, mList.get(position).getId(), 3).execute();
					
				}
			});
			
			// Sends code 2, the one the switch labels as confirmed.
			holder.server_ok_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new UpdateAppointmentStatusTask(context, handler, mList.get(position).getId(), 2).execute();
					
				}
			});
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so that a recycled row skips findViewById.
	 */
	public class ViewHolder{
		ImageView seller_touxiang_img;
		TextView seller_name_tv;
		ImageView server_touxiang_img;
		TextView server_name_tv;
		TextView server_price_tv;
		TextView server_address_tv;
		TextView server_phone_tv;
		TextView total_fee_tv;
		TextView had_paid_tv;
		TextView server_time_tv;
		TextView server_status_tv;
		Button server_reject_btn;
		Button server_ok_btn;
		Button server_delete_btn;
	}
	
	/**
	 * A cached drawable is returned and applied at once. Otherwise the callback applies the image
	 * later, unless the view was rebound to another url meanwhile. FIT_XY is set only on the
	 * callback path.
	 */
	private void loadImage(final String url, final ImageView iv) {
		// Set before the load starts, so a callback that arrives after a later loadImage call on
		// the same view finds a different tag and returns without touching it.
		iv.setTag(url);
		// 读取网络上的图片资源
		Drawable cacheImage = asyncImageLoader
				.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
					// 在异步加载图片，转执行这里...
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						if (!url.equals(iv.getTag()))
							return;
						iv.setImageDrawable(imageDrawable);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		} 
	}

}
