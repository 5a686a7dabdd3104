/*
 * Shows one feedback question loaded from the server as a list of selectable options and posts the
 * chosen option back. initLayout starts a GET whose handler parses the reply into
 * mFeedbackQuestion, fills the title and description, and adds one LHFeedbackItem per option to
 * the group, checking the first. Each item reports its check through onItemChecked, which unchecks
 * the others and records mCurrentCheckedItem. The submit click builds the request from
 * mFeedbackQuestion and mCurrentCheckedItem and posts it, and FeedBackSendResponseHandler either
 * saves a local flag or re-enables the button.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FeedbackQuestion;
import com.obsatix.smallassistant.phone.entity.FeedbackQuestionItem;
import com.obsatix.smallassistant.phone.widget.LHFeedbackItem;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 用于用户少量的问题反馈，反馈的问题及方式通过后台服务器来设置
 */
public class FeedBackFragment extends BaseFragment implements LHFeedbackItem.OnItemCheckedCallback {
	private static final String TAG = "FeedBackFragment";
	/**
	 * Parent that the GET success handler fills with one LHFeedbackItem view per option.
	 */
	private LinearLayout mFeedBackKeyGroup;
	/**
	 * Null until a GET reply parses into a question; the submit click returns early while it is
	 * null.
	 */
	private FeedbackQuestion mFeedbackQuestion;
	private TextView mPageTitle;
	private TextView mPageDescription;
	private ProgressBar mProgress;
	private FeedbackUIHandler mHandler;

	/**
	 * Every option view in creation order; onItemChecked walks it to keep a single option
	 * selected.
	 */
	private ArrayList<LHFeedbackItem> mList;
	/**
	 * The option whose key is posted on submit; set to the first option when the list is built and
	 * moved by onItemChecked.
	 */
	private LHFeedbackItem mCurrentCheckedItem;
	private View mSubmitBtn;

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

	/**
	 * 创建界面的 view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((LHBaseActivity) getActivity()).mCustomActionTitle.setText(R.string.feedback_title);
		// Both must exist before initLayout, because the reply to the GET started there adds views
		// to mList.
		mHandler = new FeedbackUIHandler();
		mList = new ArrayList<LHFeedbackItem>();
		View rootView = inflater.inflate(R.layout.feedback_page_fragment, null);
		initLayout(rootView);
		return rootView;
	}

	/**
	 * 初始化基本 view，并通过网络加载反馈问题
	 */
	private void initLayout(View rootView) {
		mFeedBackKeyGroup = (LinearLayout) rootView.findViewById(R.id.feedback_key_group);
		mPageTitle = (TextView) rootView.findViewById(R.id.feedback_question_title);
		mPageDescription = (TextView) rootView.findViewById(R.id.feedback_question_description);
		mProgress = (ProgressBar) rootView.findViewById(R.id.feecback_progress);
		mSubmitBtn = rootView.findViewById(R.id.feedback_submit);
		mSubmitBtn.setOnClickListener(mOnClick);
		
		// The view fields above must be assigned before this call, since the reply handler writes
		// to them.
		AsyncTaskHelper.mHttpClient.get(ConfigInfo.getFeedBackInfoUrl(),
				new FeedBackGetResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_FEEDBACK));
	}

	/**
	 * 单例区
	 */
	private static FeedBackFragment self = new FeedBackFragment();

	/**
	 * Returns the one instance created when the class loads, so every caller gets the same
	 * fragment object.
	 */
	public static FeedBackFragment getInstance() {
		return self;
	}

	/**
	 * 处理相关的生命周期
	 */
	@Override
	public void onResume() {
		// Starts page timing for analytics; onPause ends it with the same page name.
		MobclickAgent.onPageStart("反馈页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("反馈页");
		super.onPause();
	}

	/**
	 * 本类独有的响应UI事件
	 * 
	 */
	public class FeedbackUIHandler extends BaseUIHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;

			}

		}
	}

	/**
	 * 加载反馈问题，并据此构建选项列表
	 */
	private class FeedBackGetResponseHandler extends LHHttpResponseHandler {

		public FeedBackGetResponseHandler() {
			super();
		}

		public FeedBackGetResponseHandler(LHTypeInfo type) {
			super(type);
			Log.v(TAG, "loadType :" + type);
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Runs for any successful reply, even one that parses to null; submit is then shown
			// but its click does nothing because mFeedbackQuestion stays null.
			mProgress.setVisibility(View.GONE);
			mSubmitBtn.setVisibility(View.VISIBLE);
			mFeedbackQuestion = FeedbackQuestion.parseJSON(response);
			if (mFeedbackQuestion != null) {
				mPageTitle.setText(mFeedbackQuestion.getTitle());
				mPageDescription.setText(mFeedbackQuestion.getDescription());
				FeedbackQuestionItem[] items = mFeedbackQuestion.getItems();
				// For three options, the first is checked and made current, and all three get this
				// fragment as callback and are appended to the group and to mList in the same
				// order.
				for (int i=0; i< items.length;i++) {
					LHFeedbackItem itemView = new LHFeedbackItem(mFeedBackKeyGroup.getContext(), items[i]);
					if (i == 0) {
						itemView.setItemCheck(true);
						mCurrentCheckedItem = itemView;
					}
					itemView.setOnItemCheckedCallback(FeedBackFragment.this);
					mFeedBackKeyGroup.addView(itemView);
					mList.add(itemView);
				}
			}

		}

		@Override
		protected Object parseResponse(byte[] responseBody) throws JSONException {
			return super.parseResponse(responseBody);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "reponse finished >< ");
		}

	}
	private class FeedBackSendResponseHandler extends LHHttpResponseHandler {

		public FeedBackSendResponseHandler() {
			super();
		}

		public FeedBackSendResponseHandler(LHTypeInfo type) {
			super(type);
			Log.v(TAG, "loadType :" + type);
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * A failed post restores the enabled button and its normal background, undoing the
		 * disabled look set on click so the user can retry.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			mSubmitBtn.setEnabled(true);
			mSubmitBtn.setBackgroundResource(R.drawable.login_page_button_selector);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// If State is missing or not a boolean, the caught exception leaves state false and
			// the reply is handled as a rejection; if only Message is missing, state keeps its
			// parsed value.
			boolean state = false;
			String message = "";
			try {
				state = response.getBoolean("State");
				message = response.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (state) {
				// On acceptance the button stays disabled, so the same fragment view cannot submit
				// again.
				Toast.makeText(mSubmitBtn.getContext(), R.string.feedback_submit_reponse1, Toast.LENGTH_SHORT).show();
				//保存状态到本地
				SharedPreferences sp = mSubmitBtn.getContext().getSharedPreferences("feedback_submit_state", Context.MODE_PRIVATE);
				// Writes a true flag under "state" in the private "feedback_submit_state"
				// preferences; commit writes it synchronously.
				sp.edit().putBoolean("state", true).commit();
			}else {
				/**
				 * 设置按钮 为可用
				 */
				mSubmitBtn.setEnabled(true);
				mSubmitBtn.setBackgroundResource(R.drawable.login_page_button_selector);
				Toast.makeText(mSubmitBtn.getContext(), R.string.feedback_submit_reponse2, Toast.LENGTH_SHORT).show();
				Log.e(TAG, message);
			}

		}

		@Override
		protected Object parseResponse(byte[] responseBody) throws JSONException {
			return super.parseResponse(responseBody);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "reponse finished >< ");
		}

	}

	@Override
	public void onItemChecked(String key) {
		// With keys A, B, C and B reported, A and C are unchecked and B becomes current; B's own
		// check is left as the item set it. If no key matches, all are unchecked and the current
		// item is unchanged.
		for (LHFeedbackItem item:mList) {
			if (!key.equals(item.getKey())) {
				item.setItemCheck(false);
			}else{
				mCurrentCheckedItem = item;
			}
		}
		
	}

	View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback_submit: {
				// Either value is null until the GET reply has built the option list, so an early
				// click sends nothing.
				if (mCurrentCheckedItem == null || mFeedbackQuestion == null) {
					return;
				}else{
					//发送请求
					/**
					 * 
					 * 	FeedbackId:(int)//标识  req
						Contact:(string)  //联系方式 opt 
						PostUser:(string)//请求发起的用户名 req 已登录时为登录名
						OptionKey:(string)//选项值 req
						Content:(string)//扩展填写的内容 opt
					 */
					RequestParams rp = new RequestParams();
					// FeedbackId and OptionKey are sent in every post; Contact and Content only in
					// some cases.
					rp.put("FeedbackId", mFeedbackQuestion.getId());
					// A logged-in user's name fills both Contact and PostUser.
					if (ConfigInfo.isUserLogined) {
						rp.put("Contact", ConfigInfo.name);
						rp.put("PostUser", ConfigInfo.name);
					}else{
						// Posts without a login send a fixed PostUser value and no Contact.
						rp.put("PostUser", "\ufffd\u03bf\ufffd");
					}
					rp.put("OptionKey", mCurrentCheckedItem.getKey());
					// Extra text is sent only when the chosen option is expanded.
					if (mCurrentCheckedItem.isExpand()) {
						rp.put("Content", mCurrentCheckedItem.getExpandContent());
					}
					/**
					 * 发送请求
					 */
					AsyncTaskHelper.mHttpClient.post(ConfigInfo.getSendFeedBackInfoUrl(), rp, new FeedBackSendResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_SUBMIT_FEEDBACK));
					/**
					 * 设置按钮 为不可用
					 */
					mSubmitBtn.setEnabled(false);
					// The button stays disabled while the post is pending, which blocks duplicate
					// submits. It is enabled again when the server answers with State false or the
					// post fails.
					mSubmitBtn.setBackgroundResource(R.drawable.feedback_submit_disable_shape);
				}

			}
		

				break;

			default:
				break;
			}

		}
	};

	CompoundButton.OnCheckedChangeListener mOnChechChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				int id = buttonView.getId();
			}

		}
	};
}
