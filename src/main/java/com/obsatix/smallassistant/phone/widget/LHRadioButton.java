/*
 * Shows a favourite toggle icon for the CategroyItem2 stored in the view's tag and flips it on
 * each completed tap. A tap updates the icon, the item's favourite flag and the shared
 * LHBaseActivity.mFavoriteIdSet; updateFavorite then records the new state locally and sends a GET
 * to the favourite-set URL, with the icon disabled until SetFavoriteResponseHandler gets a reply.
 * The layout attribute useMode picks the unchecked icon: 0 for the ActionBar style, any other
 * value for the other style. Callers must set the tag before the first tap and may register an
 * OnStateChangeMonitor to hear about each toggle.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteSetFeedback;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *  自定义收藏控件
 */
public class LHRadioButton extends RelativeLayout implements Serializable{

	private static final long serialVersionUID = 3359233072154403670L;
	private static final String TAG="LHRadioButton";
	private Context mContext;
//	是否收藏，true为收藏了，false为未收藏
	private boolean mCurrentState=false;
//	0为ActionBar中的样式
	//1为其它样式
	private int mMode=0;
	private ImageView mRadio;
	private TypedArray mTypeArray;
	private CategroyItem2 mItem;
	private OnStateChangeMonitor mOnStateChangeCallback;
	
	
	public LHRadioButton(Context context) {
		super(context);
		initLayout(context);
	}
	
	
	public LHRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
//		获取配置值
		mTypeArray=context.obtainStyledAttributes(attrs, R.styleable.LHRadioButton);
		initLayout(context);
	}

	public LHRadioButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		
		mTypeArray=context.obtainStyledAttributes(attrs, R.styleable.LHRadioButton);
		initLayout(context);
	}
	
	
	private void initLayout(Context context) {
		mContext=context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View radioLayout=inflater.inflate(R.layout.lh_radiobutton_layout, null);
		mRadio=(ImageView)radioLayout.findViewById(R.id.radio_collection);
		// mTypeArray is null for the single-argument constructor, so mode then stays 0, the
		// ActionBar style.
		if(mTypeArray!=null&&mTypeArray.hasValue(R.styleable.LHRadioButton_useMode))
		{
			mMode=mTypeArray.getInteger(R.styleable.LHRadioButton_useMode, 0);
			
		}
		if(mTypeArray!=null)
		{
			// The attributes are read only once, here, so the TypedArray is recycled straight
			// after and is not used again.
			mTypeArray.recycle();
		}
		if(mMode==0)
		{
			mRadio.setImageResource(R.drawable.action_collection);
		}
		else {
			mRadio.setImageResource(R.drawable.collection);
		}
		addView(radioLayout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tag is read on every event, so a reused row picks up its current item; a tag that is
		// not a CategroyItem2 fails this cast, and a null tag fails at the first use of mItem on
		// ACTION_UP.
		mItem=(CategroyItem2)getTag();
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// Claiming ACTION_DOWN is what makes the framework deliver the matching ACTION_UP to
			// this view; moves and cancels fall through to the final return true and change
			// nothing.
			return true;
		}
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			Log.v(TAG, "radio button state is "+mCurrentState);
			if(mCurrentState)
			{
				//取消收藏
				mCurrentState=false;
				if(mMode==0)
				{
					mRadio.setImageResource(R.drawable.action_collection);
				}
				else {
					mRadio.setImageResource(R.drawable.collection);

				}
				mItem.setFavorite(false);
				if(LHBaseActivity.mFavoriteIdSet.contains(mItem.getId()))
				{
					LHBaseActivity.mFavoriteIdSet.remove(mItem.getId());
				}
			}
			else {
				//收藏
				mCurrentState=true;
				mRadio.setImageResource(R.drawable.collection_checked);
				mItem.setFavorite(true);	
				if(!LHBaseActivity.mFavoriteIdSet.contains(mItem.getId()))
				{
					LHBaseActivity.mFavoriteIdSet.add(mItem.getId());
				}
			}
			//发送到服务器
			updateFavorite();
			// The monitor is told after the request is sent, so it sees the new state before the
			// server has answered.
			if(mOnStateChangeCallback!=null)
			{
				mOnStateChangeCallback.onChange(mCurrentState);
			}
		}
		return true;
	}

	public void updateFavorite()
	{
		
		mItem=(CategroyItem2)getTag();
		String token=ConfigInfo.token;
		// The disabled icon marks a request in flight; both handler callbacks enable it again,
		// success only after storing the server's state.
		mRadio.setEnabled(false);
		AsyncTaskHelper.asyncFavoriteUpdate(mContext, mItem, mCurrentState, null);
		AsyncTaskHelper.mHttpClient.get(
				mContext, 
				ConfigInfo.getFavoriteSetUrl(token,mItem.getId()), 
				new SetFavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_SET_FAVORITE));
	}
	
	
	
	/**
	 * Shows a state known from elsewhere; unlike a tap it changes neither the item, the shared id
	 * set nor the server.
	 */
	public void setState(boolean state)
	{
		mCurrentState=state;
		if(state)
		{
			mRadio.setImageResource(R.drawable.collection_checked);
		}else {
			mRadio.setImageResource(mMode==0 ? R.drawable.action_collection : R.drawable.collection);
		}
	}
	
	public boolean getState()
	{
		return mCurrentState;
	}
	
	private class SetFavoriteResponseHandler extends LHHttpResponseHandler{

		// the item the request was for, whatever the view shows when the reply comes
		private final String id = mItem.getId();

		public SetFavoriteResponseHandler() {
			super();
		}
		
		public SetFavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo typeinfo)
		{
			super(typeinfo);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed request only re-enables the icon; the state set by the tap is kept locally.
			mRadio.setEnabled(true);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.v(TAG, "load data success, statusCode =========> "+statusCode
					+" loadType:"+type.getDescription());
			Log.v(TAG, response.toString());
			// The favourite state in the server's reply is stored as the server-side state for the
			// item's id.
			FavoriteSetFeedback fsFeedback=FavoriteSetFeedback.pareseJSON(response);
			
			AsyncTaskHelper.asyncFavoriteServerStateUpdate(mContext, id, fsFeedback.isFavorite(), null);
			mRadio.setEnabled(true);
		}
		
	} 
	
	public void setOnStateChangeMonitor(OnStateChangeMonitor callback)
	{
		mOnStateChangeCallback=callback;
	}
	
	public interface OnStateChangeMonitor{
		public void onChange(boolean isFavorited);
	}
}
