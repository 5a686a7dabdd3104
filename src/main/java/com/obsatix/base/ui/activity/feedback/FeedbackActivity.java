/*
 * Hosts the feedback screen. It reads an optional theme colour and user name from the launching
 * intent and paints a custom action bar in that colour. On each resume it places the shared
 * feedback fragment in the content container and passes the user name to it as an argument. The
 * action bar's back button closes the activity.
 */
package com.obsatix.base.ui.activity.feedback;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obsatix.base.ui.R;
import com.obsatix.base.ui.activity.BaseObsatixActivity;
import com.obsatix.base.ui.fragment.BaseFragment;
import com.obsatix.base.ui.fragment.feedback.FeedBackFragment;

public class FeedbackActivity extends BaseObsatixActivity {

	/**
	 * Intent extra keys; USER_NAME is also the argument key the fragment reads back.
	 */
	public static final String THEME_COLOR = "theme_color";
	public static final String USER_NAME   = "user_name";
	
	private View mBackBtn;
	
	private FragmentManager mFragmentManager;
	private int             CONTENT_ID = R.id.feedback_content;
	
	private String mUserName = "tourist";
	private int    mThemeColor ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.feedback_actv_layout);
		// This is the default colour, kept when the extra is missing or zero.
		mThemeColor = getResources().getColor(R.color.base_green_smallassistant);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		if (bundle != null){
			int color = bundle.getInt(THEME_COLOR);
			// getInt returns 0 for a missing key, so 0 means "not given", and a colour whose value
			// is exactly 0 cannot be passed in.
			if (color != 0){
				mThemeColor = color;
			}
			
			// Falls back to "tourist" when the extra is absent.
			mUserName   = bundle.getString(USER_NAME,"tourist");
		}
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.custom_action_layout_1, null);
        getActionBar().setCustomView(v);
        v.findViewById(R.id.base_action_view_root).setBackgroundColor(mThemeColor);
        mBackBtn = v.findViewById(R.id.custom_actionbar_1_back);
        // mOnClk is a field initialiser, so it is already set here even though it is declared
        // further down.
        mBackBtn.setOnClickListener(mOnClk);
		
        mFragmentManager = getSupportFragmentManager();
        
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() { 
		// getInstance returns one static fragment object, so every resume offers the same
		// instance.
		FeedBackFragment feedbackFragment = FeedBackFragment.getInstance();
		fillContent(feedbackFragment);
		super.onResume();
	}
	
	private void fillContent(BaseFragment fragment){
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// after a restore the fragment manager already holds a feedback fragment of its own
		if (!fragment.isAdded() && mFragmentManager.findFragmentById(CONTENT_ID) == null){
			Bundle bundle = new Bundle();
			bundle.putString(USER_NAME, mUserName);
			fragment.setArguments(bundle);
			// commitAllowingStateLoss lets the add go through even after the activity's state has
			// been saved.
			transaction.add(CONTENT_ID, fragment).commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private View.OnClickListener mOnClk = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			
			// Only the back button is wired to this listener.
			if (R.id.custom_actionbar_1_back == viewId){
				finish();
			}
		}
	};
}
