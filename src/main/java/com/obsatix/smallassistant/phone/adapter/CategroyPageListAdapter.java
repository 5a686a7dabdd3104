/*
 * Feeds CategroyItem entries to a list view, showing type 0 entries as group headers and type 1
 * entries, which must be CategroyItem2, as rows with a title, cover image, collect toggle and
 * download button. getView asks getItemViewType for each position, reuses a recycled view only
 * when its holder was built for the same type, and otherwise inflates the matching layout. A
 * download tap checks the network, then either reports an item already queued or registers it in
 * LHOfflineDownloadService's shared static maps, starts that service with the item id and
 * broadcasts a progress action.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.obsatix.base.function.util.PhoneUtil;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.CategrayPageListItemHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;

import java.util.ArrayList;

/**
 * 二级目录列表适配器
 *
 */
public class CategroyPageListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Backing list; getCount reports zero and getItem returns null when it is null, and
     * setDataList swaps it without redrawing, so the list changes only after notifyDataSetChanged.
     */
    private ArrayList<CategroyItem> mList;
    /**
     * 判断是否是我的收藏界面，是则隐藏收藏按钮
     */
    private boolean isFavoritePage;


    public CategroyPageListAdapter(Activity inContext, ArrayList<CategroyItem> dataList) {
        mContext = inContext;
        mList = dataList;
        isFavoritePage = false;
    }

    /**
     * Lets a caller mark the favorites page up front; the two-argument constructor sets the same
     * flag to false.
     */
    public CategroyPageListAdapter(Activity inContext, ArrayList<CategroyItem> dataList,
    		boolean isFavorite) {
        mContext = inContext;
        mList = dataList;
        this.isFavoritePage = isFavorite;
    } 
    
    public ArrayList<CategroyItem> getDataList (){
    	return mList;
    }
    
    public void setDataList (ArrayList<CategroyItem> inList) {
    	this.mList = inList;
    }
    
    public void setIsFavorite (boolean isFavorite) {
    	this.isFavoritePage = isFavorite;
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
        // The row type is read from the entry itself, so the list's contents decide which layout
        // each row uses; an empty list gives -1.
        return tempType != null ? tempType.getType() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CategrayPageListItemHolder holder = null;
        // The type is read before touching the view because a recycled view may be reused only
        // when its holder's type matches, otherwise a header view could be filled as a row.
        int type = getItemViewType(position);
        
        // 0：分组标题；1：列表项
        if (view == null || view.getTag() == null || ((CategrayPageListItemHolder) view.getTag()).type != type) {
            if (type == 0) {
                view = mContext.getLayoutInflater().inflate(R.layout.categroy_page_list_item2, null);
            } else if (type == 1) {
                view = mContext.getLayoutInflater().inflate(R.layout.categroy_page_list_item, null);
            }
            if (view != null) {
            	// The holder is tagged onto the view together with its type so a later getView
            	// call can tell whether this view fits.
            	holder = new CategrayPageListItemHolder();
                holder.initView(mContext, view);
                holder.setType(type);
                view.setTag(holder);
            }
        } else if (view != null) {
            holder = (CategrayPageListItemHolder) view.getTag();
        }

        if (null != mList) {
        	final CategroyItem itemObj = mList.get(position);
        	if (type == 0) {
        		// Headers show only the entry's name; the holder keeps a reference to the entry.
        		holder.item = itemObj;
        		holder.mSummaryText2.setText(itemObj.getName());
        	} else if (type == 1) {
        		// Type 1 entries are cast to CategroyItem2, so every type 1 entry must be that
        		// subclass or the cast throws ClassCastException.
        		final CategroyItem2 itemObj2 = (CategroyItem2) itemObj;
        		holder.item2 = itemObj2;
        		holder.mSummaryText.setText(itemObj2.getTitle());
                holder.mSummaryImg.loadBitmap(itemObj2.getCover() + "?width=165&height=135&mode=crop", R.drawable.null_bg);
                holder.favoriteCheck(mContext);
                // The collect control is hidden on the favorites page, and its tag attaches the
                // row's entry to the control.
                if (isFavoritePage) {
            		holder.mCollectionRadio.setVisibility(View.GONE);
            	}
                holder.mCollectionRadio.setTag(itemObj2);

                //下载事件
                holder.mSummaryDownload.setOnClickListener(new View.OnClickListener() {
            		
            		// A new listener is set on every bind and replaces the one from the row's
            		// previous item, so the captured itemObj2 is the entry currently shown.
            		@Override
            		public void onClick(View view) {
            			// Without a network connection the tap only shows a message and queues
            			// nothing.
            			if (!PhoneUtil.getNetWorkState(mContext)) {
            				Toast.makeText(mContext, R.string.nof_offline_download_msg3, Toast.LENGTH_SHORT).show();
            				return;
            			}
            			// offlineIds is checked first so an id already held by the service is not
            			// queued again; such a tap only shows a notice.
            			if (LHOfflineDownloadService.offlineIds.contains(itemObj2.getId())) {
            				Toast.makeText(mContext, R.string.nof_offline_download_msg2, Toast.LENGTH_SHORT).show();
            			} else {
            				Toast.makeText(mContext, R.string.nof_offline_download_msg, Toast.LENGTH_SHORT).show();
    						// The item and a new LHOfflineView are stored in the service's static
    						// maps under the same id that is then passed as the detail_id extra.
    						LHOfflineDownloadService.offlineItem.put(itemObj2.getId(), itemObj2);
    						LHOfflineDownloadService.offlineViews.put(itemObj2.getId(), new LHOfflineView(mContext, itemObj2.getId()));
            				Intent intent = new Intent(mContext, LHOfflineDownloadService.class);
            				intent.putExtra("detail_id", itemObj2.getId());
            				mContext.startService(intent);
            				// The broadcast uses a bare action string, so every receiver
            				// registered for action_offline_progress_success gets it.
            				Intent progressIntent = new Intent("action_offline_progress_success");
            				mContext.sendBroadcast(progressIntent);
            			}
            		}
            	});
        	}
        }

        return view;
    }
}
