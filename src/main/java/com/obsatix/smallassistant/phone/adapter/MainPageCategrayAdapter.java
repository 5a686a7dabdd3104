/*
 * Supplies the main page's category grid cells, each with an icon and a label taken from a
 * CategroyItem. Every position reports view type 1, so any recycled cell carrying a holder tag is
 * reused. The icon comes from a URL when the item has one and from a bundled drawable otherwise,
 * and the label prefers a string resource id over the raw name.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.MainPageCategrayHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem;

import java.util.ArrayList;

/**
 * 
 * 主界面分区列表适配器
 *
 */
public class MainPageCategrayAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<CategroyItem> mList;


    public MainPageCategrayAdapter(Activity inContext, ArrayList<CategroyItem> dataList) {
        mContext = inContext;
        mList = dataList;
    }

    public ArrayList<CategroyItem> getDataList (){
    	return mList;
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
        // A single constant type keeps every cell interchangeable for recycling.
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
    	MainPageCategrayHolder holder = null;
        if (view == null || view.getTag() == null) {
        	view = mContext.getLayoutInflater().inflate(R.layout.main_page_grideview_item, null);
        	holder = new MainPageCategrayHolder();
        	holder.initView(view);
        	view.setTag(holder);
        } else {
            holder = (MainPageCategrayHolder) view.getTag();
        }

        if (null != mList) {
        	final CategroyItem itemObj = mList.get(position);
        	if (!TextUtils.isEmpty(itemObj.getIcon())) {
            	holder.mCategrayImage.setImageUrl(itemObj.getIcon());
        	} else {
        		holder.mCategrayImage.setImageResource(itemObj.getCategrayDrawableId());
        	}
    		// Background colors cycle through CategroyItem.colors by position: with four colors,
    		// position 5 uses colors[1] because 5 % 4 is 1.
    		holder.mCategrayImage.setBgColor(CategroyItem.colors[position % CategroyItem.colors.length]);
        	final int textId = itemObj.getCategrayStringId();
        	// Resource id 0 is never a valid id on Android, so 0 means no string resource and the
        	// name is shown instead.
        	if (textId != 0) {
            	holder.mCategrayText.setText(textId);
        	} else {
        		holder.mCategrayText.setText(itemObj.getName());
        	}
        }

        return view;
    }
}
