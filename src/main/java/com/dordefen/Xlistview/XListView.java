/*
 * Extends ListView with a pull-to-refresh header whose height follows the finger, and a load-more
 * footer that is attached only while loading is enabled. onTouchEvent grows or shrinks the header
 * container on moves. On release it either closes the header or holds it at full content height
 * while a refresh runs, until stopRefresh closes it. Loading more starts from a footer tap or from
 * an idle scroll that reaches the last row, and stopLoadMore restores the footer hint. The
 * mPullRefreshing and mPullLoading flags keep each callback from firing again until its matching
 * stop call.
 */
package com.dordefen.Xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mieboo.R;

/**
 * A ListView with one pull-to-refresh header above the rows (so row n is at position n + 1) and,
 * when enabled, a load-more footer below them. Pulling the header past its full height and
 * releasing calls onRefresh; tapping the footer or scrolling to the end calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;
	/** The header follows the finger at 1/1.8 of its move. */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	private final View mHeaderContainer, mHeaderContent, mHeaderProgress;
	private final TextView mHeaderHint, mHeaderTime;
	private final View mFooterView, mFooterProgress;
	private final TextView mFooterHint;
	/**
	 * This is the full height of the header content from its layout. The container's height is the
	 * part actually shown, and pulling it past this value arms a refresh.
	 */
	private final int mHeaderHeight;
	/**
	 * -1 means no touch is being tracked. A MOVE that arrives without a DOWN starts tracking from
	 * its own position, with a delta of 0.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading, mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header is added as not selectable, so it takes position 0 and cannot be clicked as a
		// row.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// This only hides the content. With pulling disabled, onTouchEvent never grows the
		// container.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// mFooterAdded prevents adding the footer twice or removing one that was never added.
		if (enable && !mFooterAdded) {
			addFooterView(mFooterView, null, false);
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooterView);
		}
		mFooterAdded = enable;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Closes the header completely; the STATE_NORMAL hint is ready for the next pull.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights from upward drags are clamped to 0, so the header never goes below
		// hidden.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
	}

	private void startLoadMore() {
		// Nothing happens while loading is disabled or a load is already running. Repeated taps or
		// scrolls therefore call onLoadMore once until stopLoadMore.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only when the list is at its top and either the header is already
			// open, so an upward drag can close it, or the finger moves down. Example: a 90-pixel
			// downward move adds 90 / 1.8 = 50 pixels to the header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					// During a refresh the hint stays on the loading text. Otherwise, passing the
					// full content height switches to the release hint.
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A refresh starts only when the header was pulled past its full height and no
				// refresh is already running.
				boolean refresh = mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight;
				if (refresh) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
				}
				// While refreshing, the header snaps to full height so the progress bar stays
				// visible; otherwise it closes. The state and height are set before onRefresh, so
				// a listener that calls stopRefresh at once still leaves a closed header.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
				if (refresh && mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		}
		// The event is always passed on, so normal scrolling and row clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requiring a first visible position above 0 keeps a short list that fits on screen from
		// loading on every idle. getCount() includes the header and any footer, so the last
		// position is the footer when it is attached.
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
