/*
 * Follows each touch gesture's vertical travel from its down point. A pull of more than
 * PULL_DISTANCE down while the list is at the top starts a refresh, and the same distance up with
 * the last row showing starts a load. The header and footer rows show hint and progress views to
 * match. mRefreshing and mLoading hold until the host calls stopRefresh or stopLoadMore, and no
 * new refresh or load starts while they are set.
 */
package com.obsatix.base.ui.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.base.ui.R;

/**
 * A ListView with pull to refresh and load more: a header row (so item positions start at 1) that
 * a pull down opens, and a footer row that a tap or a pull up at the end opens.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, a pull must go before it refreshes or loads. */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final View mHeaderProgress;
	private final View mFooterView;
	private final View mFooterContent;
	private final TextView mFooterHint;
	private final View mFooterProgress;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mFooterAdded;
	/**
	 * -1 means no down point is recorded; it is reset after every gesture ends.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header row stays in the list but is empty until a pull opens it.
		mHeaderContent.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_loading);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the items.
		if (!mFooterAdded) {
			mFooterAdded = true;
			// The footer is added before super.setAdapter because platforms before KitKat throw
			// when a footer is added after an adapter is set. The flag keeps a second setAdapter
			// call from adding it twice.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Turning loading on or off also clears any load in progress, so the footer shows its
		// normal hint.
		stopLoadMore();
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down point takes itself as the start, so its pull is 0.
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			float pulled = ev.getRawY() - mDownY;
			if (mRefreshEnable && !mRefreshing && isAtTop() && pulled > 0) {
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderProgress.setVisibility(View.GONE);
				// For example, a pull from 300 to 380 is 80 px, more than 60, so the hint reads
				// ready. A pull to 340 is only 40 px and shows the normal hint.
				mHeaderHint.setText(pulled > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		default:
			// Every action other than down and move ends the gesture: the travel is measured and
			// the down point is cleared.
			float distance = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			// For example, a down at 300 and an up at 400 travel 100 px, so a refresh starts.
			// Travel of 40 px just closes the header again unless a refresh is running.
			if (mRefreshEnable && !mRefreshing && isAtTop() && distance > PULL_DISTANCE) {
				startRefresh();
			} else if (!mRefreshing) {
				mHeaderContent.setVisibility(View.GONE);
			}
			// A pull up of more than 60 px counts only when the last visible position reaches
			// getCount() - 1, which includes the header and footer rows. startLoadMore still
			// checks mLoadEnable and mLoading.
			if (-distance > PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Whether the first row shows whole: the header above it is empty until a pull opens it. */
	private boolean isAtTop() {
		// The header takes position 0, so the first item sits at getHeaderViewsCount(). The top
		// child must also not be scrolled above the top padding.
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void startRefresh() {
		// This blocks further pull refreshes until the host calls stopRefresh.
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// mLoading is cleared only by stopLoadMore, which setPullLoadEnable also calls.
		if (!mLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}
}
