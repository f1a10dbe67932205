/*
 * ListView adapter for appointment entries, showing seller and service details, money fields, a
 * status text and accept and reject buttons. Pressing a button starts UpdateAppointmentStatusTask
 * with the row's id and status 2 (accept) or 3 (reject), along with the handler. The handler
 * constructor leaves ishide false. The ishide constructor leaves the handler null and, when true,
 * hides both buttons on every row. Images load through one AsyncImageLoader, with each ImageView
 * tagged by its URL.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

/**
 * 我的预约页面的适配器
 */
public class MyAppointmentListAdapter extends BaseAdapter {

	public class ViewHolder {
		ImageView seller_touxiang_img;// 采购方头像
		TextView seller_name_tv;// 采购方名字

		ImageView server_touxiang_img;// 服务方头像
		TextView server_price_tv;// 服务价格
		TextView server_name_tv;// 服务名字

		TextView server_address_tv;// 服务地址
		TextView server_phone_tv;// 联系电话

		TextView server_time_tv;// 服务时间
		TextView server_status_tv;// 状态

		TextView total_fee_tv;// 总金额
		TextView had_paid_tv;// 已付款

		Button server_delete_btn;// 删除按钮
		Button server_reject_btn;// 拒绝按钮
		Button server_ok_btn;// 同意按钮
	}

	Context context;
	ArrayList<ServerEntity> mList;// 数据源
	/**
	 * Null when the ishide constructor is used; it is passed to the task as it is.
	 */
	Handler handler;
	boolean ishide = false;
	/**
	 * Holds the entity of the row bound most recently and is overwritten on each getView call.
	 */
	ServerEntity se = null;

	/**
	 * A single loader instance serves every row and both image views.
	 */
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MyAppointmentListAdapter(Context context, ArrayList<ServerEntity> mList, Handler handler) {
		this.mList = mList;
		this.context = context;
		this.handler = handler;
	}

	public MyAppointmentListAdapter(Context context, ArrayList<ServerEntity> mList, boolean ishide) {
		this.mList = mList;
		this.context = context;
		this.ishide = ishide;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		se = mList.get(position);
		// 点击事件使用本行对应的数据
		final ServerEntity item = se;

		ViewHolder holder;
		if (convertView == null) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.seller_name_tv.setText(se.getSeller_name());
		holder.server_name_tv.setText(se.getServer_name());
		holder.server_price_tv.setText(se.getServer_price());
		holder.server_address_tv.setText(se.getServer_address());
		holder.server_phone_tv.setText(se.getServer_phone());
		holder.had_paid_tv.setText(se.getHad_paid());
		holder.total_fee_tv.setText(se.getTotal_fee());
		holder.server_time_tv.setText(se.getServer_time());

		// Each call tags the view with its URL before loading, which lets loadImage drop results
		// that arrive after the view was rebound.
		loadImage(se.getSeller_touxiang(), holder.seller_touxiang_img);
		loadImage(se.getSeller_touxiang(), holder.server_touxiang_img);

		String status = se.getServer_status();
		// The status must be non-null, because a switch on a String throws on null. Codes "1" to
		// "4" set their text and hide both buttons. Any other code leaves the text and the
		// visibility the recycled view already had.
		switch (status) {
		case "1":
			holder.server_status_tv.setText("未确认");
			holder.server_ok_btn.setVisibility(View.GONE);
			holder.server_reject_btn.setVisibility(View.GONE);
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
		default:
			break;
		}

		// This comes after the switch so that it overrides it, hiding the buttons even for unknown
		// status codes.
		if (ishide) {
			holder.server_reject_btn.setVisibility(View.GONE);
			holder.server_ok_btn.setVisibility(View.GONE);
		}

		// 预约拒绝的监听事件
		holder.server_reject_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Status 3 corresponds to "已拒绝" in the switch above.
				new UpdateAppointmentStatusTask(context, handler, item.getId(), 3).execute();
			}
		});

		// 预约同意的监听事件
		holder.server_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Status 2 corresponds to "已确认" in the switch above.
				new UpdateAppointmentStatusTask(context, handler, item.getId(), 2).execute();
			}
		});

		return convertView;
	}
	
	/**
	 * A cached drawable is set right away. Otherwise the callback sets the image later and
	 * switches it to FIT_XY, unless the view was rebound to another url meanwhile.
	 */
	private void loadImage(final String url, final ImageView iv) {
		// The tag is set before loading starts, so that the callback compares against the most
		// recent URL for this view.
		iv.setTag(url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				if (!url.equals(iv.getTag()))
					return;
				iv.setImageDrawable(imageDrawable);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		});
		// A cache hit is shown at once, without the FIT_XY change that the callback applies.
		if (cacheImage != null)
			iv.setImageDrawable(cacheImage);
	}
}
