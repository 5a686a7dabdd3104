package com.obsatix.base.ui.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.obsatix.base.ui.R;

/**
 * A list row that slides left to show its delete button behind it (layout zh_list_item_layout):
 * a tap on the row is its click, a tap on the button its delete.
 */
public class XRestrictSideSlipCell extends HorizontalScrollView {

	public interface Callback {
		void delete(Context context);

		void expand(boolean isExpand);

		void clickEvent();
	}

	private XRestrictListView mListView;
	private Callback mCallback;
	private boolean mOpen;

	public XRestrictSideSlipCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.click_layer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpen) {
					notifyLayerState(false);
				} else if (mCallback != null) {
					mCallback.clickEvent();
				}
			}
		});
		findViewById(R.id.click_event_trigger).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyLayerState(false);
				if (mCallback != null) {
					mCallback.delete(getContext());
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The front layer is as wide as the row, so the button behind it starts hidden.
		findViewById(R.id.front_layer).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListView(XRestrictListView listView) {
		mListView = listView;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/** Opens (true) or closes the row. */
	public void notifyLayerState(boolean open) {
		mOpen = open;
		View behind = findViewById(R.id.behind_layer);
		smoothScrollTo(open ? behind.getWidth() : 0, 0);
		if (open && mListView != null) {
			mListView.onCellOpened(this);
		}
		if (mCallback != null) {
			mCallback.expand(open);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A row let go past half its button opens, else it closes.
			notifyLayerState(getScrollX() > findViewById(R.id.behind_layer).getWidth() / 2);
		}
		return handled;
	}
}
