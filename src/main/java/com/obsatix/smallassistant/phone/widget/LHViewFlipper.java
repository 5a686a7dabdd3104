/*
 * Shows a rotating carousel of focus items in a ViewFlipper, with a title, a summary and up to
 * five dot indicators. reset() numbers each child's FlipperInnerHolder by position, sets how many
 * dots show and starts automatic flipping. When an in-animation ends, the current child's holder
 * refreshes the text and the selected dot. Touches go through a GestureDetector: a fling steps
 * forward or back, and any other gesture that ends in a lift opens InfoDetailActivity for the
 * current item. Every child's tag must be a FlipperInnerHolder.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.InfoDetailActivity;
import com.obsatix.smallassistant.phone.adapter.holder.FlipperInnerHolder;
import com.obsatix.smallassistant.phone.entity.FocusInfo;

public class LHViewFlipper extends RelativeLayout implements OnGestureListener{
	private static final String TAG = "HLViewFlipper";
	private TextView mTitle;
	private TextView mSummary;
	private ViewFlipper mViewFlipper;
	private GestureDetector mDetector;
	private Context mContext;
	/**
	 * Counts backward flings whose 3-second timers have not yet fired; reset sets it back to 0.
	 */
	private int showPreviousCount = 0;
	private LHDot mDot0,mDot1,mDot2,mDot3,mDot4;
	private ProgressBar mProgress;
	
	private FocusInfo mFocusInfo;
	private Animation mTranslateAnimIn;
	private Animation mTranslateAnimOut;
	private Animation mTranslateAnimInPrevious;
	private Animation mTranslateAnimOutPrevious;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	public LHViewFlipper(Context context) {
		super(context);
		initView(context);
	}
	
	public LHViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public LHViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mDetector = new GestureDetector(context,this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, so the fill-parent params are set by hand before
		// it is added to this layout.
		View root = inflater.inflate(R.layout.hl_viewflipper_layout, null);
		mViewFlipper = (ViewFlipper) root.findViewById(R.id.hl_view_flipper);
		LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		root.setLayoutParams(rlp);
		addView(root);
		mTitle  = (TextView) root.findViewById(R.id.hl_view_flipper_constant);
		mSummary = (TextView) root.findViewById(R.id.hl_view_flipper_info);
		mDot0 = (LHDot) root.findViewById(R.id.dot0);
		mDot1 = (LHDot) root.findViewById(R.id.dot1);
		mDot2 = (LHDot) root.findViewById(R.id.dot2);
		mDot3 = (LHDot) root.findViewById(R.id.dot3);
		mDot4 = (LHDot) root.findViewById(R.id.dot4);
		// The first dot is marked before any animation end has run setDotSelected.
		mDot0.setSelected(true);
		mProgress = (ProgressBar) root.findViewById(R.id.flipper_progress);
		mTranslateAnimIn = AnimationUtils.loadAnimation(context, R.anim.translate_in);
		mTranslateAnimOut = AnimationUtils.loadAnimation(context, R.anim.translate_out);
		// Only the two in-animations carry the listener, so the text and dots update when an
		// incoming child finishes sliding in. An animation passed in through setInAnimation does
		// not update them.
		mTranslateAnimIn.setAnimationListener(mAnimationListener);
		
		mTranslateAnimInPrevious = AnimationUtils.loadAnimation(context, R.anim.translate_in_previous);
		mTranslateAnimOutPrevious = AnimationUtils.loadAnimation(context, R.anim.translate_out_previous);
		mTranslateAnimInPrevious.setAnimationListener(mAnimationListener);
		
		mViewFlipper.setInAnimation(mTranslateAnimIn);
		mViewFlipper.setOutAnimation(mTranslateAnimOut);
	}
	
	public void showNext() {
		if (mViewFlipper != null) {
			mViewFlipper.showNext();
		}
	}
	
	public void startFlipping() {
		if (mViewFlipper != null) {
			mViewFlipper.startFlipping();
		}
	}
	
	public void setInAnimation(Animation inAnimation) {
		if (mViewFlipper != null) {
			mViewFlipper.setInAnimation(inAnimation);
		}
	}
	
	public void setOutAnimation(Animation outAnimation) {
		if (mViewFlipper != null) {
			mViewFlipper.setOutAnimation(outAnimation);
		}
	}
	
	/**
	 * A child added here must carry a FlipperInnerHolder tag with a focus item, because reset,
	 * setDotSelected and the tap handler all cast to it.
	 */
	public void addFlipperView(View view) {
		if (mViewFlipper != null) {
			mViewFlipper.addView(view);
		}
	}
	
	public int getFlipperChildCount() {
		int ret = 0;
		if (mViewFlipper != null) {
			ret = mViewFlipper.getChildCount();
		}
		return ret;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}




	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		Log.v(TAG, "onDown");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// Returning true keeps a gesture's later events arriving, because onDown returns false and
		// the detector does not consume ACTION_DOWN. When the detector reports a fling, false is
		// returned and no detail opens. A drag too slow to fling still reaches the ACTION_UP
		// branch, since onScroll and onSingleTapUp return false.
		boolean ret = true;
		if (mDetector.onTouchEvent(ev)) {
			ret = false;
		}else {
			// a touch that was not a fling opens the detail of the current item
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				View view = mViewFlipper.getCurrentView();
				if (view != null) {
					// The current child's focus item id is passed to InfoDetailActivity as the
					// info_id extra.
					FlipperInnerHolder holder = (FlipperInnerHolder) view.getTag();
					Intent intent = new Intent(mContext,InfoDetailActivity.class);
					intent.putExtra("info_id", holder.mFocusItem.getId());
					mContext.startActivity(intent);
				}
			}
		}
		return ret;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v(TAG, "------=" + velocityX);
		boolean ret = false;
		// Speeds within 10 px/s in either direction return false, so the lift is treated as a tap.
		// Negative velocity advances with the previous-style animations and restarts flipping at
		// once. Positive velocity steps back with the forward animations and leaves flipping
		// stopped until the delayed reset.
		if (velocityX > 10 || velocityX < -10) {
			ret = true;
			if (velocityX < 0) {
				mViewFlipper.stopFlipping();
				mViewFlipper.setInAnimation(mTranslateAnimInPrevious);
				mViewFlipper.setOutAnimation(mTranslateAnimOutPrevious);
				mViewFlipper.showNext();
				startFlipping();
			}else {
				mViewFlipper.stopFlipping();
				mViewFlipper.setInAnimation(mTranslateAnimIn);
				mViewFlipper.setOutAnimation(mTranslateAnimOut);
				mViewFlipper.showPrevious();
				showPreviousCount++;
				cancelPreviousState();
			}
			
		}
		return ret;
	}
	
	// resumes normal flipping 3 seconds after the last backward fling
	public void cancelPreviousState() {
		// Each backward fling posts its own timer, and only the timer that brings the count to 0
		// calls reset. For example, flings at 0 s and 2 s raise the count to 2; the timer at 3 s
		// drops it to 1 and does nothing, and the timer at 5 s drops it to 0 and resets.
		new Handler().postDelayed(new Runnable(){       
		    public void run() {   
		    	showPreviousCount--;
		    	// below zero when reset ran while a fling was pending
		    	if (showPreviousCount <= 0) {
					reset();
				}
		    }       
		 }, 3000);
	}
	
	/**
	 * Must run after the children are added. It renumbers their holders, restores the forward
	 * animations, sets the dots from the child count, advances one view and restarts
	 * auto-flipping.
	 */
	public void reset() {
			mProgress.setVisibility(View.GONE);
			if (mViewFlipper != null) {
				mFocusInfo = (FocusInfo) mViewFlipper.getTag();
			}
			if (mViewFlipper.isFlipping()) {
				mViewFlipper.stopFlipping();
			}
			mViewFlipper.setInAnimation(mTranslateAnimIn);
			mViewFlipper.setOutAnimation(mTranslateAnimOut);
			int childCount = mViewFlipper.getChildCount();
			Log.v(TAG, "flipper inner count:" + childCount);
			// mIndex becomes each child's position, 0 for the first child added, and
			// setDotSelected maps it to dots 0 through 4.
			for (int i  = childCount - 1 ;i >= 0; i--) {
				View view = mViewFlipper.getChildAt(i);
				FlipperInnerHolder holder = (FlipperInnerHolder) view.getTag();
				holder.mIndex = i;
				view.setTag(holder);
			}
			setDots(childCount);
			showNext();
			startFlipping();
			showPreviousCount = 0;
	}
	
	public void setDots(int count) {
		// Only counts 0 to 4 change visibility. A count of 5 or more, or a negative count, falls
		// to default and leaves the dots as they were.
		switch (count) {
		case 0:
			mDot0.setVisibility(View.GONE);
			mDot1.setVisibility(View.GONE);
			mDot2.setVisibility(View.GONE);
			mDot3.setVisibility(View.GONE);
			mDot4.setVisibility(View.GONE);
			break;
		case 1:
			mDot0.setVisibility(View.VISIBLE);
			mDot1.setVisibility(View.GONE);
			mDot2.setVisibility(View.GONE);
			mDot3.setVisibility(View.GONE);
			mDot4.setVisibility(View.GONE);
			break;
		case 2:
			mDot0.setVisibility(View.VISIBLE);
			mDot1.setVisibility(View.VISIBLE);
			mDot2.setVisibility(View.GONE);
			mDot3.setVisibility(View.GONE);
			mDot4.setVisibility(View.GONE);
			break;
		case 3:
			mDot0.setVisibility(View.VISIBLE);
			mDot1.setVisibility(View.VISIBLE);
			mDot2.setVisibility(View.VISIBLE);
			mDot3.setVisibility(View.GONE);
			mDot4.setVisibility(View.GONE);
			break;
		case 4:
			mDot0.setVisibility(View.VISIBLE);
			mDot1.setVisibility(View.VISIBLE);
			mDot2.setVisibility(View.VISIBLE);
			mDot3.setVisibility(View.VISIBLE);
			mDot4.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			setDotSelected();
		}
		
	};
	
	private void setDotSelected() {
		// Reads the holder of the view shown once the animation ends. For an index above 4 the
		// text still updates but the dot selection stays unchanged.
		FlipperInnerHolder holder = (FlipperInnerHolder) mViewFlipper.getCurrentView().getTag();
		int index = holder.mIndex;
		mTitle.setText(holder.mFocusItem.getTitle());
		mSummary.setText(holder.mFocusItem.getSummary());
		switch (index) {
		case 0:
			mDot0.setSelected(true);
			mDot1.setSelected(false);
			mDot2.setSelected(false);
			mDot3.setSelected(false);
			mDot4.setSelected(false);
			break;
		case 1:
			mDot0.setSelected(false);
			mDot1.setSelected(true);
			mDot2.setSelected(false);
			mDot3.setSelected(false);
			mDot4.setSelected(false);
			break;
		case 2:
			mDot0.setSelected(false);
			mDot1.setSelected(false);
			mDot2.setSelected(true);
			mDot3.setSelected(false);
			mDot4.setSelected(false);
			break;
		case 3:
			mDot0.setSelected(false);
			mDot1.setSelected(false);
			mDot2.setSelected(false);
			mDot3.setSelected(true);
			mDot4.setSelected(false);
			break;
		case 4:
			mDot0.setSelected(false);
			mDot1.setSelected(false);
			mDot2.setSelected(false);
			mDot3.setSelected(false);
			mDot4.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	
}
