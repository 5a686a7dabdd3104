/*
 * Builds a swipeable guide from the InfoDetailByStep passed in the arguments. The pages are a
 * description page, an optional materials page, one page per step across the step groups, an
 * optional notices page, and a closing impression page with vote buttons. The pages are collected
 * in mViews and handed to GuidePagerAdapter. Each page carries a string tag that onPageChange
 * reads to retitle, and to show or hide, the top banner views borrowed from the hosting
 * StepActivity. frontStep counts the pages before the first step, so step numbers and pager
 * indices can be converted both ways. A vote is posted over HTTP, remembered in shared
 * preferences, and reported to the activity through notifImpressionNumChange.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.util.PhoneUtil;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.LoginActivity;
import com.obsatix.smallassistant.phone.activity.StepActivity;
import com.obsatix.smallassistant.phone.adapter.GuidePagerAdapter;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.InfoDetailByStep;
import com.obsatix.smallassistant.phone.entity.InfoDetailMaterial;
import com.obsatix.smallassistant.phone.entity.InfoDetailNotice;
import com.obsatix.smallassistant.phone.entity.InfoDetailStepGroup;
import com.obsatix.smallassistant.phone.widget.LHCircleBgIcon;
import com.obsatix.smallassistant.phone.widget.LHImageView;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetailStepFragment extends BaseFragment{

	private static final String TAG = "HelpDetailStepFragment";

	/**
	 * Returns a fragment with no arguments; the caller must set the arguments before onCreateView,
	 * or the pager is never built and the view stays empty.
	 */
	public static HelpDetailStepFragment getInstance(){
		return new HelpDetailStepFragment();
	}

	private InfoDetailStepGroup[] mGroups;
	private InfoDetailNotice[] mNotices;
	private InfoDetailByStep mBundleEntity;
	private ViewPager mViewPager;
	private GuidePagerAdapter mViewPagerAdapter;
	private View mGuideBackView;
	private TextView mImpressionGoodNumTxt,mImpressionBadNumTxt;
	private TextView mGroupTitleTxt,mCurrentPageNumTxt,mTotalPageNumTxt;
	private LHCircleBgIcon mShareBtn,mOffLineBtn;
	private View mPageNumContainer;
	private View mImpressionGoodBtn,mImpressionBadBtn;
	/**
	 * Vote counts copied from the entity in initLayout; the one matching the vote side is
	 * pre-incremented after a successful vote.
	 */
	private int mGoodNum,mBadNum;
	/**
	 * Side of the last vote click, set in mImpressClickEvent and read later by the response
	 * handler and notifImpressionNumChange.
	 */
	private boolean isGood;
	/**
	 * Zero-based step index to open, counted from the first step page; -1 means no jump.
	 */
	private int mWantedPos = -1;
	private String mId;
	private float mDip;
	private ArrayList<View> mViews;
	/**
	 * Number of pages before the first step: 1 for the description page, raised to 2 when a
	 * materials page is added.
	 */
	private int frontStep = 1;
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.step_guide_fragment_layout,null);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mId = bundle.getString("info_id");
			mWantedPos = bundle.getInt("position_want_to", -1);
			// When a bundle is present, its "step_detail" entry is cast without a check and its
			// config is dereferenced at once. The layout is built only when the step groups are
			// non-null.
			mBundleEntity = (InfoDetailByStep) bundle.getSerializable("step_detail");
			mGroups = mBundleEntity.getConfig().getStepGroup();
			mNotices = mBundleEntity.getConfig().getNotices();			
			if (mGroups != null) initLayout(rootView);
		}
		return rootView;
	}

	/**
	 * Before initLayout has built the pager, this only stores pos; initLayout applies it at the
	 * end. Example: with a materials page (frontStep 2), pos 0 selects pager page 2, the first
	 * step.
	 */
	public void setWantedPos(int pos) {
		mWantedPos = pos;
		if (mViewPager != null) mViewPager.setCurrentItem(mWantedPos + frontStep);
	}
	
	private void initLayout(View rootView) {
		// The host must be a StepActivity, because this fragment drives that activity's banner
		// title, page counter, and share and offline buttons from onPageSelected.
		StepActivity myActivity = (StepActivity) getActivity();
		mGroupTitleTxt = myActivity.mTopBannerTitle;
		mCurrentPageNumTxt = myActivity.mTopBannerCurrentPage;
		mTotalPageNumTxt = myActivity.mTopBannerTotalPage;
		mPageNumContainer = myActivity.mTopBannerPageNumContainer;
		mShareBtn = myActivity.mTopBannerShare;
		mOffLineBtn = myActivity.mTopBannerOffLine;
		mCurrentPageNumTxt.setText("1");
		mViews = new ArrayList<View>();
		
		//step head
		View discriptGuideItemRootView = getActivity().getLayoutInflater().inflate(R.layout.step_guide_notice_item, null);
		// These tags are the only way onPageSelected tells the page kinds apart, so a new page
		// kind needs a matching branch there.
		discriptGuideItemRootView.setTag("discription");
		
		View discriptView = getActivity().getLayoutInflater().inflate(R.layout.step_guide_disc_item, null);
		TextView textv = (TextView) discriptView.findViewById(R.id.notice_item_description);
		textv.setTextColor(Color.WHITE);
		textv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textv.setText(mBundleEntity.getDescription());
		float dip = PhoneUtil.getDip(getActivity());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels; with dip 2.0 they become 30px at the
		// sides and 120px at the top.
		llp.setMargins((int) (15*dip), (int) (60*dip), (int) (15*dip), (int) (15*dip));
		discriptView.setLayoutParams(llp);
		((LinearLayout)discriptGuideItemRootView.findViewById(R.id.step_guid_notic_container)).addView(discriptView);
		mViews.add(discriptGuideItemRootView);
		
		//step material
		InfoDetailMaterial material = mBundleEntity.getConfig().getMaterial();
		if(material != null){
			InfoDetailMaterial.MaterialItem[] items = material.getItems();
			if (items != null && items.length != 0) {
				View meterialGuideItemRootView = getActivity().getLayoutInflater().inflate(R.layout.step_guide_notice_item, null);
				int i = 0;
				for(InfoDetailMaterial.MaterialItem item : items){
					View itemView = getActivity().getLayoutInflater().inflate(R.layout.material_item, null);
					TextView name = (TextView) itemView.findViewById(R.id.material_name);
					TextView weight = (TextView) itemView.findViewById(R.id.material_weight);
					name.setText(item.getName());
					name.setTextColor(Color.WHITE);
					name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					weight.setText(item.getWeight());
					weight.setTextColor(Color.WHITE);
					weight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					LinearLayout.LayoutParams meterllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (50*dip));
					int marginTop = 5;
					// Only the first material row gets a 45dp top gap, and the others get 5dp.
					// With dip 1.5 that is (int)67.5 = 67px for the first row and 7px for the
					// rest.
					if(i == 0)marginTop = 45;
					meterllp.setMargins((int) (15*dip), (int) (marginTop*dip), (int) (15*dip), (int) (15*dip));
					itemView.setLayoutParams(meterllp);
					((LinearLayout)meterialGuideItemRootView.findViewById(R.id.step_guid_notic_container)).addView(itemView);
					i++;
				}
				meterialGuideItemRootView.setTag("material");
				mViews.add(meterialGuideItemRootView);
				// Set only when the materials page is really added, so the step numbering stays
				// right when there are no materials.
				frontStep = 2;
			}
		}
		
		//step
		for (int i = 0; i < mGroups.length; i++) {
			InfoDetailStepGroup.Step steps[] = mGroups[i].getSteps();
			// getSteps() is iterated directly, so each group is expected to return a non-null
			// array.
			for (InfoDetailStepGroup.Step step : steps) {
				View inner = getActivity().getLayoutInflater().inflate(R.layout.step_guide_item,null);
				LHImageView imgv = (LHImageView) inner.findViewById(R.id.guide_step_img);
				TextView txtv = (TextView) inner.findViewById(R.id.guide_step_content);
				float physicalWidth = PhoneUtil.getScreenWidth(getActivity());
				// Asks for the image at the screen width; a 1080-pixel-wide screen gives
				// "?width=1080&mode=crop" appended to the attachment URL.
				imgv.setUrl(step.AttachmentUrl+"?width="+((int)physicalWidth) + "&mode=crop");
				txtv.setText(step.Content);
				LinearLayout quoteContainer = (LinearLayout) inner.findViewById(R.id.guide_quote_container);
				InfoDetailStepGroup.Quote quotes[] = step.Quotes;
				if (quotes != null && quotes.length != 0) {
					quoteContainer.setVisibility(View.VISIBLE);
					for (int k = 0; k < quotes.length; k++) {
						View quoteItemView = getActivity().getLayoutInflater().inflate(R.layout.quote_item_guide, null);
						TextView quoteDisc = (TextView) quoteItemView.findViewById(R.id.guide_step_quote);
						String quoteTitle = quotes[k].Title;
						SpannableString sp = new SpannableString(quoteTitle);  
						sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, quoteTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The URLSpan only makes the text look like a link. Navigation is done by
						// the click listener below, which reads the quoted step's id back from the
						// view tag.
						sp.setSpan(new URLSpan("/"), 0, quoteTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						quoteDisc.setText(sp);
						quoteDisc.setTag(quotes[k].stepId);
						quoteDisc.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),StepActivity.class);
								intent.putExtra("info_id",(String)v.getTag());
								// The new StepActivity gets the quoted id with an empty title and
								// cover.
								intent.putExtra("info_title","");
								intent.putExtra("info_cover","");
								startActivity(intent);
							}
						});
						quoteContainer.addView(quoteItemView);
					}
				}
				inner.setTag("step");
				mViews.add(inner);
			}
		}

		//notice
		if (mNotices != null && mNotices.length != 0) {
			View noticeGuideItemRootView = getActivity().getLayoutInflater().inflate(R.layout.step_guide_notice_item, null);
			for (int i = 0; i < mNotices.length; i++) {
				// Notices are numbered from 1, so the first one reads "(1) " followed by its
				// content.
				String content = "(" + (i + 1) + ") " + mNotices[i].getContent();
				View noticeView = fillInner(content);
				((LinearLayout)noticeGuideItemRootView.findViewById(R.id.step_guid_notic_container)).addView(noticeView);
			}
			noticeGuideItemRootView.setTag("notice");
			mViews.add(noticeGuideItemRootView);
		}

		//impresstion
		View impressionGuideItemView = getActivity().getLayoutInflater().inflate(R.layout.step_guide_impression_item, null);
		mGuideBackView = impressionGuideItemView.findViewById(R.id.guide_retuen_btn);
		mGuideBackView.setOnClickListener(mGuideReturnEvent);

		mImpressionGoodNumTxt = (TextView) impressionGuideItemView.findViewById(R.id.impression_good_num);
		mImpressionBadNumTxt = (TextView) impressionGuideItemView.findViewById(R.id.impression_bad_num);
		mGoodNum = mBundleEntity.getGood();
		mBadNum = mBundleEntity.getBad();
		mImpressionGoodNumTxt.setText("( " + mGoodNum + " )");
		mImpressionBadNumTxt.setText("( " + mBadNum + " )");
		
		mImpressionGoodBtn = impressionGuideItemView.findViewById(R.id.impression_good_btn);
		mImpressionBadBtn = impressionGuideItemView.findViewById(R.id.impression_bad_btn);
		
		mImpressionGoodBtn.setOnClickListener(mImpressClickEvent);
		mImpressionBadBtn.setOnClickListener(mImpressClickEvent);
		impressionGuideItemView.setTag("impression");
		mViews.add(impressionGuideItemView);
		
		//initialize
		mViewPager = (ViewPager) rootView.findViewById(R.id.guide_pager);
		// ViewPager takes this margin in pixels, not dp.
		mViewPager.setPageMargin(20);
		mViewPagerAdapter = new GuidePagerAdapter(getActivity(),mBundleEntity,mViews);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPagerAdapter.notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(onPageChange);//change view
		
		mGroupTitleTxt.setText(mBundleEntity.getTitle());
		// The total page number shown comes from the adapter's mStepCount, not from the size of
		// mViews.
		mTotalPageNumTxt.setText(mViewPagerAdapter.mStepCount+"");
		
		// A negative mWantedPos leaves the pager on the description page.
		if(mWantedPos >= 0) mViewPager.setCurrentItem(mWantedPos + frontStep);
	}

	private View fillInner(String content) {
		View noticeView = getActivity().getLayoutInflater().inflate(R.layout.notice_item, null);
		TextView textv = (TextView) noticeView.findViewById(R.id.notice_item_description);
		textv.setTextColor(Color.WHITE);
		textv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textv.setText(content);
		float dip = PhoneUtil.getDip(getActivity());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (80*dip));
		llp.setMargins((int) (15*dip), (int) (15*dip), (int) (15*dip), (int) (15*dip));
		noticeView.setLayoutParams(llp);
		return noticeView;
	}

	public void notifImpressionNumChange(int num) {
		// A non-negative num updates the count on the side given by isGood and forwards it to
		// StepActivity. The -1 sent on the already-voted path skips that step. In both cases both
		// counts are greyed and both buttons are disabled, so this page accepts no further vote.
		if (num >= 0) {
			if (isGood) {
				mImpressionGoodNumTxt.setText("( " + num + " )");
			} else {
				mImpressionBadNumTxt.setText("( " + num + " )");
			}
			// the info's page under the guide counts on the same side
			((StepActivity) getActivity()).isGood = isGood;
			((StepActivity) getActivity()).notifImpressionNumChange(num);
		}
		mImpressionGoodNumTxt.setTextColor(0xFFbbbbbb);
		mImpressionBadNumTxt.setTextColor(0xFFbbbbbb);
		mImpressionGoodBtn.setEnabled(false);
		mImpressionBadBtn.setEnabled(false);
	}

	/**
	 * Its handleMessage is empty, so messages sent to it are dropped.
	 */
	public class HelpDetailUIHandler extends BaseFragment.BaseUIHandler {
		public HelpDetailUIHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
		}

	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {/* Do nothing */
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {/* Do nothing */
		}

		@Override
		public void onPageSelected(int position) {
			// position indexes mViews, the same list given to the adapter, so pager order and list
			// order match.
			String tag = (String) mViews.get(position).getTag();
			if("discription".equals(tag)){
				mGroupTitleTxt.setVisibility(View.VISIBLE);
				mGroupTitleTxt.setText(mBundleEntity.getTitle());
				mPageNumContainer.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				mOffLineBtn.setVisibility(View.GONE);
			}else if("material".equals(tag)){
				mGroupTitleTxt.setVisibility(View.VISIBLE);
				mGroupTitleTxt.setText("准备");
				mPageNumContainer.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				mOffLineBtn.setVisibility(View.GONE);
			}else if("step".equals(tag)){
				mGroupTitleTxt.setVisibility(View.VISIBLE);
				// Turns the pager index into a 1-based step number; with frontStep 2, position 2
				// is step 1.
				int currentStepNum = position - frontStep + 1;
				String groupTitle = "";
				int sum = 0;
				// Walks a running total of step counts to find the owning group. With groups of 3
				// and 4 steps and step 5: i=0 gives sum 3 and no match; i=1 gives sum 7, and 3 < 5
				// <= 7, so the title of group 1 is used. If nothing matches, the title stays
				// empty.
				for (int i = 0; i < mGroups.length; i++) {
					sum += mGroups[i].getSteps().length;
					if (i > 0 && currentStepNum <=sum
							&& currentStepNum > sum - mGroups[i].getSteps().length) {
						groupTitle = mGroups[i].getTitle();
						break;
					} else if(i == 0 && currentStepNum <=sum){//only for step group list
						groupTitle = mGroups[0].getTitle();
						break;
					}
				}
				mGroupTitleTxt.setText(groupTitle);
				mPageNumContainer.setVisibility(View.VISIBLE);
				mCurrentPageNumTxt.setText(""+currentStepNum);
				mShareBtn.setVisibility(View.GONE);
				mOffLineBtn.setVisibility(View.GONE);
			}else if("notice".equals(tag)){
				mGroupTitleTxt.setVisibility(View.VISIBLE);
				mGroupTitleTxt.setText("注意");
				mPageNumContainer.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				mOffLineBtn.setVisibility(View.GONE);
			}else if("impression".equals(tag)){
				mGroupTitleTxt.setVisibility(View.GONE);
				mPageNumContainer.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.VISIBLE);
				mOffLineBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnClickListener mImpressClickEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaves this screen first and then opens login for a vote; the result goes to
			// the activity, since this fragment is gone by then.
			if (!ConfigInfo.isUserLogined) {
				Toast.makeText(getActivity(), "请登录后评论", Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class),
						LHBaseActivity.REQUEST_FOR_LOGIN_IMPRESSION);
			} else {
				// Only the two vote buttons share this listener; the clicked id sets the side for
				// the request and the response.
				switch (v.getId()) {
				case R.id.impression_good_btn:
					isGood = true;
					break;
				case R.id.impression_bad_btn:
					isGood = false;
					break;
				default:break;
				}
				// The key joins the access token and the info id, so the record is kept per token
				// and per item.
				boolean isImpressioned = getActivity().getSharedPreferences("impression_info", Context.MODE_PRIVATE).getBoolean(ConfigInfo.token + mId, false);
				if (isImpressioned) {
					Toast.makeText(getActivity(), "您已经评论过了", Toast.LENGTH_SHORT).show();
					notifImpressionNumChange(-1);
				} else {
					RequestParams rp = new RequestParams();
					rp.put("Id", mId);
					rp.put("Good", Boolean.valueOf(isGood));
					rp.put("AccessToken", ConfigInfo.token);
					// The result arrives asynchronously in mImpressionResponseHandler, which uses
					// isGood as it is then.
					AsyncTaskHelper.mHttpClient.post(getActivity(), ConfigInfo.getImpressionUrl(), rp, mImpressionResponseHandler);
				}
			}
		}
	};

	private View.OnClickListener mGuideReturnEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	};

	private LHHttpResponseHandler mImpressionResponseHandler = new LHHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.v("impressionResp-------", response.toString());
			// The response may arrive after the fragment has left its activity; in that case
			// nothing is updated or stored.
			if (getActivity() == null) {
				return;
			}
			try {
				boolean state = response.getBoolean("State");
				String message = response.getString("Message");
				if (state) {
					if (isGood) {
						// The pre-increment updates the stored count before it is shown; a count
						// of 12 becomes "( 13 )".
						notifImpressionNumChange(++mGoodNum);
					} else {
						notifImpressionNumChange(++mBadNum);
					}
				} else {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
				// Runs after any parsed response, including one with State false, so from then on
				// a further click takes the already-voted path.
				getActivity().getSharedPreferences("impression_info", Context.MODE_PRIVATE).edit().putBoolean(ConfigInfo.token + mId, true).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// On failure nothing is shown or stored, and the buttons stay enabled for another try.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}
	};

	@Override
	public void onResume() {
		// The page-start call here and the page-end call in onPause mark the same page label, so
		// each visible period is tracked once.
		MobclickAgent.onPageStart("内容页面");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("内容页面");
		super.onPause();
	}
}
