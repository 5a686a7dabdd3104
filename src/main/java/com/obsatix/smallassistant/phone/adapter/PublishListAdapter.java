/*
 * Binds PublishInfoPageItem entries to rows of the publish info list, each showing the item's name
 * and cover picture. getView inflates publish_list_item only when the recycled view is missing or
 * has no holder tag, and otherwise reuses the tagged PublishListItemHolder. The holder receives
 * the entry through setEntity before its title and picture are filled.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.PublishListItemHolder;
import com.obsatix.smallassistant.phone.entity.PublishInfoPageItem;

import java.util.ArrayList;

/**
 * 发布信息列表适配器
 *
 */
public class PublishListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Backing list; getCount and getItem treat null as empty, and setDataList swaps it without
     * redrawing, so rows change only after notifyDataSetChanged.
     */
    private ArrayList<PublishInfoPageItem> mList;

    public PublishListAdapter(Activity inContext, ArrayList<PublishInfoPageItem> dataList) {
        mContext = inContext;
        mList = dataList;
    }

    /**
     * Builds the same state as the two-argument constructor.
     */
    public PublishListAdapter(Activity inContext, ArrayList<PublishInfoPageItem> dataList,
    		boolean isFavorite) {
        mContext = inContext;
        mList = dataList;
    } 
    
    public ArrayList<PublishInfoPageItem> getDataList (){
    	return mList;
    }
    
    public void setDataList (ArrayList<PublishInfoPageItem> inList) {
    	this.mList = inList;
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
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
    	// The entry is read before the view is prepared, so position must lie within the list.
    	final PublishInfoPageItem item = mList.get(position);
    	PublishListItemHolder holder = null;
    	
    	if (view == null || view.getTag() == null) {
    		view = mContext.getLayoutInflater().inflate(R.layout.publish_list_item, null);
    		if (view != null) {
    			holder = new PublishListItemHolder();
    			holder.initView(view);
    			view.setTag(holder);
    		}
    	}else if (view != null) {
    		holder = (PublishListItemHolder) view.getTag();
    	}
    	
    	// The entry is handed to the holder before the title and picture are set.
    	holder.setEntity(item);
    	holder.mTitle.setText(item.getName());
    	holder.setPicUrl(item.getCover());
    	
    	
        return view;
    }
}
