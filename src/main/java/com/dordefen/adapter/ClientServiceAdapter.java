/*
 * Grid adapter for a list of services. Each cell shows the service name, a "price元/unit" line and
 * an image loaded with Glide from Constant.url plus the entity's img1 path. Tapping a cell posts
 * the service id to the static handler on ClientCenterActivity as a message with what 0. The count
 * passed to the constructor is the number of columns, and it sets the image height.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mieboo.R;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;

import java.util.List;

/**
 * 采购商家或卖家家的服务适配器
 * 
 */
public class ClientServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	List<MServiceEntity> servicelist;
	Context context;
	int Wheight;

	public ClientServiceAdapter(Context context, List<MServiceEntity> servicelist, int count) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The cell image height is the screen width divided by the column count, minus 15 px.
		// Example: 1080 px across 3 columns gives 360 − 15 = 345.
		Wheight = wm.getDefaultDisplay().getWidth() / count - 15;
		this.servicelist = servicelist;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return servicelist.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		ViewHolder1 view = (ViewHolder1) holder;
		final MServiceEntity mse = servicelist.get(i);
		view.mTextView1.setText(mse.getService_name());
		view.mTextView2.setText(mse.getService_price() + "元/" + mse.getService_unit());
		// Only the height is replaced; the width comes from the item layout.
		ViewGroup.LayoutParams params = view.mImageView.getLayoutParams();
		params.height = Wheight;
		view.mImageView.setLayoutParams(params);
		// The image URL is the base URL, a slash, and the entity's img1 value.
		String img = Constant.url + "/" + mse.getImg1();
		Glide.with(context).load(img).fitCenter().placeholder(R.drawable.service_img_error).into(view.mImageView);
		view.mlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message comes from the handler's pool, with what 0 and the service id as
				// obj. ClientCenterActivity.mHandler must therefore be set whenever a cell is
				// tapped.
				Message msg = ClientCenterActivity.mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = mse.getId();
				ClientCenterActivity.mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// There is a single view type, so viewType is not examined.
		View view = LayoutInflater.from(context).inflate(R.layout.percenter_recyclerview_item, viewGroup, false);
		return new ViewHolder1(view);
	}

	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		public LinearLayout mlayout;
		public ImageView mImageView;
		public TextView mTextView1;
		public TextView mTextView2;

		public ViewHolder1(View v) {
			super(v);
			mlayout = (LinearLayout) v.findViewById(R.id.percenter_recyclerview_item);
			mImageView = (ImageView) v.findViewById(R.id.percenter_recyclerview_item1);
			mTextView1 = (TextView) v.findViewById(R.id.percenter_recyclerview_item2);
			mTextView2 = (TextView) v.findViewById(R.id.percenter_recyclerview_item3);
		}
	}
}
