/*
 * Lists downloaded CategroyItem2 entries, each shown as an LHOfflineView inside the content_layer
 * of a container layout, with the title, a cover read from the external image cache and the saved
 * favorite state. New rows inflate the container and the offline item view and switch the latter
 * to its loaded state. holder.initView runs on every bind, for new and reused rows alike, with the
 * host list and this adapter. The download button has no click listener after a bind.
 */
package com.obsatix.smallassistant.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obsatix.base.ui.widget.ListView.XRestrictListView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.OfflineListItemHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;
import com.obsatix.smallassistant.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 离线列表适配器
 *
 */
public class OfflineListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Backing list; getCount and getItem treat null as empty, and setDataList swaps it without
     * redrawing.
     */
    private ArrayList<CategroyItem2> mList;
    /**
     * 判断是否是我的收藏界面
     */
    private boolean isFavorite;
    
    
    /**
     * Passed to holder.initView on every bind.
     */
    private XRestrictListView mHostListView;
	


    public OfflineListAdapter(Activity inContext, ArrayList<CategroyItem2> dataList,
    		XRestrictListView hostView) {
    	super();
        mContext = inContext;
        mList = dataList;
        isFavorite = false;
        mHostListView = hostView;
    }

    public OfflineListAdapter(Activity inContext, ArrayList<CategroyItem2> dataList,
    		XRestrictListView hostView, boolean isFavorite) {
    	super();
        mContext = inContext;
        mList = dataList;
        this.isFavorite = isFavorite;
        mHostListView = hostView;
    } 
    
    public ArrayList<CategroyItem2> getDataList (){
    	return mList;
    }
    
    public void setDataList (ArrayList<CategroyItem2> inList) {
    	this.mList = inList;
    }
    
    public void setIsFavorite (boolean isFavorite) {
    	this.isFavorite = isFavorite;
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
    public CategroyItem2 getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	CategroyItem2 tempType = null;
    	if (mList.size() > 0) {
    		tempType = mList.get(position);
    	}
        return tempType != null ? tempType.getType() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final CategroyItem2 itemObj2 = mList.get(position);
        final String id = itemObj2.getId();
        final String url = itemObj2.getCover();
        OfflineListItemHolder holder = null;

		// A view with a holder tag is reused as is; the loaded and loading switch below is done
		// only once, when the row is built.
		if (view == null || view.getTag() == null) {

			view = mContext.getLayoutInflater().inflate(
					R.layout.zh_list_item_layout, null);
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LHOfflineView content = (LHOfflineView) inflater.inflate(R.layout.offline_item, null);
			
			// The offline item shows its loaded view and hides its loading view.
			content.mLoadedView.setVisibility(View.VISIBLE);
			content.mLoadingView.setVisibility(View.GONE);

			ViewGroup contentLayer = (ViewGroup) view
					.findViewById(R.id.content_layer);

			contentLayer.addView(content);

			// Unlike the other adapters, the holder is not initialized here; initView below runs
			// on each call, for new and recycled rows.
			holder = new OfflineListItemHolder();
			view.setTag(holder);
		} else if (view != null) {
			holder = (OfflineListItemHolder) view.getTag();
		}
		holder.initView(mContext, view, mHostListView, this);

        holder.item2 = itemObj2;
		holder.mOfflineText.setText(itemObj2.getTitle());
		ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
		// The cache key is the cover's name after its last "/", as the download saved it: "a/b/c.jpg"
		// gives "c.jpg", and a cover with no "/" is its own name.
		holder.mOfflineImg.setImageBitmap(imageLoadUtil.getImageFromExternalCache(url.substring(url.lastIndexOf("/") + 1)));
		holder.mOfflineCollectionRadio.setTag(itemObj2);
		// The favorite toggle takes its state from the entry on every bind, so a recycled row does
		// not keep its previous item's state.
		holder.mOfflineCollectionRadio.setState(itemObj2.isFavorite());
		// Clearing the listener removes any set on this button earlier, including during initView.
		holder.mOfflineDownload.setOnClickListener(null);
		holder.mDownloadTitle.setText(itemObj2.getTitle());

        return view;
    }
}
