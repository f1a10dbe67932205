/*
 * ListView adapter for the services in the personal center, showing each service's name and a
 * "price元/unit" line. The ViewHolder stores itself as the view's tag, and getView reads it back
 * the same way for new and recycled views.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.entity.MServiceEntity;

import java.util.List;

/**
 * 个人中心服务列表的适配器
 * 
 */
public class MserviceListAdapter extends BaseAdapter {

	public Context context;
	public List<MServiceEntity> mservices;

	public MserviceListAdapter(Context context, List<MServiceEntity> mservices) {
		this.mservices = mservices;
		this.context = context;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_price;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.mservice_listitem_text1);
			tv_price = (TextView) view.findViewById(R.id.mservice_listitem_text2);
			// Registering the holder as the tag is the only way getView can reach it later.
			view.setTag(this);
		}
	}

	@Override
	public int getCount() {
		return mservices.size();
	}

	@Override
	public MServiceEntity getItem(int position) {
		return mservices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mservice_listitem, null);
			// The new holder is not kept here; it is reached through the tag on the next line.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		MServiceEntity item = getItem(position);
		holder.tv_name.setText(item.getService_name());
		// Example: price 50 with unit 次 shows "50元/次".
		holder.tv_price.setText(item.getService_price() + "元/" + item.getService_unit());
		return convertView;
	}
}
