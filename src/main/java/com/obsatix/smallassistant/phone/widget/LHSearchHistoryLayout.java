package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.smallassistant.R;

/**
 * The saved search keywords, one row (layout search_history_item) each; a tap on a row searches
 * its keyword again.
 */
public class LHSearchHistoryLayout extends LinearLayout {

	public interface OnHistoryClickCallback {
		void onHistoryClick(String historyWord);
	}

	private OnHistoryClickCallback mCallback;

	public LHSearchHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHistoryClickCallback(OnHistoryClickCallback callback) {
		mCallback = callback;
	}

	/** Shows keys, newest first as given; null shows none. */
	public void setHistoryInfo(String[] keys) {
		removeAllViews();
		if (keys == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String key : keys) {
			TextView row = (TextView) inflater.inflate(R.layout.search_history_item, this, false);
			row.setText(key);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						mCallback.onHistoryClick(key);
					}
				}
			});
			addView(row);
		}
	}
}
