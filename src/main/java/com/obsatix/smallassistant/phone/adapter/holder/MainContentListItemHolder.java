/*
 * Holds the views of one main-content list row. initView must run first, because setPicUrl and
 * setFavorite write to the views it finds. The picture comes from the shared Universal Image
 * Loader using the app-wide options. The favourite icon is chosen only after an asynchronous
 * favourite check returns.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.base.function.util.DateUtil;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHUIHandler;

public class MainContentListItemHolder extends LHBaseHolder{
	public ImageView mPic;
	public ImageView mFavoriteIcon;
	public TextView mTitle;
	public TextView mSchool;
	public CategroyItem mEntity;
	public TextView mPublishTime;

	@Override
	public void initView(View contentView) {
		mPic = (ImageView) contentView.findViewById(R.id.main_content_list_pic);
		mTitle = (TextView) contentView.findViewById(R.id.main_content_list_title);
		mSchool = (TextView) contentView.findViewById(R.id.main_content_list_school);
		mPublishTime = (TextView) contentView.findViewById(R.id.main_content_list_publish);
		mFavoriteIcon = (ImageView) contentView.findViewById(R.id.main_content_isfavorite);
	}
	
	public void setEntity(CategroyItem entity) {
		this.mEntity = entity;
	}
	
	/**
	 * 格式化时间，算出距今多少时间
	 * @return 格式化后的时间字符串
	 */
	public String getHowLong(String dateString) {
		return DateUtil.getHowLong(dateString);
	}
	
	/**
	 * 设置是否收藏标志位
	 * @param cxt 首页Activity的引用
	 * @param entity 要检查是否收藏的条目实体
	 */
	public void setFavorite(Context cxt, CategroyItem2 entity) {
		// The icon changes only when the check's handler runs, so until then the row keeps
		// whatever icon it already had.
		AsyncTaskHelper.asyncFavoriteCheck(cxt, entity, new LHUIHandler() {
			@Override
			public void handleMessage(Message msg) {
				// The check's answer is a Boolean in msg.obj; true shows praise_active and false
				// shows the plain praise icon.
				boolean isFav = (Boolean) msg.obj;
				if(isFav){
					mFavoriteIcon.setImageResource(R.drawable.praise_active);
				}else{
					mFavoriteIcon.setImageResource(R.drawable.praise);
				}
			}
		});
	}
	
	public void setPicUrl(String url) {
		// Uses the shared display options from LHBaseActivity, so this row's images load the same
		// way as the other lists'.
		ImageLoader.getInstance().displayImage(url, mPic, LHBaseActivity.mImageLoaderOption1);
	}
}
