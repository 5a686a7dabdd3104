/*
 * Shows CategroyItem2 rows, each nested in the content_layer of a container layout, with title,
 * cover, collect toggle, delete trigger and download button, for a list hosted by an
 * XRestrictListView. Unlike CategroyPageListAdapter it uses one row layout for every position and
 * one shared download listener, which reads the item from the button's tag instead of capturing
 * it. Each bind calls notifyLayerState(false) on the row's scroll container and clears the delete
 * trigger's tag before filling the row. A download tap checks the network and offlineIds, then
 * fills the service's static maps, starts the service and broadcasts a progress action.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obsatix.base.function.util.PhoneUtil;
import com.obsatix.base.ui.widget.ListView.XRestrictListView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.MeSubPageListItemHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;

import java.util.ArrayList;

/**
 * 二级目录列表适配器
 *
 */
public class MeSubPageListAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<CategroyItem> mList;
    /**
     * 判断是否是我的收藏界面，是则隐藏收藏按钮
     */
    private boolean isFavoritePage;
    
    
    /**
     * Handed to each new holder in initView; setHostView changes only what later initView calls
     * receive.
     */
    private XRestrictListView mHostListView;
	
	/**
	 * Returned by getType; it does not affect which layout is inflated.
	 */
	private int mType; 
	
	/**
	 * One listener is shared by every row; the clicked button's tag, set in getView, identifies
	 * the CategroyItem2 to download.
	 */
	View.OnClickListener downloadClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if(!PhoneUtil.getNetWorkState(mContext)){
				Toast.makeText(mContext, R.string.nof_offline_download_msg3, Toast.LENGTH_SHORT).show();
				return;
			}
			// The cast relies on getView having set the entry as the button's tag before attaching
			// this listener.
			final CategroyItem2 itemObj2 = (CategroyItem2) view.getTag();
			// An id already in offlineIds is not queued again; the tap only shows a notice.
			if (LHOfflineDownloadService.offlineIds.contains(itemObj2.getId())) {
				Toast.makeText(mContext, R.string.nof_offline_download_msg2, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.nof_offline_download_msg, Toast.LENGTH_SHORT).show();
				// The item and a new LHOfflineView are stored under the same id that is then
				// passed as the detail_id extra.
				LHOfflineDownloadService.offlineItem.put(itemObj2.getId(), itemObj2);
				LHOfflineDownloadService.offlineViews.put(itemObj2.getId(), new LHOfflineView(mContext, itemObj2.getId()));
				Intent intent = new Intent(mContext, LHOfflineDownloadService.class);
				intent.putExtra("detail_id", itemObj2.getId());
				mContext.startService(intent);
				Intent progressIntent = new Intent("action_offline_progress_success");
				mContext.sendBroadcast(progressIntent);
			}
		}
	} ;

    public MeSubPageListAdapter(Activity inContext, ArrayList<CategroyItem> dataList,
    		XRestrictListView hostView, int type) {
    	super();
        mContext = inContext;
        mList = dataList;
        isFavoritePage = false;
        mHostListView = hostView;
		mType = type; 
    }

    public MeSubPageListAdapter(Activity inContext, ArrayList<CategroyItem> dataList,
    		XRestrictListView hostView, int type, boolean isFavorite) {
    	super();
        mContext = inContext;
        mList = dataList;
        isFavoritePage = isFavorite;
        mHostListView = hostView;
		mType = type; 
    } 
    
    public ArrayList<CategroyItem> getDataList (){
    	return mList;
    }
    
    public void setIsFavorite (boolean isFavorite) {
    	this.isFavoritePage = isFavorite;
    }

    public void setHostView (XRestrictListView hostView) {
    	this.mHostListView = hostView;
    }
    
    public int getType (){
    	return this.mType;
    }
    
    @Override
    public int getCount() {
   	    int count = 0;
        if (null != mList){
        	count = mList.size();
        }
        
        return count;
    }

    @Override
    public CategroyItem getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	CategroyItem tempType = null;
    	if (mList.size() > 0) {
    		tempType = mList.get(position);
    	}
        return tempType != null ? tempType.getType() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MeSubPageListItemHolder holder = null;
        // The type is stored on new holders only; reuse does not check it, since every row uses
        // the same layout.
        final int type = getItemViewType(position);
        
		if (view == null || view.getTag() == null) {
			// The row content is inflated separately and added into the container's content_layer,
			// so the view passed to the holder holds both the container and the row.
			View itemView = mContext.getLayoutInflater().inflate(
					R.layout.categroy_page_list_item, null);

			view = mContext.getLayoutInflater().inflate(
					R.layout.zh_list_item_layout, null);

			ViewGroup contentLayer = (ViewGroup) view
					.findViewById(R.id.content_layer);

			contentLayer.addView(itemView);

			holder = new MeSubPageListItemHolder();
			holder.initView(mContext, view, mHostListView, this);
			holder.setType(type);
			view.setTag(holder);
		} else if (view != null) {
			holder = (MeSubPageListItemHolder) view.getTag();
		}

        if (null != mList) {
        	final CategroyItem itemObj = mList.get(position);
    		// Every entry is cast to CategroyItem2, so the list may hold only that subclass.
    		final CategroyItem2 itemObj2 = (CategroyItem2) itemObj;
    		holder.item2 = itemObj2;
    		holder.mSummaryText.setText(itemObj2.getTitle());
            holder.mSummaryImg.loadBitmap(itemObj2.getCover() + "?width=165&height=135&mode=crop", R.drawable.null_bg);
            // These two calls set the container's layer state to false and drop any tag the row's
            // previous item left on the delete trigger.
            holder.scrollContainer.notifyLayerState(false);
            holder.mDeleteTriggerView.setTag(null);
            holder.favoriteCheck(mContext);
            if (isFavoritePage) {
        		holder.mCollectionRadio.setVisibility(View.GONE);
        	}
            holder.mCollectionRadio.setTag(itemObj2);

            //下载事件
            holder.mSummaryDownload.setTag(itemObj2);
            // The button's tag must be set before any click, since the shared listener reads the
            // item from it.
            holder.mSummaryDownload.setOnClickListener(downloadClickEvent);
        }

        return view;
    }
}
