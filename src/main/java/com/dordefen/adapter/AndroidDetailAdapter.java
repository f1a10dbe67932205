/*
 * Shows a flat list of DetailEntity rows in a RecyclerView. Each row's type is both its view type
 * and its index into a layout table, so types must stay within 0 to 5. Binding fills each layout
 * by view id, and pictures and faces load through Glide with server-relative paths made absolute;
 * faces are also rounded. The caption and trailer rows share one layout, and the trailer chooses
 * its text from the row before it.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AllDetailEntity;
import com.dordefen.entity.DetailEntity;
import com.dordefen.utils.GlideRoundBitmap;
import com.mieboo.R;

import java.util.List;

/**
 * Rows of the service detail by DetailEntity.getType(): 0 service name and text, 1 one picture,
 * 2 the likes, 3 the "评论" caption, 4 one comment, 5 the end of the comments.
 */
public class AndroidDetailAdapter extends RecyclerView.Adapter<AndroidDetailAdapter.Holder> {
	private Context context;
	private List<DetailEntity> des;

	public AndroidDetailAdapter(Context context, List<DetailEntity> des) {
		this.context = context;
		this.des = des;
	}

	/** The caller refills the list it gave the constructor, so this only stores it and redraws. */
	public void updateData(List<DetailEntity> des) {
		this.des = des;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The type doubles as the index into the layouts table in onCreateViewHolder.
		return des.get(position).getType();
	}

	@Override
	public int getItemCount() {
		return des.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The order matches the type numbers; types 3 and 5 both use the single-text layout.
		int[] layouts = { R.layout.detail_item_header, R.layout.detail_item_picture, R.layout.detail_item_likes,
				R.layout.recyclerview_item1, R.layout.detail_item_comment, R.layout.recyclerview_item1 };
		return new Holder(LayoutInflater.from(context).inflate(layouts[viewType], parent, false));
	}

	@Override
	public void onBindViewHolder(Holder h, int position) {
		DetailEntity de = des.get(position);
		switch (de.getType()) {
		case 0:
			h.text(R.id.detail_header_name).setText(de.getServicename());
			h.text(R.id.detail_header_content).setText(de.getServicecontent());
			break;
		case 1:
			Glide.with(context).load(url(de.getServiceimage())).placeholder(R.drawable.service_img_error)
					.into((ImageView) h.itemView.findViewById(R.id.detail_picture_iv));
			break;
		case 2:
			LinearLayout faces = (LinearLayout) h.itemView.findViewById(R.id.detail_likes_faces);
			// Recycled holders still hold earlier faces, so those are removed before this row's
			// are added.
			faces.removeAllViews();
			List<AllDetailEntity.Fingerlist> fingers = de.getFingers();
			StringBuilder names = new StringBuilder();
			// This is 30 dp in pixels. For example, density 3 gives 90-pixel faces with 18-pixel
			// gaps.
			int size = (int) (30 * context.getResources().getDisplayMetrics().density);
			for (int i = 0; fingers != null && i < fingers.size(); i++) {
				// Names are joined by a full-width comma, so likers a and b read "a，b".
				names.append(i == 0 ? "" : "，").append(fingers.get(i).getClient_name());
				ImageView face = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = size / 5;
				faces.addView(face, lp);
				loadFace(fingers.get(i).getTouxiang(), face);
			}
			// With no likers the face strip is hidden and the empty text is shown; a null list
			// counts as no likers.
			faces.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
			h.text(R.id.detail_likes_tv).setText(names.length() == 0 ? "还没有人点赞" : names + " 觉得很赞");
			break;
		case 3:
			h.text(R.id.recyclerview_item1).setText("评论");
			break;
		case 4:
			loadFace(de.getUserface(), (ImageView) h.itemView.findViewById(R.id.detail_comment_face));
			h.text(R.id.detail_comment_name).setText(de.getUsername());
			h.text(R.id.detail_comment_time).setText(de.getCommenttime());
			h.text(R.id.detail_comment_text).setText(de.getComments());
			break;
		case 5:
			// The row before the trailer is the caption when there is no comment.
			boolean none = position > 0 && des.get(position - 1).getType() == 3;
			h.text(R.id.recyclerview_item1).setText(none ? "暂无评论" : "没有更多评论了");
			break;
		}
	}

	private void loadFace(String path, ImageView iv) {
		Glide.with(context).load(url(path)).placeholder(R.drawable.usertouxiang2).transform(new GlideRoundBitmap(context)).into(iv);
	}

	/** Paths from the server are relative to Constant.url unless already absolute. */
	private static String url(String path) {
		// For example, "up/a.jpg" becomes Constant.url + "/up/a.jpg", while null and http
		// addresses pass through unchanged.
		return path == null || path.startsWith("http") ? path : Constant.url + "/" + path;
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}

		/**
		 * Views are looked up on every bind rather than cached, so one Holder class serves all six
		 * layouts.
		 */
		TextView text(int id) {
			return (TextView) itemView.findViewById(id);
		}
	}
}
