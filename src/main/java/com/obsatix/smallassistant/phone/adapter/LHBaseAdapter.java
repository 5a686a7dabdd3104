/*
 * Abstract BaseAdapter base whose constructor takes an Activity and keeps no state.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * 通用列表结构适配器
 *
 */
public abstract class LHBaseAdapter extends BaseAdapter {

	public LHBaseAdapter (Activity inContext) {
		
	}
}
