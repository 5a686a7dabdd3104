/*
 * Binds CategroyItem entries, each cast to CategroyItem2, to the home page content rows showing
 * title, cover, favorite state, time since creation and a name line. getView reuses a recycled
 * view when it carries a holder tag and otherwise inflates main_content_list_item and tags it with
 * a new holder. The holder then receives the entry and each field is filled from it.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.MainContentListItemHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;

import java.util.ArrayList;

/**
 * 首页内容页面列表适配器
 *
 */
public class MainContentListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Backing list; getCount and getItem treat null as empty, and setDataList swaps it without
     * redrawing, so the list changes only after notifyDataSetChanged.
     */
    private ArrayList<CategroyItem> mList;


    public MainContentListAdapter(Activity inContext, ArrayList<CategroyItem> dataList) {
        mContext = inContext;
        mList = dataList;
    }

    public MainContentListAdapter(Activity inContext, ArrayList<CategroyItem> dataList,
    		boolean isFavorite) {
        mContext = inContext;
        mList = dataList;
    } 
    
    public ArrayList<CategroyItem> getDataList (){
    	return mList;
    }
    
    public void setDataList (ArrayList<CategroyItem> inList) {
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
    	// Every entry is cast to CategroyItem2, so the list may hold only that subclass here.
    	final CategroyItem2 tempCatItem = (CategroyItem2) mList.get(position);
    	MainContentListItemHolder holder = null;
    	
    	// Only one layout is used, so any tagged view can be reused without a type check.
    	if (view == null || view.getTag() == null) {
    		view = mContext.getLayoutInflater().inflate(R.layout.main_content_list_item, null);
    		if (view != null) {
    			holder = new MainContentListItemHolder();
    			holder.initView(view);
    			view.setTag(holder);
    		}
    	}else if (view != null) {
    		holder = (MainContentListItemHolder) view.getTag();
    	}
    	
    	// The holder gets the entry before its fields are set.
    	holder.setEntity(tempCatItem);
    	holder.mTitle.setText(tempCatItem.getTitle());
    	holder.setPicUrl(tempCatItem.getCover());
    	holder.setFavorite(mContext, tempCatItem);
    	// getHowLong turns the entry's creation date into the publish time text.
    	holder.mPublishTime.setText(holder.getHowLong(tempCatItem.getCeateDate()));
    	
    	// The author is preferred and the post user is the fallback. If both are empty, the school
    	// text is cleared.
    	if (!TextUtils.isEmpty(tempCatItem.getAuthor())) {
    		holder.mSchool.setText(tempCatItem.getAuthor());
    	}else if (!TextUtils.isEmpty(tempCatItem.getPostUser())) {
    		holder.mSchool.setText(tempCatItem.getPostUser());
    	}else {
    		holder.mSchool.setText("");
    	}

        return view;
    }
}
