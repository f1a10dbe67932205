/*
 * Feeds a RecyclerView whose row layout is chosen from each CityEntity's city type. Title rows
 * show the title text. The grid row holds a nested RecyclerView laid out in three columns by
 * FullyGridLayoutManager and filled by HotCityAdapter. Every other type becomes a clickable text
 * row. The outer adapter is the click listener for both the list rows and the grid cells. Each
 * clickable view carries a CityEntity in its tag, and onClick passes that tag to the registered
 * listener.
 */
package com.dordefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.entity.CityEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.mieboo.R;

import java.util.List;

/**
 * City picker rows by CityEntity.getCitytype(): a title, the located city, a 3-column grid of the
 * hot cities, and one row per city. Tapping a city (row or grid cell) passes its CityEntity.
 */
public class CityRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	/**
	 * The caller's list is kept by reference, so the caller has to notify this adapter after
	 * changing it.
	 */
	private List<CityEntity> mDataset;
	/**
	 * This stays null until setOnItemClickListener is called, and until then onClick ignores taps.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, CityEntity data);
	}

	public CityRecyclerviewAdapter(List<CityEntity> citys) {
		this.mDataset = citys;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the entity's own city type, so the branches in onCreateViewHolder
		// compare it directly with the ViewHolderType constants.
		return mDataset.get(position).getCitytype();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		if (viewType == ViewHolderType.CITY_TITLE_VIEWHOLDER) {
			// The layout is inflated with a null parent, so the RecyclerView does not apply the
			// root's layout params from the XML.
			return new TextHolder(inflater.inflate(R.layout.recyclerview_item1, null), R.id.recyclerview_item1);
		} else if (viewType == ViewHolderType.CITY_GRID_VIEWHOLDER) {
			// This holder class comes from TagRecyclerviewAdapter. onBindViewHolder recognises the
			// grid row by this class, not by the view type.
			return new TagRecyclerviewAdapter.Tag_ViewHolder(inflater.inflate(R.layout.recyclerview_tag_item, null));
		}
		View view = inflater.inflate(R.layout.recyclerview_item2, null);
		// Only this branch registers a click listener, so title rows and the grid container are
		// not clickable themselves.
		view.setOnClickListener(this);
		return new TextHolder(view, R.id.recyclerview_item2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		CityEntity city = mDataset.get(i);
		if (holder instanceof TagRecyclerviewAdapter.Tag_ViewHolder) {
			RecyclerView grid = ((TagRecyclerviewAdapter.Tag_ViewHolder) holder).mRecyclerView;
			// A new layout manager and a new HotCityAdapter are set on every bind, so a recycled
			// grid row is rebuilt from the current entity's hot cities.
			grid.setLayoutManager(new FullyGridLayoutManager(grid.getContext(), 3));
			grid.setAdapter(new HotCityAdapter(city.getHotCity()));
		} else if (city.getCitytype() == ViewHolderType.CITY_TITLE_VIEWHOLDER) {
			((TextHolder) holder).mTextView.setText(city.getTitle());
		} else {
			((TextHolder) holder).mTextView.setText(city.getCitytext());
			// onClick reads this tag back. A list row bound without it would hand null to the
			// listener.
			holder.itemView.setTag(city);
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The cast holds for list rows and grid cells alike, because both store a CityEntity
			// as the tag of the clicked view.
			mOnItemClickListener.onItemClick(v, (CityEntity) v.getTag());
		}
	}

	static class TextHolder extends RecyclerView.ViewHolder {
		TextView mTextView;

		TextHolder(View itemView, int id) {
			super(itemView);
			// The title and list layouts use different text view ids, so the caller passes in the
			// id.
			mTextView = (TextView) itemView.findViewById(id);
		}
	}

	/** The hot-city grid; a cell is tapped as the city's own list row would be. */
	class HotCityAdapter extends RecyclerView.Adapter<FilterRecyclerviewAdapter.ViewHolder> {
		/**
		 * Holds the hot city names, one grid cell per entry. getItemCount returns the array
		 * length.
		 */
		private String[] hotCity;

		HotCityAdapter(String[] hotCity) {
			this.hotCity = hotCity;
		}

		@Override
		public FilterRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_item, null);
			// Only the inner text view gets the listener, and that is the same view whose tag is
			// set at bind. The outer onClick therefore receives the text view, not the cell root.
			view.findViewById(R.id.tag_item).setOnClickListener(CityRecyclerviewAdapter.this);
			return new FilterRecyclerviewAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(FilterRecyclerviewAdapter.ViewHolder holder, int position) {
			// Only the type and the text are filled in. Every other field of this built entity
			// keeps its default value.
			CityEntity city = new CityEntity();
			city.setCitytype(ViewHolderType.CITY_LIST_VIEWHOLDER);
			city.setCitytext(hotCity[position]);
			holder.mTextView.setText(hotCity[position]);
			holder.mTextView.setTag(city);
		}

		@Override
		public int getItemCount() {
			return hotCity.length;
		}
	}
}
