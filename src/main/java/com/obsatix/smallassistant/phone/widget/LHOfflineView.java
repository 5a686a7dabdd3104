/*
 * Builds one row of the offline list by inflating offline_item_layout into this RelativeLayout and
 * exposing its title, progress bar and the two state views as public fields for the caller to fill
 * in. The row also carries a string id and an integer load state, LOADING, LOADED or LOADFAILED,
 * which are only stored here and not applied to any child view.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.InfoDetail;

/**
 * 离线界面列表项显示
 */
public class LHOfflineView extends RelativeLayout{
	private static final String TAG="LHOfflineView";
	private int mCurrentState=0;
	public TextView mTitle;
	public SeekBar mProgress;
	public View mLoadingView;
	public View mLoadedView;
	public String mId;
	
	public InfoDetail mInfo;
	
	public Context mContext;
	/**
	 * 加载中
	 */
	public static final int LOADING=0;
	/**
	 * 加载完成
	 */
	public static final int LOADED=1;
	
	/**
	 * 加载失败
	 */
	public static final int LOADFAILED=2;
	
	
	
	public LHOfflineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public LHOfflineView(Context context) {
		super(context);
		initView(context);
	}
	
	public LHOfflineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Used when the row is created in code for a known item; the id is set after inflation, and
	 * the other constructors leave it null until setId is called.
	 */
	public LHOfflineView(Context context, String id) {
		super(context);
		initView(context);
		mId=id;
	}
	
	/**
	 * Takes a String, so it overloads View.setId(int) rather than replacing it; the view's integer
	 * id is untouched and the value is read back through getDetailId.
	 */
	public void setId(String id)
	{
		mId=id;
	}
	
	public String getDetailId()
	{
		return mId;
	}
	

	private void initView(Context context) {
		mContext=context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=inflater.inflate(R.layout.offline_item_layout, null);
		LayoutParams rlp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rlp);
		addView(root);
		
		mTitle=(TextView)root.findViewById(R.id.offline_download_title);
		mProgress=(SeekBar)root.findViewById(R.id.offline_download_porgress);
		// With a maximum of 100, a progress value of 45 fills 45 of 100 steps of the bar.
		mProgress.setMax(100);
		
		mLoadingView=root.findViewById(R.id.offline_item_loading);
		mLoadedView=root.findViewById(R.id.offline_item_loaded);
	}

	
	
	/**
	 * 设置当前离线分类加载状态,比如LOADED、LOADFAILED、LOADING
	 */
	public void setState(int state)
	{
		mCurrentState=state;
	}
	/**
	 * 获取当前分类加载状态
	 */
	public int getState()
	{
		return mCurrentState;
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	
}
