package com.obsatix.base.ui.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView whose rows are XRestrictSideSlipCells: at most one of them stands open.
 */
public class XRestrictListView extends XListView {

	private XRestrictSideSlipCell mOpenCell;

	public XRestrictListView(Context context) {
		super(context);
	}

	public XRestrictListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A cell opened: the one open before closes. */
	void onCellOpened(XRestrictSideSlipCell cell) {
		if (mOpenCell != null && mOpenCell != cell) {
			mOpenCell.notifyLayerState(false);
		}
		mOpenCell = cell;
	}
}
