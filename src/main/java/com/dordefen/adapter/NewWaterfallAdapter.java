/*
 * Feeds a RecyclerView of waterfall entries, each showing a distance text, a service name and an
 * image fetched with Glide. Every image view gets the same fixed height, computed once from the
 * screen width and the column count. The bound entity is stored as the item view's tag. The
 * adapter is itself the click listener on each item view and passes that tag to the listener set
 * through setOnItemClickListener.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mieboo.R;
import com.dordefen.constant.Constant;
import com.dordefen.entity.WaterfallEntity;
import com.dordefen.fragment.NewWaterfallFragment;

import java.util.List;

public class NewWaterfallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	List<WaterfallEntity> datas;
	Context context;
	/**
	 * Height in pixels given to every item's image view; it is fixed at construction, so later
	 * changes to the screen width or the column count do not affect it.
	 */
	int Wheight;
	public NewWaterfallAdapter(Context context, List<WaterfallEntity> datas,int columns) {
		this.datas = datas;
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width divided by the column count. For example, 1080 px and 2 columns give 539. If
		// columns is 0, an ArithmeticException is thrown.
		Wheight = (wm.getDefaultDisplay().getWidth()/columns)-1;
	}

	/**
	 * Replaces the list reference and rebinds every item; the previous list is not read again.
	 */
	public void ResetData(List<WaterfallEntity> newdatas) {
		this.datas = newdatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder1 view = (ViewHolder1) holder;
		ViewGroup.LayoutParams params = view.mImageView.getLayoutParams();
		// The height is set before the image loads, so the cell's size does not wait on the
		// download.
		params.height = Wheight;
		view.mImageView.setLayoutParams(params);
		WaterfallEntity wfe = datas.get(position);
		// The distance is formatted by a static helper of NewWaterfallFragment.
		String distance = NewWaterfallFragment.DistanceString(wfe.getDistance());
		view.mTextView1.setText(distance);
		view.mTextView2.setText(wfe.getService_name());
		String img = Constant.url + "/" + wfe.getImg1();
		// The placeholder shows until Glide delivers; fitCenter scales the image to fit inside the
		// fixed-height view and keeps its aspect ratio.
		Glide.with(context).load(img).fitCenter().placeholder(R.drawable.service_img_error).into(view.mImageView);
		// onClick reads this tag, so a click reports the entity last bound to that view.
		view.itemView.setTag(wfe);
	}

	/**
	 * Null until setOnItemClickListener is called; clicks are ignored while it is null.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View view = LayoutInflater.from(this.context).inflate(R.layout.newwaterfall_item, null);
		RecyclerView.ViewHolder vh = new ViewHolder1(view);

		// The adapter itself serves as the listener for every item view; the clicked item is
		// identified by the view's tag.
		view.setOnClickListener(this);

		return vh;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(view, (WaterfallEntity) view.getTag());
		}
	}

	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		public ImageView mImageView;
		public TextView mTextView1;
		public TextView mTextView2;

		public ViewHolder1(View itemView) {
			super(itemView);
			mImageView = (ImageView) itemView.findViewById(R.id.newwaterfall_item_iv);
			mTextView1 = (TextView) itemView.findViewById(R.id.newwaterfall_item_tv1);
			mTextView2 = (TextView) itemView.findViewById(R.id.newwaterfall_item_tv2);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, WaterfallEntity data);
	}
}
