/*
 * Holds the circle icon and label of one main-page category cell; initView finds both in the
 * cell's view, and the caller fills them afterwards.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.widget.LHCircleBgIcon;

public class MainPageCategrayHolder extends LHBaseHolder {
	public LHCircleBgIcon mCategrayImage;
	public TextView mCategrayText;
	
	/**
	 * 初始化控件
	 * @param convertView 子项要inflate的view
	 */
	public void initView(View convertView) {
		mCategrayImage = (LHCircleBgIcon) convertView.findViewById(R.id.category_item_img);
		mCategrayText = (TextView) convertView.findViewById(R.id.category_item_text);
	}
}
