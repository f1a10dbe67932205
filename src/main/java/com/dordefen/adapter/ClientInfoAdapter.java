/*
 * Adapter for the client detail screen, which shows at most two rows: a header row with the
 * client's name, notes, distance, like, appointment and credit texts and a paged background
 * gallery, and a services row holding a nested three-column grid. The int array types both
 * switches the rows on and supplies their view types. updateData1 fills slot 0 and updateData2
 * fills slot 1. Since both slots start at zero, the list stays empty until one of these calls sets
 * a non-zero type.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.entity.ClientInfoEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.layoutmanger.FullyGridLayoutManager;

import java.util.List;

/**
 * 服务采购商信息详情页面用到的adapter
 * 
 */
public class ClientInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holder for view type 1, the header row, which is inflated from percenter_item1.
	 */
	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		public ViewPager mViewPager;
		public ImageView mImageView1;
		public ImageView mImageView2;
		public TextView mTextView1;
		public TextView mTextView2;
		public TextView mlogo1;
		public TextView mlogo2;
		public TextView mlogo3;
		public TextView mlogo4;

		public ViewHolder1(View v) {
			super(v);
			mViewPager = (ViewPager) v.findViewById(R.id.percenter_background);
			mImageView1 = (ImageView) v.findViewById(R.id.personal_previous);
			mImageView2 = (ImageView) v.findViewById(R.id.personal_next);
			mTextView1 = (TextView) v.findViewById(R.id.percenter_tv1);
			mTextView2 = (TextView) v.findViewById(R.id.percenter_tv2);
			mlogo1 = (TextView) v.findViewById(R.id.percenter_logo1);// 距离
			mlogo2 = (TextView) v.findViewById(R.id.percenter_logo2); // 点赞
			mlogo3 = (TextView) v.findViewById(R.id.percenter_logo3); // 预约
			mlogo4 = (TextView) v.findViewById(R.id.percenter_logo4); // 信用
		}
	}

	/**
	 * Holder for view type 2: a title text above a nested RecyclerView of services.
	 */
	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public RecyclerView mRecyclerView;

		public ViewHolder2(View v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.percenter_recyclerview_tv);
			mRecyclerView = (RecyclerView) v.findViewById(R.id.percenter_recyclerview);
		}
	}

	private ClientInfoEntity cie;
	private List<MServiceEntity> mse;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Set only through updateData1 and null until then, in which case the distance label keeps
	 * whatever text it already has.
	 */
	private String distance;

	public ClientInfoAdapter(Context context, ClientInfoEntity cie, List<MServiceEntity> mse) {
		this.cie = cie;
		this.mse = mse;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Slot 0 is the header row's view type and slot 1 the services row's; zero means the row is
	 * absent. Example: {1,2} gives two rows, while {0,2} gives a single row of type 2 at position
	 * 0.
	 */
	int[] types = new int[2];

	/**
	 * Passing type 0 removes the header row, because getItemCount skips zero slots.
	 */
	public void updateData1(ClientInfoEntity cie, String distance, int type) {
		this.cie = cie;
		types[0] = type;
		this.distance = distance;
		this.notifyDataSetChanged();
	}

	public void updateData2(List<MServiceEntity> mse, int type) {
		// The previously held list is emptied only when another list replaces it, so a caller that
		// refills the same list object keeps its new items.
		if (this.mse != mse)
			this.mse.clear();
		this.mse = mse;
		types[1] = type;
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		RecyclerView.ViewHolder holder = null;
		// viewType is the value stored in types; for 3 or any other value the holder returned
		// stays null.
		switch (viewType) {
		case 1:
			view = mInflater.inflate(R.layout.percenter_item1, viewGroup, false);
			holder = new ViewHolder1(view);
			break;
		case 2:
			view = mInflater.inflate(R.layout.percenter_item2, viewGroup, false);
			holder = new ViewHolder2(view);
			break;
		case 3:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// The type is looked up again from the position, so the cast below matches the holder that
		// onCreateViewHolder built for that type.
		switch (getItemViewType(i)) {
		case 1:
			final ViewHolder1 view1 = (ViewHolder1) holder;
			view1.mTextView1.setText(cie.getClient_name());
			view1.mTextView2.setText(cie.getNotes());
			if (distance != null)
				view1.mlogo1.setText(distance);
			view1.mlogo2.setText((cie.getFingertimes() == null) ? "暂无点赞信息" : cie.getFingertimes());
			view1.mlogo3.setText((cie.getAppointmenttimes() == null) ? "暂无预约信息" : cie.getAppointmenttimes());
			view1.mlogo4.setText((cie.getPinfen() == null) ? "暂无信用信息" : (cie.getPinfen() + "钻"));
			List<BackgroundEntity> bg = cie.getBackgoundimg(); // 背景图片列表
			// The background list must be non-null here, since size() is called on it directly.
			final int length = bg.size();
			if (length != 0) {
				MyGalleryAdapter adapter1 = new MyGalleryAdapter(context, bg);
				view1.mViewPager.setAdapter(adapter1);
				// The arrows are shown and wired only when there is more than one image; with a
				// single image they keep the visibility the layout gives them.
				if (length > 1) {
					view1.mImageView1.setVisibility(View.VISIBLE);
					view1.mImageView2.setVisibility(View.VISIBLE);
					view1.mImageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Going back wraps around from the first page to the last: with 3
							// images, page 0 goes to page 2.
							int i = view1.mViewPager.getCurrentItem();
							if (i == 0)
								view1.mViewPager.setCurrentItem(length - 1);
							else
								view1.mViewPager.setCurrentItem(i - 1);
						}
					});
					view1.mImageView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Going forward wraps around from the last page to the first: with 3
							// images, page 2 goes to page 0.
							int i = view1.mViewPager.getCurrentItem();
							if (i == length - 1)
								view1.mViewPager.setCurrentItem(0);
							else
								view1.mViewPager.setCurrentItem(i + 1);
						}
					});
				}
			} else
				// 默认图片
				view1.mViewPager.setBackgroundResource(R.drawable.mieboo_applogo);
			break;
		case 2:
			final ViewHolder2 view2 = (ViewHolder2) holder;
			// The same column count goes to the grid manager and to ClientServiceAdapter, which
			// divides the screen width by it to size each cell.
			final int count = 3;
			final FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, count);
			view2.mRecyclerView.setLayoutManager(layoutManager);
			// The nested adapter shares the list object held at bind time; a later updateData2
			// call leads to a rebind through notifyDataSetChanged.
			final List<MServiceEntity> servicelist = mse; // 商家服务列表
			final ClientServiceAdapter adapter2 = new ClientServiceAdapter(context, servicelist, count);
			view2.mRecyclerView.setAdapter(adapter2);
			// Example: 5 services give the title "服务(5)".
			view2.mTextView.setText("服务(" + servicelist.size() + ")");
			break;
		case 3:
			break;
		}
	}

	@Override
	public int getItemCount() {
		// Counts the enabled slots, so the result is 0, 1 or 2.
		int count = 0;
		for (int i = 0; i < types.length; i++)
			if (types[i] != 0)
				count++;
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Walks the slots in order, counting only the non-zero ones. With {1,2}, position 1
		// returns 2; with {0,2}, position 0 returns 2. Positions past the enabled slots fall
		// through to 0.
		int count = 0;
		for (int i = 0; i < types.length; i++)
			if (types[i] != 0) {
				if (count == position) {
					return types[i];
				} else
					count++;
			}
		return 0;
	}
}
