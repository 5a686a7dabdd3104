/*
 * Shows one step-by-step help item: it loads the item's detail JSON over HTTP, or from offline
 * storage through AsyncTaskHelper, and falls back to the offline copy when the HTTP request fails.
 * parseInfo turns the JSON into mEntity and then builds the scrolling detail layout: cover,
 * materials, step groups, notices and the good/bad rating. Tapping a step or the jump button adds
 * HelpDetailStepFragment over the detail, and onBackPressed undoes those banner changes. mEntity,
 * mItem, isFavorite and the vote counters are shared by the click handlers, so most handlers only
 * work once parseInfo has run. Favorite state and download requests go through the offline
 * download service and the favorite URL.
 */
package com.obsatix.smallassistant.phone.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.function.util.PhoneUtil;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.adapter.holder.CategrayPageListItemHolder;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteSetFeedback;
import com.obsatix.smallassistant.phone.entity.InfoDetailByStep;
import com.obsatix.smallassistant.phone.entity.InfoDetailMaterial;
import com.obsatix.smallassistant.phone.entity.InfoDetailNotice;
import com.obsatix.smallassistant.phone.entity.InfoDetailStepGroup;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.phone.fragment.HelpDetailStepFragment;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;
import com.obsatix.smallassistant.phone.widget.LHCircleBgIcon;
import com.obsatix.smallassistant.phone.widget.LHImageView;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.phone.widget.LHScrollView;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHShareUtil;
import com.obsatix.smallassistant.util.LHUIHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分步帮助-详情 显示视图
 */
public class StepActivity extends LHBaseActivity{

	/**
	 * View id of the container that setFragment adds the step fragment into; it is the only
	 * fragment target used here.
	 */
	private static final int CONTENT_ID = R.id.guid_container;

	private static final String TAG = "HelpDetailActivity";

	private Context mContext;
	private ImageLoadUtil mImageLoadUtil;

	/**
	 * mId, mTitle and mCover come from the intent extras "info_id", "info_title" and "info_cover",
	 * defaulting to empty strings; they stay null when the intent has no extras at all.
	 */
	private String mId;
	private String mTitle;
	private String mCover;

	/**
	 * Small record of id, title and cover that is handed to the offline download service and to
	 * the favorite checks; parseInfo overwrites its fields with the server values.
	 */
	private CategroyItem2 mItem;

	/**
	 * Density factor set at the start of fillLayout and used to turn dp sizes into pixels, e.g. a
	 * 45 dp row with mDip 2.0 becomes 90 px.
	 */
	private float mDip;

	/** 是否为离线模式(默认为在线) */
	private boolean isOffline = false;

	private LHScrollView mScrollView;
	private View mContainer;
	private View mTopBanner;

	/** 左上返回按钮 */
	public LHCircleBgIcon mTopBannerBack;
	/** 图片 */
	private LHImageView mTopImg;
	/** 标题 */
	private TextView mTitleTxt;
	/** 描述 */
	private TextView mDescriptionTxt;

	/** 展开材料按钮 */
	private ImageButton mExpandButton;
	/** 材料显示布局 */
	private LinearLayout mMaterialsView;
	/** 步骤内容显示布局 */
	private LinearLayout mStepContentView;
	/** 材料全部布局,为了统一设置可见与否  */
	private View mMaterialViewContainer;

	/** 跳转到分步视图按钮 */
	private View mJumpToGuideBtn;

	/** 上方离线按钮 */
	public LHCircleBgIcon mTopBannerOffLine;
	/** 上方分享按钮 */
	public LHCircleBgIcon mTopBannerShare;
	/** 上方收藏按钮 */
	public LHCircleBgIcon mTopBannerCollection;

	public View mTopBannerBtnContainer;
	public View mTopBannerPageNumContainer;

	public TextView mTopBannerTitle;

	public TextView mTopBannerTotalPage;
	public TextView mTopBannerCurrentPage;

	/** 评价数显示及评价按钮 */
	public TextView mImpressionGoodNumTxt;
	public TextView mImpressionBadNumTxt;
	public View mImpressionGoodBtn;
	public View mImpressionBadBtn;

	private CategrayPageListItemHolder mLaunchedItemHolder;

	public static LHRadioButton mLaunchedItemCollectionBtn;
	/**
	 * Global index of the tapped step, read from the step view's tag; -1 tells the fragment to
	 * start at the first step.
	 */
	private int mPostionWantTo = -1;	//想要跳转到的step值

	/**
	 * Read once from the static ConfigInfo.currentCategroyId when the activity object is created,
	 * not when it is shown.
	 */
	private String mCategroyId = ConfigInfo.currentCategroyId;	//当前栏目id

	AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView runs, because initView looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_main_layout);
		mContext = this;

		setCustomActionBarEnable(true);
		mCustomActionTitle.setText("");
		setCustomButtom(CustomActionButtonType.SHARE, CustomActionButtonType.COLLECTION);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mId = bundle.getString("info_id", "");
			mTitle = bundle.getString("info_title", "");
			mCover = bundle.getString("info_cover", "");
			isOffline = bundle.getBoolean("is_offline", false);
			// An ImageLoadUtil exists only in offline mode; fillLayout's offline image branch is
			// the only code that uses it.
			if(isOffline){
				mImageLoadUtil = new ImageLoadUtil();
			}
			mItem = new CategroyItem2();
			mItem.setId(mId);
			mItem.setTitle(mTitle);
			mItem.setCover(mCover);
		}

		// Runs after the extras are read, because it starts the detail load with mId and needs
		// isOffline to choose between network and offline storage.
		initView();			// 初始化View,并准备数据

		// The platform action bar is hidden; the layout's own top banner with its round icons
		// takes its place.
		getActionBar().hide();
	}

	/** 初始化View,并加载准备数据 */
	private void initView(){

		mScrollView = (LHScrollView) findViewById(R.id.step_main_root_scrlv);
		mTopBanner = findViewById(R.id.step_main_top_banner);
		mScrollView.setOnScrollToEdgeListener(onScrollToEdgeListener);

		mContainer = findViewById(R.id.step_main_container);

		mTopImg = (LHImageView) findViewById(R.id.step_top_img);
		mTitleTxt = (TextView) findViewById(R.id.step_title);
		mDescriptionTxt = (TextView) findViewById(R.id.step_description);

		mExpandButton = (ImageButton) findViewById(R.id.step_meterial_expand_btn);
		mMaterialsView = (LinearLayout) findViewById(R.id.step_material);
		mStepContentView = (LinearLayout) findViewById(R.id.step_content);
		mMaterialViewContainer = findViewById(R.id.step_material_container);

		mJumpToGuideBtn = findViewById(R.id.step_jump_to_step);

		mTopBannerTitle = (TextView) findViewById(R.id.step_top_item_title);

		mTopBannerBack = (LHCircleBgIcon)findViewById(R.id.step_top_item_back);

		mTopBannerOffLine = (LHCircleBgIcon)findViewById(R.id.step_top_item_offline);
		mTopBannerShare = (LHCircleBgIcon)findViewById(R.id.step_top_item_share);
		mTopBannerCollection = (LHCircleBgIcon)findViewById(R.id.step_top_item_collection);
		mTopBannerCurrentPage = (TextView) findViewById(R.id.step_current_page);
		mTopBannerTotalPage = (TextView) findViewById(R.id.step_totle_page);
		mTopBannerBtnContainer = findViewById(R.id.step_btn_container);
		mTopBannerPageNumContainer = findViewById(R.id.step_pagenum_container);


		// Both animations must be loaded before the expand button is wired in fillLayout, since
		// its listener uses them.
		mAnimFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in); //产生动画
		mAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out); //产生动画

		// The online request asks for the detail of mId with an image size argument; its failure
		// handler falls back to the offline check, whose result comes back to mHandler as message
		// 18.
		if(!isOffline){
			AsyncTaskHelper.mHttpClient.get(this, ConfigInfo.getInfoDetailUrl(mId, "", "1024*768"),
					mResponseHandler);
		}else{
			AsyncTaskHelper.asyncOfflineCheck(this, mId, mHandler);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "HelpDetailActivity onConfiguration changed!");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Analytics resume and pause calls are paired with onPause so each visit to this screen is
		// counted as a session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops the holder reference so it is not kept past the activity's end.
		mLaunchedItemHolder = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so no options menu entries appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A back stack entry exists only while the step fragment added by setFragment is shown;
		// this branch reverses what setFragment did (shows the detail, restores the banner icons
		// and hides the page counter) instead of finishing the activity.
		if(getFragmentManager().getBackStackEntryCount() > 0){
			setCustomButtom(CustomActionButtonType.SHARE, CustomActionButtonType.COLLECTION);

			mContainer.setVisibility(View.VISIBLE);
			getFragmentManager().popBackStack();

			mTopBanner.setBackgroundColor(Color.TRANSPARENT);
			mTopBannerShare.setVisibility(View.VISIBLE);
			mTopBannerOffLine.setVisibility(View.VISIBLE);
			mTopBannerCollection.setVisibility(View.VISIBLE);

			mTopBannerPageNumContainer.setVisibility(View.GONE);
			mTopBannerTitle.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/** iniView中的mResponseHandler回调方法，用以填充视图 */
	private LHHttpResponseHandler mResponseHandler = new LHHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// A successful response goes straight to parseInfo, which builds the whole layout from
			// it.
			parseInfo(response);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// On network failure the offline copy, if any, is tried instead; it arrives as message
			// 18 below.
			AsyncTaskHelper.asyncOfflineCheck(StepActivity.this, mId, mHandler);
		}
	};

	/** 处理异步加载(离线详情、收藏检测)的结果 */
	private LHUIHandler mHandler = new LHUIHandler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 18 carries the detail JSON as a String in msg.obj; message 16 carries a
			// Boolean favorite flag; any other code is ignored.
			switch(msg.what){
			case 18:		// 加载详情实体
				String jsonStr = (String)msg.obj;
				System.out.println(jsonStr);
				JSONObject json;
				// If the stored text is not valid JSON, the exception is only printed and the
				// detail layout is never built.
				try {
					json = new JSONObject(jsonStr);
					parseInfo(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					System.out.println(jsonStr);
				}
				break;
			case 16:	// 更改收藏Icon
				// Keeps isFavorite in step with the icon, so the next touch on the collection icon
				// toggles from the state the check returned.
				boolean isFav = (Boolean) msg.obj;
				if(isFav){
					mTopBannerCollection.setImageResource(R.drawable.collection_checked);
					isFavorite = true;
				}else{
					mTopBannerCollection.setImageResource(R.drawable.action_collection);
					isFavorite = false;
				}
				break;
			default:
				break;
			}
		}
	};
	/** 点击材料展开或合并 */
	private View.OnClickListener mExpandClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The toggle is decided by the material list's current visibility: visible fades out,
			// otherwise it is shown at once.
			int vis = mMaterialsView.getVisibility();
			if(vis == View.VISIBLE){
				mExpandButton.setImageResource(R.drawable.close_step_btn);
				mMaterialsView.startAnimation(mAnimFadeOut);
				// GONE is set 200 ms later so the fade-out can run on the still visible view
				// before the list collapses.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						mMaterialsView.setVisibility(View.GONE);
					}}, 200);
			}else{
				mExpandButton.setImageResource(R.drawable.expand_step_btn);
				mMaterialsView.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
					}}, 200);
			}
		}
	};

	/** 向底部添加内容 */
	private void fillLayout(){
		// Requires mEntity from parseInfo; every section below reads from it, and getConfig() is
		// dereferenced without a null check.
		mDip = PhoneUtil.getDip(StepActivity.this);

		mTopBannerBack.setImageResource(R.drawable.back);
		mTopBannerBack.setBgColor(0x7f000000);
		mTopBannerBack.setIconPadding(20, 0, 0, 0);

		mTopBannerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mTopBannerOffLine.setImageResource(R.drawable.action_download);
		mTopBannerOffLine.setBgColor(Color.TRANSPARENT);
		mTopBannerOffLine.setIconPadding(0, 10, 0, 0);

		mTopBannerShare.setImageResource(R.drawable.top_banner_share);
		mTopBannerShare.setBgColor(Color.TRANSPARENT);
		mTopBannerShare.setIconPadding(0, 10, 0, 0);

		mTopBannerCollection.setImageResource(R.drawable.action_collection);
		mTopBannerCollection.setBgColor(Color.TRANSPARENT);

		// 根据手机dip(像素密度)不同,设置请求图片的大小
		mTopImg.setUrl(mEntity.getCover()+"?height="+(mDip*200.0F)+"&mode=crop");
		mTitleTxt.setText(mEntity.getTitle());
		mDescriptionTxt.setText(mEntity.getDescription());

		// 初始化 材料视图
		InfoDetailMaterial material = mEntity.getConfig().getMaterial();
		// The material section stays at its layout default unless the entity has at least one
		// material item; only then is the container shown.
		if(material != null){
			InfoDetailMaterial.MaterialItem[] items = material.getItems();
			if(items != null && items.length != 0){
				mMaterialViewContainer.setVisibility(View.VISIBLE);
				for (InfoDetailMaterial.MaterialItem item : items) {
					View itemView = getLayoutInflater().inflate(R.layout.material_item, null);
					TextView name = (TextView) itemView.findViewById(R.id.material_name);
					TextView weight = (TextView) itemView.findViewById(R.id.material_weight);

					name.setText(item.getName());
					weight.setText(item.getWeight());

					// Each material row is 45 dp high with 10 dp margins on the left, top and
					// right and none at the bottom.
					LinearLayout.LayoutParams meterllp =  new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.MATCH_PARENT, (int)(45*mDip));
					meterllp.setMargins((int)(10*mDip), (int)(10*mDip), (int)(10*mDip), (int)(0*mDip));
					itemView.setLayoutParams(meterllp);
					mMaterialsView.addView(itemView);
				}
			}
		}

		// 初始化 步骤包
		InfoDetailStepGroup[] stepGroup = mEntity.getConfig().getStepGroup();
		if(stepGroup != null && stepGroup.length != 0){
			// count runs across all groups, so step views are tagged 0, 1, 2 and so on in display
			// order; that tag becomes position_want_to for the fragment.
			int count = 0;
			for (InfoDetailStepGroup step : stepGroup) {
				String title = step.getTitle();
				Log.v(TAG, title);
				// 步骤包 标题
				View titleView = getLayoutInflater().inflate(R.layout.step_item_title, null);
				TextView groupTitleTxt = (TextView) titleView.findViewById(R.id.step_title_name);
				groupTitleTxt.setText(title);
				mStepContentView.addView(titleView);

				// 初始化 步骤组(集合)内容
				InfoDetailStepGroup.Step[] steps = step.getSteps();
				if(steps != null && steps.length != 0){
					for(int i = 0; i < steps.length; i++){
						View stepView = getLayoutInflater().inflate(R.layout.step_item, null);
						// The text is prefixed with the 1-based number; the size and colour spans
						// cover the first two characters, e.g. "1.Mix" styles "1.", while for step
						// 10 they cover "10".
						SpannableStringBuilder spannBuilder = new SpannableStringBuilder((i+1)+"."+steps[i].Content);
						AbsoluteSizeSpan span = new AbsoluteSizeSpan(75);
						spannBuilder.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ForegroundColorSpan spanColor = new ForegroundColorSpan(mContext.getResources()
								.getColor(R.color.black));
						spannBuilder.setSpan(spanColor, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						((TextView)stepView.findViewById(R.id.step_item_description)).setText(spannBuilder);

						// 初始化 步骤集合中每一个Step的图片
						NetWorkImageView imgv = ((NetWorkImageView)stepView.findViewById(R.id.step_item_img));
						// Step images are drawn with rounded corners of radius 10 in both
						// directions.
						imgv.isShowRoundCorner = true;
						imgv.xRadius = 10;
						imgv.yRadius = 10;

						// 根据离线及在线来加载 / 设置图片
						if(isOffline){
							// Offline, the image key is the last path segment without its query,
							// e.g. ".../img/a.jpg?w=1" becomes "a.jpg"; memory is tried first,
							// then the external cache, and the null_bg placeholder is used when
							// both miss.
							String imgName = steps[i].AttachmentUrl.substring(steps[i].AttachmentUrl.lastIndexOf("/")+1);
							imgName = imgName.contains("?") ? imgName.substring(0, imgName.indexOf("?")) : imgName;
							Bitmap img;
							if((img = mImageLoadUtil.getImageFromMemory(imgName))
									!= null){
							}else if((img = mImageLoadUtil.getImageFromExternalCache(imgName))
									!= null){
							}else{
								img = null;
							}

							if(img != null){
								imgv.setImageBitmap(img);
							}else{
								imgv.setImageResource(R.drawable.null_bg);
							}
						}else{
							// Online, the size asked for scales with density, e.g. mDip 1.5 gives
							// width=165.0 and height=135.0, with null_bg shown until the image
							// loads.
							imgv.loadBitmap(steps[i].AttachmentUrl+"?width="+(mDip*110.0F)+"&height="
									+(mDip*90.0F)+"&mode=crop", R.drawable.null_bg);
						}

						// 初始化 步骤集合中每一个Step的引用
						InfoDetailStepGroup.Quote[] quotes = steps[i].Quotes;
						if(quotes != null && quotes.length != 0){
							LinearLayout quoteContainer = (LinearLayout) stepView.findViewById(R.id.step_item_quote_container);
							for(int k = 0; k < quotes.length; k++){
								View quoteItemView = getLayoutInflater().inflate(R.layout.quote_item, null);
								TextView quoteDisc = (TextView) quoteItemView.findViewById(R.id.quote_item_description);
								String quoteTitle = quotes[k].Title;
								SpannableString sp = new SpannableString(quoteTitle);
								// The italic and URL spans only make the title look like a link;
								// the tap itself is handled by the view's click listener, which
								// reads the quoted step id from the tag.
								sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, quoteTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								sp.setSpan(new URLSpan("/"), 0, quoteTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								quoteDisc.setText(sp);

								quoteDisc.setTag(quotes[k].stepId);
								quoteDisc.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens another StepActivity for the quoted item, with
										// empty title and cover and no offline flag, so it always
										// loads online first.
										Intent intent = new Intent(StepActivity.this, StepActivity.class);
										intent.putExtra("info_id", (String)v.getTag());
										intent.putExtra("info_title", "");
										intent.putExtra("info_cover", "");
										startActivity(intent);
									}
								});

								quoteContainer.addView(quoteItemView);
							}
						}
						// ..引用 end
						LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Step rows are 15 dp from the sides with 12 dp above and below.
						llp.setMargins((int)(15*mDip), (int)(12*mDip), (int)(15*mDip), (int)(12*mDip));
						stepView.setLayoutParams(llp);
						stepView.setTag(count++);
						stepView.setOnClickListener(mStepItemClickEvent);
						mStepContentView.addView(stepView);
					}
				}
			}
		}

		// 初始化 注意事项
		InfoDetailNotice[] notices = mEntity.getConfig().getNotices();
		if(notices != null && notices.length != 0){

			LayoutInflater inflater = getLayoutInflater();
			// Inflating with a root attaches the notice title directly to the step content, ahead
			// of the numbered notices.
			inflater.inflate(R.layout.notice_item_title, mStepContentView);

			for(int i = 0; i < notices.length; i++){
				View noticeView = inflater.inflate(R.layout.notice_item, null);

				TextView textView = (TextView) noticeView.findViewById(R.id.notice_item_description);
				textView.setText((i+1)+". "+notices[i].getContent());

				// 设置布局属性
				float dip = PhoneUtil.getDip(this);
				LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.MATCH_PARENT, (int)(80*dip));
				llp.setMargins((int)(15*dip), (int)(6*dip), (int)(15*dip), (int)(6*dip));
				noticeView.setLayoutParams(llp);
				mStepContentView.addView(noticeView);
			}
		}

		// 初始化 详情评价记录相关
		mGoodNum = mEntity.getGood();
		mBadNum = mEntity.getBad();
		// With a root given, inflate returns that root (the step content layout), so the lookups
		// below search the whole content and rely on these ids being unique there.
		View impressionView = getLayoutInflater().inflate(R.layout.impression_item, mStepContentView);
		mImpressionGoodNumTxt = (TextView) impressionView.findViewById(R.id.impression_good_num);
		mImpressionGoodNumTxt.setText("( "+mGoodNum+" )");
		mImpressionBadNumTxt = (TextView) impressionView.findViewById(R.id.impression_bad_num);
		mImpressionBadNumTxt.setText("( "+mBadNum+" )");
		mImpressionGoodBtn = impressionView.findViewById(R.id.impression_good_btn);
		mImpressionGoodBtn.setOnClickListener(mImpressClickEvent);
		mImpressionBadBtn = impressionView.findViewById(R.id.impression_bad_btn);
		mImpressionBadBtn.setOnClickListener(mImpressClickEvent);

		// ...设置若干默认操作: 显示材料展开按钮, 为按钮设置点击事件
		mExpandButton.setVisibility(View.VISIBLE);
		mExpandButton.setOnClickListener(mExpandClickEvent);

		// 为收藏Icon设置点击事件
		mTopBannerCollection.setOnTouchListener(mCollectionOnTouch);

		// 上方 分享按钮 事件设置
		mTopBannerShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL stays empty if anything in its construction throws, e.g. when YMD has
				// fewer than three parts; it is built from the category id, the three date parts
				// and the item id.
				String url = "";
				try{
					url = "http://share.example/"
							+mEntity.getCategoryId()+"/"+YMD[0]+"/"+YMD[1]
									+"/"+YMD[2]+"/"+mEntity.getId()+".html";
					Log.v(TAG, "share url : "+url);
				}catch(Exception e){}
				// The title joins the item title with the top category and then either the second
				// category plus the app name or the app name alone when the second category is
				// empty.
				String shareTitle = mEntity.getTitle()+"-"+ConfigInfo.currentCategroyTop
						+"-"+(TextUtils.isEmpty(ConfigInfo.currentCategroySecord) ? "爱老帮" : ConfigInfo.currentCategroySecord+"-爱老帮");
				LHShareUtil.getInstance(StepActivity.this).setShareContent(shareTitle, url, url, mEntity.getCover());
				LHShareUtil.getInstance(StepActivity.this);
				LHShareUtil.mShareController.openShare(StepActivity.this, false);
			}
		});

		// 上方 离线按钮 事件设置
		mTopBannerOffLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection the download is refused with a message and nothing
				// is queued.
				if(!PhoneUtil.getNetWorkState(mContext)){
					Toast.makeText(mContext, R.string.nof_offline_download_msg3, Toast.LENGTH_SHORT).show();
					return;
				}
				// Ids already in the service's offline set only get a notice; otherwise the item
				// and a progress view are registered in the service's static maps under mId before
				// the service starts, and a broadcast tells listeners to refresh.
				if(LHOfflineDownloadService.offlineIds.contains(mId)){
					Toast toast = Toast.makeText(mContext, R.string.nof_offline_download_msg2, Toast.LENGTH_SHORT);
					toast.show();
				}else{
					Toast toast = Toast.makeText(mContext, R.string.nof_offline_download_msg, Toast.LENGTH_SHORT);
					toast.show();

					LHOfflineDownloadService.offlineItem.put(mId, mItem);
					LHOfflineDownloadService.offlineViews.put(mId, new LHOfflineView(mContext , mId));

					Intent intent = new Intent(mContext, LHOfflineDownloadService.class);
					intent.putExtra("detail_id", mId);
					mContext.startService(intent);

					Intent intent2 = new Intent("action_offline_progress_success");
					mContext.sendBroadcast(intent2);
				}
			}
		});
	}
	/**
	 * Year, month and day strings from the step creation date; used only to build the share URL.
	 */
	private String[] YMD;
	private InfoDetailByStep mEntity;

	/**根据返回Json数据 进行JSON->Entity的实体类转换,并从中取出数据以填充布局*/
	private void parseInfo(JSONObject response){
		// Everything else in this method and in fillLayout reads from this entity.
		mEntity = InfoDetailByStep.pareseJSON_2(response);

		// 用于处理离线、收藏内容
		mItem.setId(mEntity.getId());
		mItem.setTitle(mEntity.getTitle());
		mItem.setCover(mEntity.getCover());

		String createDate = mEntity.getStepCreateDate();
		try{
			// A default array is assigned first, so YMD stays usable if createDate is null and the
			// split throws; a date like "yyyy-MM-ddT..." splits into three parts, and parseInt
			// drops leading zeros, turning "09" into "9".
			YMD = new String[]{"2015", "9", "9"};
			YMD = createDate.split("T")[0].split("-");
			if(YMD[1] != null && !"".equals(YMD[1])){	//此处处理将09-->9、08-->8这些数据
				YMD[1] = String.valueOf(Integer.parseInt(YMD[1]));
			}
			if(YMD[2] != null && !"".equals(YMD[2])){
				YMD[2] = String.valueOf(Integer.parseInt(YMD[2]));
			}
		}catch(Exception e){
			Log.e(TAG, "StepActivity method: parseInfo(JSONObject response)  Exception throwed !");
			e.printStackTrace();
		}

		// Runs after YMD is set, since the share listener built in fillLayout reads it.
		fillLayout();

		// 直接显示元素: 详情显示View,及最上方标题Icon
		AlphaAnimation ab =new AlphaAnimation(1, 0);
		mContainer.setAnimation(ab);
		mContainer.setVisibility(View.VISIBLE);

		// The jump button is wired only now because its listener reads mEntity.
		mJumpToGuideBtn.setOnClickListener(mJumpToGuidClickEvent);

		// 异步检测是否已被收藏
		AsyncTaskHelper.asyncFavoriteCheck(StepActivity.this, mItem, mHandler);
	}

	/** 点击某步骤,完成内容详情视图切换视图,并完成显示所点击详情内容 */
	private View.OnClickListener mStepItemClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The step view's tag is its global index from fillLayout.
			mPostionWantTo = (Integer)v.getTag();
			setFragment(false);
		}
	};

	/** 点击跳转按钮,从头显示分步视图 */
	private View.OnClickListener mJumpToGuidClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InfoDetailStepGroup[] stepGroup = mEntity.getConfig().getStepGroup();
			// The step view opens only when at least one step group exists; otherwise the tap does
			// nothing.
			if(stepGroup != null && stepGroup.length != 0){
				setFragment(true);
			}
		}
	};

	/**
	 * Hands the entity, id and target position to the step fragment through its arguments, adds it
	 * over CONTENT_ID on the back stack under "guide", and switches the banner to its step-view
	 * look; isAtBegin forces position -1.
	 */
	private void setFragment(boolean isAtBegin){
		// 存储进Bundle详情内容
		Bundle bundle = new Bundle();
		bundle.putSerializable("step_detail", mEntity);
		bundle.putString("info_id", mId);
		if(isAtBegin){
			mPostionWantTo = -1;
		}
		bundle.putInt("position_want_to", mPostionWantTo);

		// 创建相应Fragment,设置Bundle并显示
		HelpDetailStepFragment fragment = HelpDetailStepFragment.getInstance();
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		// The fragment comes from getInstance, so it is added only when not already attached;
		// commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
		// and any other IllegalStateException is printed.
		if(!fragment.isAdded()){
			try{
				trans.setCustomAnimations(R.animator.fast_fade_in,0);	// 设置动画
				trans.add(CONTENT_ID, fragment);
				trans.addToBackStack("guide");		// 表示添加进返回栈
				trans.commitAllowingStateLoss();	// 加载fragment
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
		// 顶部Banner设置属性
		mTopBanner.setBackgroundColor(0x7f333333);
		mTopBannerTitle.setVisibility(View.VISIBLE);
		mTopBannerBack.setBgColor(0x7f000000);

		mTopBannerShare.setVisibility(View.GONE);
		mTopBannerOffLine.setVisibility(View.GONE);
		mTopBannerCollection.setVisibility(View.GONE);
		if(!isAtBegin){
			mTopBannerPageNumContainer.setVisibility(View.VISIBLE);
		}else{
			mTopBannerPageNumContainer.setVisibility(View.GONE);
		}

		// After one second the detail container is hidden and the custom buttons cleared, so the
		// fragment's fade-in plays over the detail before it disappears.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// a back within that second has already brought the detail view back
				if(getFragmentManager().getBackStackEntryCount() > 0){
					setCustomButtom();
					mContainer.setVisibility(View.GONE);
				}
				isAnimationEnd = true;
			}
		}, 1000);
	}

	/** 是否已收藏 */
	public boolean isFavorite;
	/** 点击收藏按钮事件 */
	private View.OnTouchListener mCollectionOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch event is consumed by returning true; only ACTION_UP flips isFavorite and
			// the icon at once, before setFavorite reports the change.
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				if(!isFavorite){ // 即收藏
					isFavorite = true;
					mTopBannerCollection.setImageResource(R.drawable.collection_checked);
				}else{
					isFavorite = false; // 即取消收藏
					mTopBannerCollection.setImageResource(R.drawable.action_collection);
				}

				setFavorite();
				break;
			default:
				break;
			}
			return true;
		}
	};

	/** 点击评论按钮，触发事件 */
	private View.OnClickListener mImpressClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doImpression(v);
		}
	};
	/**
	 * Which rating button was pressed last; the vote response and notifImpressionNumChange read it
	 * to choose which count to update.
	 */
	public boolean isGood;
	/** 用于评论,进行处理 */
	public void doImpression(View v){
		// Voting needs a login; the request code is matched in onActivityResult.
		if(!ConfigInfo.isUserLogined){
			Toast.makeText(this, "请登录后评论", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_FOR_LOGIN_IMPRESSION);
		}else{
			// The pressed view's id picks the vote; any other id leaves isGood unchanged.
			switch(v.getId()){
			case R.id.impression_good_btn:
				isGood = true;
				break;
			case R.id.impression_bad_btn:
				isGood = false;
				break;
			}
			// The local "already voted" flag is keyed by token plus item id, so it is per user and
			// per item.
			boolean isImpressioned = getSharedPreferences("impression_info", Context.MODE_PRIVATE)
					.getBoolean(ConfigInfo.token+mId, false);
			if(isImpressioned){
				Toast.makeText(StepActivity.this, "您已经评论过了", Toast.LENGTH_SHORT).show();
				// Passing -1 only greys out and disables the buttons without changing either
				// count.
				notifImpressionNumChange(-1);
			}else{
				// The vote is posted with the item id, the Good flag and the access token.
				RequestParams rp = new RequestParams();
				rp.put("Id", mId);
				rp.put("Good", Boolean.valueOf(isGood));
				rp.put("AccessToken", ConfigInfo.token);
				AsyncTaskHelper.mHttpClient.post(StepActivity.this,
						ConfigInfo.getImpressionUrl(), rp, mImpressionResponseHandler);
			}
		}
	}

	/** 更新评论按钮文字显示 */
	public void notifImpressionNumChange(int num){
		// Only non-negative values update the count of the side chosen by isGood, in both the text
		// and the entity; -1 skips this.
		if(num >= 0){
			if(isGood){
				mImpressionGoodNumTxt.setText("( "+num+" )");
				mEntity.setGood(num);
			}else{
				mImpressionBadNumTxt.setText("( "+num+" )");
				mEntity.setBad(num);
			}
		}
		// Both counts are greyed and both buttons disabled, so only one vote can be made from this
		// screen.
		mImpressionGoodNumTxt.setTextColor(0xFFBBBBBB);
		mImpressionBadNumTxt.setTextColor(0xFFBBBBBB);
		mImpressionGoodBtn.setEnabled(false);
		mImpressionBadBtn.setEnabled(false);
	}

	/** 由 点击评论 后调用,发送评论信息至服务器 */
	private LHHttpResponseHandler mImpressionResponseHandler = new LHHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// A missing "State" or "Message" throws, which skips the saved flag; a false State
				// shows the server message but still saves the flag, so that vote is not offered
				// again on this device.
				boolean state = response.getBoolean("State");
				String message = response.getString("Message");
				if(state){
					if(isGood){
						notifImpressionNumChange(++mGoodNum);
					}else{
						notifImpressionNumChange(++mBadNum);
					}
				}else{
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
				SharedPreferences sp = getSharedPreferences("impression_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(ConfigInfo.token+mId, true);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}
	};

	/** 切换到分步视图后的延时处理是否已完成 */
	public boolean isAnimationEnd = true;

	/** 收藏项提交(前台数据库、服务器)异步操作 */
	private void setFavorite(){
		// The local favorite record is updated first with the new isFavorite; the server request
		// carries only the token and the item id.
		String token = ConfigInfo.token;
		AsyncTaskHelper.asyncFavoriteUpdate(StepActivity.this, mItem, isFavorite, null);
		AsyncTaskHelper.mHttpClient.get(mContext,
				ConfigInfo.getFavoriteSetUrl(token, mId),
				new SetFavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_SET_FAVORITE));
	}

	/** 自定义类,收藏服务器反馈JSON信息回调异步请求 */
	private class SetFavoriteResponseHandler extends LHHttpResponseHandler{

		public SetFavoriteResponseHandler() {
		}

		/**
		 * The type is passed to the superclass and read back as type in the success log.
		 */
		public SetFavoriteResponseHandler(LHHttpResponseHandler.LHTypeInfo typeinfo) {
			super(typeinfo);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.v(TAG, "load data success, statusCode =========> "+statusCode+" loadType:"+type.getDescription());
			Log.v(TAG, response.toString());
			FavoriteSetFeedback feedback = FavoriteSetFeedback.pareseJSON(response);
			// the server's state is kept, as the list row's star keeps it, so the start's sync
			// sends no toggle again
			AsyncTaskHelper.asyncFavoriteServerStateUpdate(mContext, mId, feedback.isFavorite(), null);
			// Only an accepted request refreshes the favorite count and broadcasts
			// "action_favorite_reload"; a rejected one is just logged.
			if(feedback.isAccess()){
				MeFragment.getInstance().notifFavoriteCountUpdate();
				// 发送广播,以通知应更新界面
				mContext.sendBroadcast(new Intent("action_favorite_reload"));
			}else{
				Log.e(TAG, feedback.getFeedbackMessage());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login started by doImpression is handled here; afterwards every result is also
		// passed to the social SSO handler registered for that request code, if any.
		switch(requestCode){
		case REQUEST_FOR_LOGIN_IMPRESSION:
			// An empty token (a login by phone, which saved its
			// user already) leaves the login state and the saved user unchanged.
			if(resultCode == RESULT_FOR_LOGIN_SUCCESS){//login callback
				String name = data.getStringExtra("name");
				String pass = data.getStringExtra("pass");
				String token = data.getStringExtra("token");
				if(!TextUtils.isEmpty(token)){
					ConfigInfo.isUserLogined = true;
					ConfigInfo.token = token;
					// The login mode defaults to 1 when the result does not carry one.
					int mode = data.getIntExtra("mode", 1);
					UserInfo userInfo = new UserInfo(name, pass, token, mode);
					AsyncTaskHelper.asyncUserInfoSave(this, userInfo, null);
					MeFragment.getInstance().notifUserInfoCheck();
				}
			}
			break;
		}
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Vote counts from the entity, incremented by a successful vote response.
	 */
	public int mGoodNum, mBadNum;

	private Animation mAnimFadeIn;
	private Animation mAnimFadeOut;

	/** 内容部分的滑动监听 */
	private LHScrollView.OnScrollToEdgeListener onScrollToEdgeListener = new LHScrollView.OnScrollToEdgeListener() {

		// At the top edge the banner becomes transparent and the icons lose their background,
		// except the back icon, which keeps its half-black circle.
		@Override
		public void onScrollToEdgeTop() {
			mTopBanner.setBackgroundColor(Color.TRANSPARENT);
			mTopBannerBack.setBgColor(0x7f000000);
			mTopBannerShare.setBgColor(Color.TRANSPARENT);
			mTopBannerOffLine.setBgColor(Color.TRANSPARENT);
			mTopBannerCollection.setBgColor(Color.TRANSPARENT);
		}

		@Override
		public void onScrollToEdgeBottom() {
		}

		@Override
		public void onScrollUnknown() {
			// Any running banner animation is cleared before the banner and icons switch to the
			// solid scrolled colours.
			mTopBanner.clearAnimation();
			mTopBanner.setBackgroundResource(R.color.main_navigator_selected);
			mTopBannerBack.setBgColor(0x30B7A1);
			mTopBannerShare.setBgColor(0x30B7A1);
			mTopBannerOffLine.setBgColor(0x30B7A1);
			mTopBannerCollection.setBgColor(0x30B7A1);
		}
	};

}
