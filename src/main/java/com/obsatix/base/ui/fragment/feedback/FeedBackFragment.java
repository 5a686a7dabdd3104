/*
 * Shows one server-defined feedback question and sends the chosen answer. Creating the view reads
 * the user name argument, binds the widgets and starts a GET for the current question. The success
 * callback for that request hides the progress bar, shows the submit button and builds one option
 * view per item. Option views report checks through onItemChecked, which keeps a single current
 * choice. Submitting posts the question id, user name, option key and any expanded text; the reply
 * shows a thanks toast or re-enables the button.
 */
package com.obsatix.base.ui.fragment.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.config.Config;
import com.obsatix.base.function.entity.FeedbackQuestion;
import com.obsatix.base.function.entity.FeedbackQuestionItem;
import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.BaseJsonResponseHandler;
import com.obsatix.base.function.net.AsyncNet;
import com.obsatix.base.ui.R;
import com.obsatix.base.ui.activity.feedback.FeedbackActivity;
import com.obsatix.base.ui.fragment.BaseObsatixFragment;
import com.obsatix.base.ui.widget.feedback.FeedbackQuestionView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseObsatixFragment implements FeedbackQuestionView.OnItemCheckedCallback {

	/**
	 * One eager static instance, handed to every caller of getInstance.
	 */
	private static FeedBackFragment self = new FeedBackFragment();
	private final static String TAG = "FeedBackFragment";
	
	public static FeedBackFragment getInstance() {
		return self;
	}
	
	private LinearLayout    mFeedBackKeyGroup       ;
	private TextView        mPageTitle              ;
	private TextView        mPageDescription        ;
	private ProgressBar     mProgress               ;
	private FeedbackQuestion mFeedbackQuestion      ;
	private ArrayList<FeedbackQuestionView> mList   ;
	private View              mSubmitBtn            ;
	private String              mUserName           ;
	
	private FeedbackQuestionView mCurrentCheckedItem;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recreated with each view, so option views from an earlier view are not kept in the list.
		mList = new ArrayList<FeedbackQuestionView>();
		Bundle bundle = getArguments();
		if (bundle != null){
			// When there are no arguments at all, mUserName keeps its previous value, which is
			// null on first use.
			mUserName = bundle.getString(FeedbackActivity.USER_NAME,"Tourist");
		}
		
		View rootView = inflater.inflate(R.layout.feedback_layout, null);
		initLayout(rootView);
		return rootView;
	}

	private void initLayout(View rootView) {
		mFeedBackKeyGroup = (LinearLayout)rootView.findViewById(R.id.feedback_key_group );
		mPageTitle        = (TextView)    rootView.findViewById(R.id.feedback_question_title);
		mPageDescription  = (TextView)    rootView.findViewById(R.id.feedback_question_description);
		mProgress         = (ProgressBar) rootView.findViewById(R.id.feecback_progress);
		mSubmitBtn        = rootView.findViewById(R.id.feedback_submit);
		
		mSubmitBtn.setOnClickListener(mOnClick);
		
		// Runs from onCreateView, so each new view starts a fresh load; the answer arrives in
		// onAsyncRespSuccess tagged ASYNC_LOAD_FEEDBACK.
		loadFeedbackInfo();
	}

	private void loadFeedbackInfo() {
		AsyncNet.getInstance().doGet(getActivity(), Config.getUrl("http://appcloudapi.example/Feedback/Current",
		        new String[]{"DependentId","DependentType"}, new String[]{"tutorial","app"}),
		        this,BaseJsonResponseHandler.TypeInfoes.ASYNC_LOAD_FEEDBACK);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onAsyncRespSuccess(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		// This logging runs before the detached check, so result and its payload must be non-null
		// here.
		Log.v("FeedBackFragment onAsyncRespSuccess", result.getResult().toString());
		// Responses that arrive after the fragment has left its activity are dropped, since the
		// views and toasts below need that context.
		if (getActivity() == null){
			return;
		}
		if (BaseJsonResponseHandler.TypeInfoes.ASYNC_LOAD_FEEDBACK == typeInfo){
			JSONObject jobj = (JSONObject) result.getResult();
			Log.v(TAG, jobj.toString());
			
			mProgress.setVisibility(View.GONE);
			mSubmitBtn.setVisibility(View.VISIBLE);
			
			// If parsing yields null, the title, description and options stay empty while the
			// submit button is already visible; submit then sends nothing because
			// mFeedbackQuestion is null.
			mFeedbackQuestion = FeedbackQuestion.parseJSON(jobj);
			
			if (mFeedbackQuestion != null){
				mPageTitle.setText(mFeedbackQuestion.getTitle());
				mPageDescription.setText(mFeedbackQuestion.getDescription());
				
				FeedbackQuestionItem[] items = mFeedbackQuestion.getItems();
				FeedbackQuestionView itemView;
				
				// the first option starts out checked
				for (int i = 0 ;i < items.length; i ++){
					itemView = new FeedbackQuestionView(getActivity(),items[i]);
					if (i == 0){
						itemView.setItemCheck(true);
						mCurrentCheckedItem = itemView;
					}
					itemView.setOnItemCheckedCallback(this);
					mFeedBackKeyGroup.addView(itemView);
					mList.add(itemView);
				}
			}
		} else if (BaseJsonResponseHandler.TypeInfoes.ASYNC_SUBMIT_FEEDBACK == typeInfo){
			JSONObject response = (JSONObject) result.getResult();
			boolean state = false;
			String message= "";
			// A missing State leaves state false, so the reply is handled as a failure. A missing
			// Message after a readable State keeps the state that was read.
			try {
				state   = response.getBoolean("State");
				message = response.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// On success the button stays disabled, so the question is answered once per view.
			if (state){
				Toast.makeText(getActivity(), R.string.feedback_submit_reponse1, Toast.LENGTH_SHORT).show();
			} else {
				// Restores the enabled look that onClick swapped out, allowing another try.
				mSubmitBtn.setEnabled(true);
				mSubmitBtn.setBackgroundResource(R.drawable.base_button_selector_sa);
				Toast.makeText(getActivity(), R.string.feedback_submit_reponse2, Toast.LENGTH_SHORT).show();
				Log.e(TAG, message);
			}
		}
	}

	/**
	 * Failed requests change nothing on screen; after a failed submit the button remains disabled.
	 */
	@Override
	public void onAsyncRespFailure(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
	}

	@Override
	public void onItemChecked(String key) {
		// Every item whose key differs is unchecked and the matching one becomes current, while
		// its own checked state is left to the view that reported it. For example, key "b" over
		// items a, b, c unchecks a and c and makes b current.
		for (FeedbackQuestionView item : mList){
			if (!key.equals(item.getKey())){
				item.setItemCheck(false);
			} else {
				mCurrentCheckedItem = item;
			}
		}
	}
	
	View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.feedback_submit){
				// Both stay null until a question with at least one option has loaded.
				if (mCurrentCheckedItem != null && mFeedbackQuestion != null){
					RequestParams rp = new RequestParams();
					rp.put("FeedbackId",   mFeedbackQuestion.getId());
					rp.put("PostUser",     mUserName);
					rp.put("OptionKey",    mCurrentCheckedItem.getKey());
					
					// Content is sent only for an expanded option, carrying its typed text with
					// the answer.
					if (mCurrentCheckedItem.isExpand()){
						rp.put("Content", mCurrentCheckedItem.getExpandContent());
					}
					
					AsyncNet.getInstance().doPost(getActivity(), Config.getUrl("http://appcloudapi.example/Feedback/Submit"), 
							rp, FeedBackFragment.this,BaseJsonResponseHandler.TypeInfoes.ASYNC_SUBMIT_FEEDBACK);
					// block repeated submits until the server answers
					mSubmitBtn.setEnabled(false);
					mSubmitBtn.setBackgroundResource(R.drawable.feedback_submit_disable_shape);
				}
			}
		}
	};
}
