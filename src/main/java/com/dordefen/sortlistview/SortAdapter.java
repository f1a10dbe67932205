/*
 * Feeds a ListView from a list of SortModel sorted by letter. It also acts as a SectionIndexer
 * whose section number is the first char of each sort letter. getView uses those two lookups to
 * show a letter header only on the first row of each group. It also loads the avatar with Glide
 * and computes the distance from the stored location. updateListView swaps in a new list and
 * location together.
 */
package com.dordefen.sortlistview;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordefen.utils.AMap_NaviRoute;
import com.mieboo.R;

/**
 * 好友列表的适配器：每个字母的第一项上方显示该字母，每行有头像、名字和离本机上次定位的距离
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;
	/**
	 * Kept as strings and parsed again on every getView.
	 */
	private String lat, lon;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** lat/lon为本机上次定位的纬度、经度，可为null（不显示距离） */
	public void updateListView(List<SortModel> list, String lat, String lon) {
		this.list = list;
		this.lat = lat;
		this.lon = lon;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		SortModel m = list.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) view.findViewById(R.id.sort_catalog);
			holder.ivAvatar = (ImageView) view.findViewById(R.id.sort_avatar);
			holder.tvTitle = (TextView) view.findViewById(R.id.sort_title);
			holder.tvDistance = (TextView) view.findViewById(R.id.sort_distance);
			// The holder is stored in the tag, so recycled rows skip the findViewById calls.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A row heads its group when the first position with its section equals its own position.
		// For example, sorted letters A, A, B give headers at 0 and 2.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(m.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(m.getUsername());
		// The placeholder shows until the image at txurl has loaded.
		Glide.with(mContext).load(m.getTxurl()).placeholder(R.drawable.usertouxiang2).into(holder.ivAvatar);
		String distance = "";
		try {
			// A missing or unparsable coordinate on either side ends in the catch below, which
			// leaves the distance blank.
			distance = AMap_NaviRoute.getDistance(Double.parseDouble(lat), Double.parseDouble(lon),
					Double.parseDouble(m.getLatitude()), Double.parseDouble(m.getLongitude()));
		} catch (NullPointerException | NumberFormatException e) {
			// 本机或对方没有位置（null、"null"或""）
		}
		holder.tvDistance.setText(distance);
		return view;
	}

	static class ViewHolder {
		TextView tvLetter, tvTitle, tvDistance;
		ImageView ivAvatar;
	}

	/** 第position项的分组字母 */
	public int getSectionForPosition(int position) {
		// Returns the char code, for example 65 for "A".
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 分组字母section第一次出现的位置，没有则为-1 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each call can take getCount steps, and getView makes one
		// call per row shown.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
