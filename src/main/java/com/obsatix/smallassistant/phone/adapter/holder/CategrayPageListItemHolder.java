/*
 * Holds the views of one category-page list row and fills them. initView looks up the row's
 * widgets once, and setPicUrl hands the cover URL to the shared Universal Image Loader.
 * favoriteCheck asks asynchronously whether item2 is a favourite and sets the collection button
 * from the answer. getBitmap is a second image path: it reads a memory cache first and, on a miss,
 * starts a load that reports back through the ImageFetchCallback methods. item2 must be assigned
 * before favoriteCheck or getBitmap runs.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

public class CategrayPageListItemHolder implements ImageLoadUtil.ImageFetchCallback{
	
	public NetWorkImageView mSummaryImg;
	public TextView mSummaryText;
	public TextView mSummaryText2;
	public View mSummaryDuration;
	public View mSummaryCollection;
	public LHRadioButton mCollectionRadio;
	public View mSummaryDownload;
	public CategroyItem item;
	public CategroyItem2 item2;
	private Bitmap mBitmap;
	public int type;
	
	/**
	 * 初始化控件
	 * @param convertView 子项要inflate的view
	 */
	public void initView(Context cxt, View convertView) {
		mSummaryImg = (NetWorkImageView) convertView.findViewById(R.id.summary_img);
		mSummaryText = (TextView) convertView.findViewById(R.id.summary_text);
		mSummaryText2 = (TextView) convertView.findViewById(R.id.summary_text2);
		// mCollectionRadio and mSummaryCollection are both found by summary_collection, so they
		// are the same view, seen once as an LHRadioButton and once as a plain View.
		mCollectionRadio = (LHRadioButton) convertView.findViewById(R.id.summary_collection);
		mSummaryDuration = convertView.findViewById(R.id.summary_time);
		mSummaryCollection = convertView.findViewById(R.id.summary_collection);
		mSummaryDownload = convertView.findViewById(R.id.summary_download);
	}

	public void favoriteCheck(Context context) {
		AsyncTaskHelper.asyncFavoriteCheck(context, item2, new LHUIHandler() {
			public void handleMessage(Message msg) {
				// The answer arrives later as a Boolean in msg.obj, and a null there would fail on
				// unboxing.
				boolean isFav = (Boolean) msg.obj;
				mCollectionRadio.setState(isFav);
			}
		});
	}
	
	/**
	 * Returns the bitmap when the memory cache holds imgName, otherwise null. On a miss the load
	 * is started with item2's cover URL and id rather than with imgName, and this holder is
	 * registered to receive the result.
	 */
	public Bitmap getBitmap(Context context, String imgName){
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
		mBitmap = imageLoadUtil.getImageFromMemory(imgName);
		if (mBitmap == null) {
			imageLoadUtil.setCallback(this);
			imageLoadUtil.loadImage(context, item2.getCover(), ImageLoadUtil.CacheType.MEMORY, item2.getId(), null);
		}
		return mBitmap;
	}

	public void setPicUrl(String url) {
		Log.v("load img from :", url);
		ImageLoader.getInstance().displayImage(url, mSummaryImg,
				LHBaseActivity.mImageLoaderOption1);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onFetchSuccess(Bitmap bmp, String imageName, LHUIHandler handler) {
		// Skips drawing if initView has not yet set mSummaryImg.
		if (mSummaryImg != null)
			mSummaryImg.setImageBitmap(bmp);
	}

	@Override
	public void onFetchFailure(LHUIHandler handler){
	}

}
