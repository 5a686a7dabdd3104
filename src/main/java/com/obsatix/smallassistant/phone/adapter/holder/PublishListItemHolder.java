/*
 * Holds the picture and title views of one publish-list row and the PublishInfoPageItem behind it.
 * initView must run before setPicUrl, which hands the URL to the shared Universal Image Loader
 * with LHBaseActivity's common options.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.base.function.util.DateUtil;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.PublishInfoPageItem;

public class PublishListItemHolder extends LHBaseHolder {
	public ImageView mPic;
	public TextView mTitle;
	public PublishInfoPageItem mEntity;
	
	@Override
	public void initView(View contentView) {
		mPic = (ImageView) contentView.findViewById(R.id.publish_content_list_pic);
		mTitle = (TextView) contentView.findViewById(R.id.publish_content_list_title);
	}
	
	public void setEntity(PublishInfoPageItem entity) {
		this.mEntity = entity;
	}
	
	/**
	 * The elapsed-time text comes from DateUtil, the same helper the main-content rows use.
	 */
	public String getHowLong(String dateString) {
		return DateUtil.getHowLong(dateString);
	}

	public void setPicUrl(String url) {
		ImageLoader.getInstance().displayImage(url, mPic, LHBaseActivity.mImageLoaderOption1);
		
	}

}
