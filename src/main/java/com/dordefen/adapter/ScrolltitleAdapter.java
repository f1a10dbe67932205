/*
 * Shows a list of title strings and highlights the one at the selected position. OnItemSelected
 * moves the highlight and rebinds all items. Binding stores each title in its view's tag and the
 * position in its view's id, and onClick hands both to the listener.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mieboo.R;

import java.util.List;

public class ScrolltitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	List<String> titles;
	/**
	 * Position drawn in the accent color; it starts at 0, so the first title is highlighted until
	 * OnItemSelected is called.
	 */
	private int selecteditem=0;
	Context context;
	public ScrolltitleAdapter(Context context, List<String> titles) {
		this.context=context;
		this.titles=titles;
	}

	/**
	 * Moves only the highlight; it does not call the click listener.
	 */
	public void OnItemSelected(int position) {
		selecteditem=position;
		notifyDataSetChanged();
	}

	public void SetTitle(List<String> titles) {
		this.titles = titles;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return titles.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		myviewholder me = (myviewholder) holder;
		if(selecteditem==position){
			me.tv.setTextColor(context.getResources().getColor(R.color.calendar_accent));
		}else{
			me.tv.setTextColor(context.getResources().getColor(R.color.gray));
		}
		me.tv.setText(titles.get(position));
		me.itemView.setTag(titles.get(position));
		// The position goes into the view id so that onClick can report it without a lookup; each
		// rebind overwrites both the tag and the id.
		me.itemView.setId(position);
	}

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View view = LayoutInflater.from(this.context).inflate(R.layout.waterfalltitle, null);
		myviewholder vh = new myviewholder(view);

		view.setOnClickListener(this);

		return vh;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		// Clicks do nothing until a listener is set.
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(view, (String) view.getTag(), view.getId());
		}
	}

	public static class myviewholder extends RecyclerView.ViewHolder {
		TextView tv;
		public myviewholder(View view) {
			super(view);
			tv=(TextView) view.findViewById(R.id.waterfall_title_tv);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, String data, int position);
	}
}
