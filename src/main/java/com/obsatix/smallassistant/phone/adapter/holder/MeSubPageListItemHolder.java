/*
 * Holds one row of a sub-page list under the Me screen, a row that can be slid sideways to reveal
 * a delete action. initView stores the context and adapter, finds the widgets, and registers this
 * holder with the row's XRestrictSideSlipCell, through which the cell can call delete, expand or
 * clickEvent. Cover images come either from the shared image loader via setPicUrl or from
 * getBitmap, which looks in the memory cache and falls back to an asynchronous load. favoriteCheck
 * drives the collection button. initView must run, and item2 must be set, before any of the other
 * methods.
 */
package com.obsatix.smallassistant.phone.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.ui.widget.ListView.XRestrictListView;
import com.obsatix.base.ui.widget.ListView.XRestrictSideSlipCell;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.MeSubPageListAdapter;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.fragment.MeSubFragment;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

public class MeSubPageListItemHolder implements ImageLoadUtil.ImageFetchCallback, XRestrictSideSlipCell.Callback{
	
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
	public XRestrictSideSlipCell scrollContainer;
	public TextView mDeleteTriggerView;
	public MeSubPageListAdapter mAdapter;
	public Context mContext;
	
	
	/**
	 * 初始化控件
	 * @param contentView 包含该控件的布局
	 * @param xRestrictListView 展示列表数据的XRestrictListView
	 */
	public void initView(Context cxt, View contentView, XRestrictListView xRestrictListView, MeSubPageListAdapter adapter) {
		mContext = cxt;
		mAdapter = adapter;
		mSummaryImg = (NetWorkImageView) contentView.findViewById(R.id.summary_img);
		mSummaryText = (TextView) contentView.findViewById(R.id.summary_text);
		mSummaryText2 = (TextView) contentView.findViewById(R.id.summary_text2);
		mCollectionRadio = (LHRadioButton) contentView.findViewById(R.id.summary_collection);
		mSummaryDuration = contentView.findViewById(R.id.summary_time);
		mSummaryCollection = contentView.findViewById(R.id.summary_collection);
		mSummaryDownload = contentView.findViewById(R.id.summary_download);
		scrollContainer = (XRestrictSideSlipCell) contentView.findViewById(R.id.scroll_container);
		mDeleteTriggerView = (TextView) contentView.findViewById(R.id.click_event_trigger);
		
		// Binding the cell to its list and registering this holder as its Callback is what
		// connects the slide gesture to delete and clickEvent.
		scrollContainer.setListView(xRestrictListView);
		scrollContainer.setCallback(this);
		scrollContainer.notifyLayerState(false);
	}
	
	/**
	 * 设置视频信息的收藏情况
	 */
	public void favoriteCheck(Context context) {
		AsyncTaskHelper.asyncFavoriteCheck(context, item2, new LHUIHandler() {
			public void handleMessage(Message msg) {
				boolean isFav = (Boolean) msg.obj;
				mCollectionRadio.setState(isFav);
			}
		});
	}
	
	/**
	 * 获取网络图片，如果下载好了直接返回，否则异步等待
	 */
	public Bitmap getBitmap(Context context, String imgName){
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
		// A miss returns null; the load then uses item2's cover URL and id rather than imgName, so
		// item2 must belong to this row.
		mBitmap = imageLoadUtil.getImageFromMemory(imgName);
		if (mBitmap == null) {
			imageLoadUtil.setCallback(this);
			imageLoadUtil.loadImage(context, item2.getCover(), ImageLoadUtil.CacheType.MEMORY, item2.getId(), null);
		}
		return mBitmap;
	}

	public void setPicUrl(String url) {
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
	public void onFetchFailure(LHUIHandler handler) {
	}

	/**
	 * Uses the mContext stored by initView, not the argument, for the history removal and
	 * navigation.
	 */
	@Override
	public void delete(Context c) {
		// 删除当前视频条目
		mAdapter.getDataList().remove(item2);
		// History and favourite rows also leave their store. Any other type only drops the row
		// from the list.
		switch (mAdapter.getType()) {
		case MeSubFragment.HISTORY:
			// 删除本地数据库中的历史记录
			AsyncTaskHelper.asyncHistoryRemove(mContext, item2.getId(), null);
			// The row was already removed above, so the count passed is the new size: five history
			// rows become four.
			MeFragment.getInstance().setHistoryNum(mAdapter.getDataList().size());
			break;
		case MeSubFragment.FAVORITE:
			// 取消收藏
			mCollectionRadio.setState(false);
			// setState(false) comes first, so updateFavorite runs with the button already showing
			// the item as not a favourite.
			mCollectionRadio.updateFavorite();
			break;
		default:
			break;
		}
		// 通知数据变化
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void expand(boolean isExpand) {
	}


	@Override
	public void clickEvent() {
		// Opens StepActivity with item2's id under info_id, the only extra sent, so the key has to
		// match what StepActivity reads.
		Intent intent = new Intent(mContext, StepActivity.class);
		intent.putExtra("info_id", item2.getId());
		mContext.startActivity(intent);
	}

}
