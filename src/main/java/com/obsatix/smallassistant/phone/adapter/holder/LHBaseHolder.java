/*
 * Base for list-row holders whose views are found once by initView.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.view.View;

public abstract class LHBaseHolder {
	
	/**
	 * 初始化控件
	 * @param contentView 子项要inflate的view
	 */
	public abstract void initView(View contentView);
	
}
