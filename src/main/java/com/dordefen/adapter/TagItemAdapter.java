/*
 * Turns an array of tag strings into grid cells. Tapping the text of a cell hands that tag to
 * NewWaterfallFragment through its static handler, then finishes Select_TagActivity. The tag array
 * and the activity are held by reference and read at tap time.
 */
package com.dordefen.adapter;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.activity.Select_TagActivity;
import com.dordefen.fragment.NewWaterfallFragment;
import com.mieboo.R;

/**
 * Grid cells of the hot tags in the tag picker. Tapping one sends it to the service wall (what 2,
 * "selected_tag") and closes the picker, as the picker's own rows do.
 */
public class TagItemAdapter extends RecyclerView.Adapter<FilterRecyclerviewAdapter.ViewHolder> {
	private Select_TagActivity activity;
	private String[] tags;

	public TagItemAdapter(Select_TagActivity activity, String[] tags) {
		this.activity = activity;
		this.tags = tags;
	}

	@Override
	public FilterRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new FilterRecyclerviewAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_item, null));
	}

	@Override
	public void onBindViewHolder(FilterRecyclerviewAdapter.ViewHolder holder, final int position) {
		holder.mTextView.setText(tags[position]);
		// The listener is replaced on every bind, so a recycled cell reports the tag for the
		// position it currently shows.
		holder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wHandler is a static field read at tap time, so it has to be non-null by then.
				// obtainMessage returns a message that already targets that handler.
				Message msg = NewWaterfallFragment.wHandler.obtainMessage();
				msg.what = NewWaterfallFragment.SELECT_TAGS;
				Bundle bundle = new Bundle();
				// The receiver has to read the tag under this exact key.
				bundle.putString("selected_tag", tags[position]);
				msg.setData(bundle);
				NewWaterfallFragment.wHandler.sendMessage(msg);
				// The activity finishes right after the send. The message is delivered later on
				// the handler's thread.
				activity.finish();
			}
		});
	}

	@Override
	public int getItemCount() {
		return tags.length;
	}
}
