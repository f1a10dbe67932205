/*
 * Builds a tag selection list: a title first, then a nested three-column grid of hot tags, then
 * single tag rows. getItemViewType chooses the view type from the position alone, while
 * onBindViewHolder chooses its cast from each entity's tag type, so the two must agree at every
 * position. Only tag rows get a click listener. A click passes the row's TagEntity, stored in the
 * view's tag at bind time, to the listener set through setOnItemClickListener.
 */
package com.dordefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.activity.Select_TagActivity;
import com.dordefen.entity.TagEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.layoutmanger.FullyGridLayoutManager;

import java.util.List;

public class TagRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private List<TagEntity> mDataset;
	/**
	 * Incremented once per onCreateViewHolder call, after the switch.
	 */
	int curIndex = 0;
	/**
	 * Handed to each TagItemAdapter built for the grid row.
	 */
	private Select_TagActivity select_tagActivity;

	public TagRecyclerviewAdapter(Select_TagActivity select_tagActivity, List<TagEntity> tags) {
		this.mDataset = tags;
		this.select_tagActivity=select_tagActivity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view=null;
		// The cases are the ViewHolderType values that getItemViewType returns. Any other value
		// returns a null holder.
		switch (viewType) {
		case ViewHolderType.TAG_TITLE_VIEWHOLDER:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item1, null);
			holder = new Tag_ViewHolder1(view);
			break;
		case ViewHolderType.TAG_GRID_VIEWHOLDER:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tag_item, null);
			holder = new Tag_ViewHolder(view);
			break;
		case ViewHolderType.TAG_LIST_VIEWHOLDER:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item2, null);
			holder = new Tag_ViewHolder2(view);
			// Only tag rows are clickable through this adapter; the title and grid rows get no
			// listener.
			view.setOnClickListener(this);
			break;

		}curIndex++;
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// 绑定数据
		switch (mDataset.get(i).getTagtype()) {
		case ViewHolderType.TAG_TITLE_VIEWHOLDER:
			Tag_ViewHolder1 tag_view1 = (Tag_ViewHolder1) holder;
			tag_view1.mTextView.setText(mDataset.get(i).getTitle());
			break;
		case ViewHolderType.TAG_GRID_VIEWHOLDER:
			Tag_ViewHolder tag_view = (Tag_ViewHolder) holder;
			// A new three-column layout manager and a new TagItemAdapter are built on every bind
			// of the grid row, so the nested grid always shows the current entity's getHotTag
			// array.
			FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(tag_view.mRecyclerView.getContext(), 3);// 网格分布
			tag_view.mRecyclerView.setLayoutManager(layoutManager);
			String[] items = mDataset.get(i).getHotTag();
			TagItemAdapter adapter = new TagItemAdapter(select_tagActivity, items);
			tag_view.mRecyclerView.setAdapter(adapter);

			break;
		case ViewHolderType.TAG_LIST_VIEWHOLDER:
			Tag_ViewHolder2 tag_view2 = (Tag_ViewHolder2) holder;
			tag_view2.mTextView.setText(mDataset.get(i).getTagtext());
			// onClick reads this tag to report the entity of the clicked row.
			tag_view2.itemView.setTag(mDataset.get(i));
			break;
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the title, 1 the grid, and 2 onward are tag rows; a one-item list
		// therefore shows only the title.
		return position == 0 ? ViewHolderType.TAG_TITLE_VIEWHOLDER : (position == 1 ? ViewHolderType.TAG_GRID_VIEWHOLDER : ViewHolderType.TAG_LIST_VIEWHOLDER);
	}

	/** GridView ViewHolder */
	public static class Tag_ViewHolder extends RecyclerView.ViewHolder {

		public RecyclerView mRecyclerView;

		public Tag_ViewHolder(View itemView) {
			super(itemView);
			mRecyclerView = (RecyclerView) itemView.findViewById(R.id.tag_item_recyclerview);
		}
	}

	/**
	 * Holder for the title row at position 0.
	 */
	public static class Tag_ViewHolder1 extends RecyclerView.ViewHolder {
		public Tag_ViewHolder1(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.recyclerview_item1);
		}

		public TextView mTextView;
	}

	/**
	 * Holder for each tag row; its item view's tag carries the row's TagEntity.
	 */
	public static class Tag_ViewHolder2 extends RecyclerView.ViewHolder {
		public Tag_ViewHolder2(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.recyclerview_item2);
		}

		public TextView mTextView;
	}
	/**
	 * Null until setOnItemClickListener is called; clicks on tag rows are ignored while it is
	 * null.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	// listview的点击事件
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, TagEntity data);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
				
				if (mOnItemClickListener != null) {

					// 注意这里使用getTag方法获取数据

					mOnItemClickListener.onItemClick(v, (TagEntity) v.getTag());

				}
	}
}
