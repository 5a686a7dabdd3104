/*
 * One feedback answer row: a radio button, a title and an optional text field, bound to a
 * FeedbackQuestionItem. Clicking the row container checks the radio button and reports the item's
 * key through OnItemCheckedCallback. The text field is shown only for items that expand, and it
 * can be edited only while the row is checked. setItem resets it to disabled.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.FeedbackQuestionItem;

/**
 * item for feedback question
 * clicking it checks the radio button
 */
public class LHFeedbackItem extends FrameLayout{
	
	private View mContainer;
	private RadioButton mRadioButton;
	private TextView mTitle;
	private LHEditView mEditView;
	private String mKey;
	
	private FeedbackQuestionItem mItem;
	private OnItemCheckedCallback mCallback;
	
	public LHFeedbackItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	/**
	 * Items built in code are bound at once; the other constructors need setItem before the key
	 * and title are set.
	 */
	public LHFeedbackItem(Context context,FeedbackQuestionItem item){
		super(context);
		initView(context);
		setItem(item);
	}

	public LHFeedbackItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LHFeedbackItem(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated straight into this layout, so root is this view and the layout's children
		// become its own.
		View root = inflater.inflate(R.layout.feedback_item_layout, this);
		mContainer = root.findViewById(R.id.feedback_radio_container);
		mRadioButton = (RadioButton) root.findViewById(R.id.feedback_radio);
		mTitle = (TextView)root.findViewById(R.id.feedback_item_text);
		mEditView = (LHEditView)root.findViewById(R.id.feedback_item_expand);
		
		mContainer.setOnClickListener(onClickListener);
		mRadioButton.setOnCheckedChangeListener(onCheckChange);
	}
	
	public void setItem(FeedbackQuestionItem item){
		mItem = item;
		
		mKey = item.getKey();
		mTitle.setText(item.getTitle());
		if(item.isExpand()){
			mEditView.setVisibility(View.VISIBLE);
		}else{
			mEditView.setVisibility(View.GONE);
			
		}
		// A newly bound item starts with its field disabled until the radio button is checked.
		mEditView.setEnabled(false);
	}
	
	public void setItemCheck(boolean isCheck){
		mRadioButton.setChecked(isCheck);
		
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public boolean isExpand(){
		// Without a bound item this is false, so the field is never enabled.
		return mItem!=null?mItem.isExpand():false;
	}
	
	public String getExpandContent(){
		return mEditView.getText().toString();
	}
	
	public String getKey(){
		return mKey;
	}
	
	public void setOnItemCheckedCallback(OnItemCheckedCallback callback){
		mCallback = callback;
	}
	
	
	private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				// When the check comes from a click on an unchecked row, this runs first and then
				// onClick reports the same key again.
				if(mCallback!=null&&mItem!=null){
					mCallback.onItemChecked(mItem.getKey());
				}
				if(isExpand()){
					mEditView.setEnabled(true);
				}
				
			}else{
				// Unchecking always disables the field, whatever the item's expand flag; the text
				// already typed stays in it.
				mEditView.setEnabled(false);
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setItemCheck(true);
			if(mCallback!=null&&mItem!=null){
				mCallback.onItemChecked(mItem.getKey());
			}
			
		}
	};
	
	public static interface OnItemCheckedCallback{
		public void onItemChecked(String key);
	}
}
