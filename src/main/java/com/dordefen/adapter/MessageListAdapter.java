/*
 * ListView adapter for the message list. Each row shows a username, the last message and a time
 * from MessageEntity, with a fixed avatar drawable. Row and avatar sizes are taken from
 * Constant.DISPLAYHEIGHT. View lookups are cached in a ViewHolder stored as the row view's tag.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MessageEntity;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<MessageEntity> mList;
	Context context;

	public class ViewHolder {
		ImageView img_message_touxiang;
		TextView tv_message_username;
		TextView tv_message_lastsay;
		TextView tv_message_time;
		LinearLayout message_height_layout;
	}

	public MessageListAdapter(Context context, ArrayList<MessageEntity> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
		this.context = context;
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
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageEntity me = mList.get(position);
		ViewHolder holder;
		// A fresh view is inflated and its child lookups are cached in the tag; a recycled view
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.messagelistitem, null);
			holder.img_message_touxiang = (ImageView) convertView
					.findViewById(R.id.id_img_message_touxiang);
			holder.tv_message_username = (TextView) convertView
					.findViewById(R.id.id_tv_message_username);
			holder.tv_message_lastsay = (TextView) convertView
					.findViewById(R.id.id_tv_message_lastsay);
			holder.tv_message_time = (TextView) convertView
					.findViewById(R.id.id_tv_message_time);
			holder.message_height_layout = (LinearLayout) convertView
					.findViewById(R.id.id_message_height_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row shows the same avatar drawable, whatever the entity holds.
		holder.img_message_touxiang.setImageResource(R.drawable.usertouxiang2);
		holder.tv_message_username.setText(me.getUsername());
		holder.tv_message_lastsay.setText(me.getLastsay());
		holder.tv_message_time.setText(me.getTime());
		// The row height is 12% and the avatar side 9.5% of the display height, truncated to int.
		// Example: 1920 gives 230 and 182.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Constant.DISPLAYHEIGHT * 0.12f));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				(int) (Constant.DISPLAYHEIGHT * 0.095f),
				(int) (Constant.DISPLAYHEIGHT * 0.095f));
		params2.gravity = Gravity.CENTER;
		// The avatar sits centered, 20 px from the left.
		params2.leftMargin = 20;
		holder.img_message_touxiang.setLayoutParams(params2);
		// Fresh params are applied on every bind, so recycled rows are resized as well.
		holder.message_height_layout.setLayoutParams(params);
		return convertView;
	}
}
