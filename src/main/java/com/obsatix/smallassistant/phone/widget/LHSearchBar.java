/*
 * Wraps an inflated search_bar layout holding a text field and a go button, and runs one action,
 * go, when the button is clicked or Enter is pressed in the field. go hands the typed text to the
 * registered OnSearchCallback, saves non-empty keywords to the search log through AsyncTaskHelper,
 * and hides the soft keyboard.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.util.AsyncTaskHelper;

/**
 *  搜索栏
 */
public class LHSearchBar extends FrameLayout{
	private static final String TAG="HLSearchBar";
	private Context mContext;
	private EditText mEditText;
	private View mGo;
	private OnSearchCallback mCallback;

	public LHSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LHSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LHSearchBar(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView=inflater.inflate(R.layout.search_bar, null);
		mContext=context;
		mEditText=(EditText)rootView.findViewById(R.id.serach_edittext);
		// The listener fields are already set at this point, because field initializers run when
		// super returns and before initView is called.
		mEditText.setOnKeyListener(mOnKeyListener);
		mGo=rootView.findViewById(R.id.search_right_btn);
		mGo.setOnClickListener(mOnClick);
		addView(rootView);
	}
	
	OnKeyListener mOnKeyListener=new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter is consumed; its key-up and every other key return false
			// so the EditText still handles them.
			if(event.getAction()==KeyEvent.ACTION_DOWN){

			    switch(keyCode) 
			    { 
			    case KeyEvent.KEYCODE_ENTER:    
			        Log.v(TAG, "66-enter key pressed");
			        go();
			        return true;    
			    default:    
			        break; 
			    } 	
			}
			return false;
		}
	};
	
	OnClickListener mOnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			go();
		}
	};
	

	/**
	 * 执行操作
	 */
	private void go()
	{

        
        // Without a callback nothing is searched or logged, but the keyboard is still hidden.
        if(mCallback!=null)
        {
			String keyWord=mEditText.getText().toString();
        	// The callback receives the text even when it is empty, while only non-empty text is
        	// written to the search log.
        	mCallback.onSearchTrigger(keyWord);
			if(!TextUtils.isEmpty(keyWord))
			{
				AsyncTaskHelper.asyncSearchLogSave(mContext, keyWord,null);
			}
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setSearchCallback(OnSearchCallback callback)
	{
		mCallback=callback;
	}
	
	public interface OnSearchCallback
	{
		public void onSearchTrigger(String keyWord);
	}
	
}
