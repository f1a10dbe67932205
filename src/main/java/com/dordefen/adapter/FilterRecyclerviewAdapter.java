/*
 * Tag chooser in which selectedTags holds one flag for each entry of datas, matched by index.
 * Tapping a tag flips its flag and repaints only that view, without notifying the adapter. Both
 * lists are kept by reference, so the flips land in the caller's list, and selectedTags() returns
 * that same list.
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

/**
 * 筛选标签适配器:用于个人中心，发布页面和发布页面选择服务页面
 * 
 *
 */
public class FilterRecyclerviewAdapter extends RecyclerView.Adapter<FilterRecyclerviewAdapter.ViewHolder> {

	public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View view) {
            super(view);         
            mTextView = (TextView) view.findViewById(R.id.tag_item);
        }

    }
	
	//  每个标签是否被选中
	public List<Boolean> selectedTags = null;
	//  保存标签内容
	public List<String> datas = null;
	public Context context;
	
	public FilterRecyclerviewAdapter(Context context, List<Boolean> selectedTags, List<String> datas) {
		this.datas = datas;
		this.context = context;
		this.selectedTags = selectedTags;
	}
	
	/**
	 * The two lists are replaced together and must have equal length, since one position indexes
	 * both.
	 */
	public void notifyData(List<String> datas, List<Boolean> selectedTags) {
		this.datas = datas;
		this.selectedTags = selectedTags;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回各标签的选中状态
	 */
	public List<Boolean> selectedTags() {
		return selectedTags;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_item, null);		
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		viewHolder.mTextView.setText(datas.get(position));		
		SetItemBackground(viewHolder.mTextView, position);
		
		viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; the flag flip is followed straight away
				// by a repaint of the tapped view.
				selectedTags.set(position, !selectedTags.get(position));
			SetItemBackground((TextView)v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * 设置控件背景
	 */
	private void SetItemBackground(TextView tv, int i) {
		// A selected tag gets border2 with white text; an unselected one gets the plain border
		// with gray text.
		if(selectedTags.get(i)) {
			tv.setBackgroundResource(R.drawable.tag_textview_border2);
			tv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv.setBackgroundResource(R.drawable.tag_textview_border);
			tv.setTextColor(context.getResources().getColor(R.color.gray));
		}
	}
}
