/*
 * Holds one row of the offline-download list. The row has views for an item that is still
 * downloading, views for a finished one, and a side-slip cell for deleting it. initView stores the
 * context and adapter, finds the widgets, and registers this holder as the cell's callback. delete
 * then clears the item's files, its list row, its download-task entry and the offline count on the
 * Me screen. clickEvent opens the step screen in offline mode. On a memory-cache miss, getBitmap
 * reads the image from external storage.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.base.ui.widget.ListView.XRestrictListView;
import com.obsatix.base.ui.widget.ListView.XRestrictSideSlipCell;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.OfflineListAdapter;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

public class OfflineListItemHolder implements ImageLoadUtil.ImageFetchCallback, XRestrictSideSlipCell.Callback{
	
	public ImageView mOfflineImg;
	public TextView mOfflineText;
	public View mOfflineDuration;
	public View mOfflineCollection;
	public LHRadioButton mOfflineCollectionRadio;
	public View mOfflineDownload;
	
	/**
	 * mLoadingContainer, with its title and progress bar, and mLoadedContainer are the two row
	 * layouts found in initView. Nothing in this class chooses which one is shown; the caller
	 * decides.
	 */
	public View mLoadingContainer;
	public TextView mDownloadTitle;
	public SeekBar mDownLoadProgress;
	
	public View mLoadedContainer;
	
	public CategroyItem2 item2;
	private Bitmap mBitmap;
	public int type;
	public XRestrictSideSlipCell scrollContainer;
	public TextView mDeleteTriggerView;
	public OfflineListAdapter mAdapter;
	public Context mContext;
	
	
	/**
	 * 初始化控件
	 * @param contentView 包含该控件的布局
	 * @param xRestrictListView 展示列表数据的XRestrictListView
	 */
	public void initView(Context cxt, View contentView, XRestrictListView xRestrictListView, OfflineListAdapter adapter) {
		mAdapter = adapter;
		mContext = cxt;
		mOfflineImg = (ImageView) contentView.findViewById(R.id.offline_img);
		mOfflineText = (TextView) contentView.findViewById(R.id.offline_text);
		mOfflineCollectionRadio = (LHRadioButton) contentView.findViewById(R.id.offline_collection);
		mOfflineDuration = contentView.findViewById(R.id.offline_time);
		mOfflineCollection = contentView.findViewById(R.id.offline_collection);
		mOfflineDownload = contentView.findViewById(R.id.offline_download);
		
		mDownloadTitle = (TextView) contentView.findViewById(R.id.offline_download_title);
		mDownLoadProgress = (SeekBar) contentView.findViewById(R.id.offline_download_porgress);
		
		mLoadingContainer = contentView.findViewById(R.id.offline_item_loading);
		mLoadedContainer = contentView.findViewById(R.id.offline_item_loaded);
		
		scrollContainer = (XRestrictSideSlipCell) contentView.findViewById(R.id.scroll_container);
		mDeleteTriggerView = (TextView) contentView.findViewById(R.id.click_event_trigger);


		// Registering this holder as the cell's Callback is what links the slide gesture to delete
		// and clickEvent.
		scrollContainer.setListView(xRestrictListView);
		scrollContainer.setCallback(this);
		scrollContainer.notifyLayerState(false);
	}

	public void setPicUrl(String url) {
		ImageLoader.getInstance().displayImage(url, mOfflineImg,
				LHBaseActivity.mImageLoaderOption1);
	}
	
	/**
	 * 获取网络图片，需要调用异步方法，从外存加载图片
	 */
	public Bitmap getBitmap(Context context, String imgName){
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
		// A memory hit is returned at once. Otherwise this returns null, and the load, started
		// with item2's cover and id, reports to onFetchSuccess.
		mBitmap = imageLoadUtil.getImageFromMemory(imgName);
		if (mBitmap == null) {
			imageLoadUtil.setCallback(this);
			// 从外存加载图片
			imageLoadUtil.loadImage(context, item2.getCover(), ImageLoadUtil.CacheType.EXTERNAL, item2.getId(), null);
		}
		return mBitmap;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onFetchSuccess(Bitmap bmp, String imageName, LHUIHandler handler) {
		// Skips drawing if initView has not yet set mOfflineImg.
		if (mOfflineImg != null)
			mOfflineImg.setImageBitmap(bmp);
	}

	@Override
	public void onFetchFailure(LHUIHandler handler) {
	}

	/**
	 * Uses mContext from initView rather than the argument. The list is trimmed before the count
	 * is sent, so three offline items become two on the Me screen.
	 */
	@Override
	public void delete(Context c) {
		// 删除对应的图片和视频文件
		AsyncTaskHelper.asyncDeleteOffline(mContext, item2.getId(), null);
		// 删除条目的记录
		mAdapter.getDataList().remove(item2);
		mAdapter.notifyDataSetChanged();
		// 从“任务列表”中移除
		LHOfflineDownloadService.offlineIds.remove(item2.getId());
		// 更新FragmentMe中的数据显示
		MeFragment.getInstance().setOfflineNum(mAdapter.getDataList().size());
	}

	@Override
	public void expand(boolean isExpand) {
	}

	@Override
	public void clickEvent() {
		// Unlike MeSubPageListItemHolder, which sends only info_id, this also passes is_offline as
		// true together with the title and cover, so the step screen gets them from the intent.
		Intent intent = new Intent(mContext, StepActivity.class);
		intent.putExtra("is_offline", true);
		intent.putExtra("info_id", item2.getId());
		intent.putExtra("info_title", item2.getTitle());
		intent.putExtra("info_cover", item2.getCover());
		mContext.startActivity(intent);
	}

}
