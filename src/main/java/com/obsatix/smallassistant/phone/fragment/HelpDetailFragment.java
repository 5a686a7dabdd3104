/*
 * Shows one help item: its title, date, HTML body, cover image and an optional video. initLayout
 * reads the "info_id" and "is_offline" arguments and starts one of two loads. The offline load
 * reports through mUiHandler and the online load through mResponseHandler, and both end in
 * initInfoContent. That method renders the body twice: as a TextView through Html.fromHtml, and as
 * a WebView page built by XMLParserUtil. Inline images that are not yet cached are fetched later,
 * and each fetch rewrites the parsed DOM and reloads the WebView. Orientation changes arrive in
 * onConfigurationChanged, which switches between the full-screen video layout and the normal
 * layout.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.InfoDetailActivity;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.InfoDetail;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.phone.widget.LHVideoPlayer;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHPhoneUtil;
import com.obsatix.smallassistant.util.LHUIHandler;
import com.obsatix.smallassistant.util.XMLParserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONObject;

/*
帮助详情
 */
public class HelpDetailFragment extends BaseFragment {
	/**
	 * Returns a fragment with no arguments; unless "info_id" is supplied through setArguments,
	 * initLayout starts no load.
	 */
	public static HelpDetailFragment getInstance() {
		return new HelpDetailFragment();
	}
	/**
	 * Has no cases, so it ignores every message it receives.
	 */
	public class HelpDetailUIHandler extends BaseUIHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	}

	private HelpDetailUIHandler mHandler;

	private static final String TAG = "HelpDetailFragment";
	private LHVideoPlayer mVideoPlayer;
	private TextView mTitle;
	private TextView mContent;
	private TextView mDate;
	private ImageView mImage;
	private InfoDetail mDetail;

	/**
	 * Text sizes in sp that the seek bar reaches at progress 100; the Min values below are its
	 * bounds at progress 0.
	 */
	private static final float titleMaxSize = 44.0f;
	private static final float contentMaxSize = 36.0f;
	private static final float dateMaxSize = 36.0f;

	private static final float titleMediSize = 33.0f;
	private static final float contentMedSize = 24.0f;
	private static final float dateMediSize = 27.0f;

	private static final float titleMinSize = 22.0f;
	private static final float contentMinSize = 18.0f;
	private static final float dateMinSize = 18.0f;
	private SeekBar mSeekbar;
	private View playBtn;
	private View mVideoContainer;
	private ImageView mVideoCover;
	private String mId;
	private WebSettings mWebSetting;
	private XMLParserUtil mXmlParser;
	/**
	 * Passed with encoding to every loadDataWithBaseURL call, so the processed HTML is always read
	 * as UTF-8 text/html.
	 */
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	private String mHtml;
	/**
	 * Holds the file name of each inline image the ImageGetter meets, taken after the last slash;
	 * the set collapses repeated images into one entry.
	 */
	private HashSet<String> mHtmlImgNames;
	private View mTextSizeChangeContainer;
	private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
	private WebView mWebView;
	/**
	 * Handles an inline image fetched after a cache miss. It rewrites that image's path and size
	 * in the parsed DOM, regenerates the HTML and reloads the whole WebView, so each fetched image
	 * causes one reload. It relies on mXmlParser, which initInfoContent creates before the
	 * ImageGetter can start a fetch.
	 */
	private ImageLoadUtil.ImageFetchCallback mHtmlImageFetchCallback = new ImageLoadUtil.ImageFetchCallback() {

		@Override
		public void onFetchSuccess(final Bitmap bitmap, final String imageName, LHUIHandler handler) {
			Log.v(TAG, "---------------html img cache success");
			changeImagePathAndWH(bitmap, imageName);
			mHtml = mXmlParser.getProcessedContent();
			Log.i(TAG, "============processed html : " + mHtml);
			mWebView.loadDataWithBaseURL("", mHtml, mimeType, encoding, "");
		}

		@Override
		public void onFetchFailure(LHUIHandler handler) {

		}
	};
	/**
	 * Set from the "is_offline" argument; it selects the offline loader over the HTTP request.
	 */
	private boolean isOffLine;

	/*
	 * show图片时调整图片 宽度为屏幕宽度 高度按原图等比调整 包装成html格式
	 */
	private void changeImagePathAndWH(final Bitmap bitmap, final String imageName) {
		// Hands the parser the local cache directory for its image-path rewrite, so the WebView
		// reads images from the cache directory rather than the original source.
		final String path = "file:///sdcard/little_helper_cache_file";
		mXmlParser.changeImgPath(path);
		// 替换图片的宽高
		float wOri = bitmap.getWidth();
		float hOri = bitmap.getHeight();
		final float screenWidth = LHPhoneUtil.getScreenWidth(getActivity());
		// Scales the image to the screen width and keeps its aspect ratio, then converts to dp.
		// For example, with a 1080x540 bitmap, a 1080 px screen and a density of 3: scale is 1 and
		// scaleHeight is 540. The width becomes 1080/3 - 40 = 320 and the height 540/3 = 180, so
		// "320px" and "180px" are written for imageName.
		final float scale = wOri / screenWidth;
		final float scaleHeight = hOri / scale;
		// 宽度大概缩一点 避免超出屏幕
		final float desireWidthDip = screenWidth / LHPhoneUtil.getDip(getActivity()) - 40;
		final float desireHeightDip = scaleHeight / LHPhoneUtil.getDip(getActivity());
		mXmlParser.changeImageWH((int) desireWidthDip + "px", (int) desireHeightDip + "px", imageName);

	}

	/**
	 * 设置文字大小
	 * 
	 * @param type
	 */
	public void setTextSize(int type) {
		// Type 0 is large, 1 is medium and 2 is small. The WebView zoom and the TextView size
		// change together, and any other type changes nothing. Call it only after initLayout,
		// because it uses mWebSetting and mContent.
		switch (type) {
		case 0:
			mWebSetting.setTextZoom(200);
			mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
			break;
		case 1:
			mWebSetting.setTextZoom(150);
			mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			break;
		case 2:
			mWebSetting.setTextZoom(100);
			mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private View mSizeLarge;
	private View mSizeMedium;
	private View mSizeSmall;
	private View mContentViewContainer;

	@Override
	public void onDetach() {
		// mVideoPlayer is assigned in initLayout, so this assumes the view was created before the
		// fragment detaches.
		mVideoPlayer.releasePlayer();
		super.onDetach();
	}

	/**
	 * Works like a radio group: the clicked button gets the translucent highlight and the other
	 * two are cleared. Only mContent is resized, using the same 18, 24 and 36 sp values as
	 * setTextSize; the WebView zoom is not changed.
	 */
	View.OnClickListener mOnReSizeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_size_s:
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
				v.setBackgroundColor(0x7f349da0);
				mSizeLarge.setBackgroundColor(0x0);
				mSizeMedium.setBackgroundColor(0x0);
				break;
			case R.id.help_size_m:
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
				v.setBackgroundColor(0x7f349da0);
				mSizeLarge.setBackgroundColor(0x0);
				mSizeSmall.setBackgroundColor(0x0);
				break;
			case R.id.help_size_l:
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
				v.setBackgroundColor(0x7f349da0);
				mSizeMedium.setBackgroundColor(0x0);
				mSizeSmall.setBackgroundColor(0x0);
				break;

			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	SeekBar.OnSeekBarChangeListener onSeekChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The three branches cover progress 0 to 100, the seek bar maximum set in initLayout.
			// Between the ends, each size moves linearly between its Min and Max. For example, at
			// progress 50 the title is 22 + 0.5*22 = 33, the content 18 + 0.5*18 = 27 and the date
			// 27.
			if (progress == 0) {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleMinSize);
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentMinSize);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateMinSize);
			} else if (progress > 0 && progress < 100) {
				final float titleDeltal = progress / 100f * (titleMaxSize - titleMinSize);
				final float contentDeltal = progress / 100f * (contentMaxSize - contentMinSize);
				final float dateDeltal = progress / 100f * (dateMaxSize - dateMinSize);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleMinSize + titleDeltal);
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentMinSize + contentDeltal);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateMinSize + dateDeltal);
			} else if (progress == 100) {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleMaxSize);
				mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentMaxSize);
				mDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateMaxSize);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHandler = new HelpDetailUIHandler();
		// Must exist before a load reply reaches initInfoContent, whose ImageGetter adds names to
		// it.
		mHtmlImgNames = new HashSet<String>();
		View view = inflater.inflate(R.layout.help_detail_fragment_video, null);
		initLayout(view);
		return view;

	}

	LHVideoPlayer.OnCompletionCallback mVideoPlayerCompletionCallback = new LHVideoPlayer.OnCompletionCallback() {

		@Override
		public void onPlayCompleted() {
			// If playback ends in full screen, the player is first asked to leave it. Then the
			// player is hidden and the play button shown again, so the next click starts playback
			// anew.
			if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mVideoPlayer.performExitFullClick();
			}
			playBtn.setVisibility(View.VISIBLE);
			mVideoPlayer.setVisibility(View.GONE);
		}
	};
	ImageLoadUtil.ImageFetchCallback mImageFetchCallback = new ImageLoadUtil.ImageFetchCallback() {

		@Override
		public void onFetchSuccess(final Bitmap bitmap, final String url, LHUIHandler handler) {

			// The same cover bitmap fills both the header image and the video cover.
			mImage.setImageBitmap(bitmap);
			mVideoCover.setImageBitmap(bitmap);
		}

		@Override
		public void onFetchFailure(LHUIHandler handler) {

			// getActivity is null once the fragment has detached, so the toast is skipped then.
			Context context = getActivity();
			if (context != null) {
				Toast.makeText(context, "image load failed", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initLayout(View view) {
		mVideoPlayer = (LHVideoPlayer) view.findViewById(R.id.help_video);
		mVideoPlayer.setOnCompletionCallback(mVideoPlayerCompletionCallback);
		playBtn = view.findViewById(R.id.help_video_btn);
		mTitle = (TextView) view.findViewById(R.id.help_title);
		mContent = (TextView) view.findViewById(R.id.help_summary);
		mDate = (TextView) view.findViewById(R.id.help_date);
		mTextSizeChangeContainer = view.findViewById(R.id.help_topbar);

		mWebView = (WebView) view.findViewById(R.id.help_webview);
		mWebSetting = mWebView.getSettings();
		mWebSetting.setSupportZoom(true);
		mSeekbar = (SeekBar) view.findViewById(R.id.help_text_size_setting);
		mImage = (ImageView) view.findViewById(R.id.help_image);
		mVideoContainer = view.findViewById(R.id.help_video_container);
		mVideoCover = (ImageView) view.findViewById(R.id.help_video_conver);
		mVideoPlayer.setContainer(mVideoContainer);
		mVideoPlayer.setFullScreenCallback(mOnFullScreen);
		mSizeLarge = view.findViewById(R.id.help_size_l);
		mSizeMedium = view.findViewById(R.id.help_size_m);
		mSizeSmall = view.findViewById(R.id.help_size_s);

		mContentViewContainer = view.findViewById(R.id.help_content_container);
		mSizeLarge.setOnClickListener(mOnReSizeClick);
		mSizeMedium.setOnClickListener(mOnReSizeClick);
		mSizeSmall.setOnClickListener(mOnReSizeClick);
		// Selects the medium size (24 sp) and its highlight before any content arrives.
		mSizeMedium.performClick();
		mSeekbar.setMax(100);
		mSeekbar.setOnSeekBarChangeListener(onSeekChange);
		Bundle argu = getArguments();
		if (argu != null) {
			mId = argu.getString("info_id");
			isOffLine = argu.getBoolean("is_offline");
		}
		// An empty or missing id starts no request, and the views keep their layout defaults.
		if (!TextUtils.isEmpty(mId)) {
			if (isOffLine) {
				AsyncTaskHelper.asyncOfflineSingleLoad(getActivity(), mId, mUiHandler);
			} else {
				// The JSON reply reaches mResponseHandler.onSuccess. Its failure callback is
				// empty, so a failed request leaves the screen unfilled.
				AsyncTaskHelper.mHttpClient.get(getActivity(), ConfigInfo.getInfoDetailUrl(mId, "", "1024*768"), mResponseHandler);
			}
		}
		((InfoDetailActivity) getActivity()).mCustomActionR2.setOnStateChangeMonitor(new LHRadioButton.OnStateChangeMonitor() {
			@Override
			public void onChange(boolean state) {
				LHRadioButton radio = InfoDetailActivity.mLaunchedItemCollectionBtn;
				if (radio != null) {
					radio.setState(state);
				}

			}
		});
	}

	/**
	 * Only requests an orientation. The layout switch itself happens when onConfigurationChanged
	 * receives the new orientation.
	 */
	private LHVideoPlayer.onFullScreenCallback mOnFullScreen = new LHVideoPlayer.onFullScreenCallback() {

		@Override
		public void onFullScreenClick() {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		@Override
		public void onExitFullScreenClick() {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	};
	public LHUIHandler mUiHandler = new LHUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes other than 8 are ignored.
			switch (msg.what) {
			// 离线单条加载成功
			case 8:
				InfoDetail detail = (InfoDetail) msg.obj;
				initInfoContent(detail);
				break;
			}
		};
	};
	private LHHttpResponseHandler mResponseHandler = new LHHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			InfoDetail detail = InfoDetail.pareseJSON(response);
			initInfoContent(detail);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}
	};

	public void toLandScape() {

		// The completion callback reads this to decide whether to leave full screen. Everything
		// except the video is hidden, and the video container and player fill the parent.
		mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getActionBar().hide();
		mTitle.setVisibility(View.GONE);
		mContent.setVisibility(View.GONE);
		mDate.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mContentViewContainer.setVisibility(View.GONE);
		mTextSizeChangeContainer.setVisibility(View.GONE);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoContainer.setLayoutParams(llp);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoPlayer.setLayoutParams(flp);

	}

	public void toPortrait() {

		mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getActionBar().show();
		mTitle.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.VISIBLE);
		mDate.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
		mContentViewContainer.setVisibility(View.VISIBLE);
		mTextSizeChangeContainer.setVisibility(View.GONE);
		// Restores the video container to 230 dp high; at density 3 that is 690 px.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (230 * LHPhoneUtil.getDip(getActivity())));
		mVideoContainer.setLayoutParams(llp);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVideoPlayer.setLayoutParams(flp);
	}

	/**
	 * Fills the views from detail. A null detail leaves them as they were, but the play button
	 * listener is still set.
	 */
	private void initInfoContent(InfoDetail detail) {
		// a reply that comes after the screen was left has nothing to fill
		if (getActivity() == null) {
			return;
		}
		mDetail = detail;
		if (mDetail != null) {
			mTitle.setText(mDetail.getTitle());
			mDate.setText(mDetail.getStepCreateDate());
			Log.v(TAG, "HTML : ====> \n" + mDetail.getContent());
			// Content that is the literal string "null" is replaced with an empty html document,
			// so the parser always receives a document.
			if ("null".equals(mDetail.getContent())) {
				mDetail.setContent("<html></html>");
			}
			mHtml = mDetail.getContent();
			// The DOM is loaded before Html.fromHtml runs, because the ImageGetter's calls to
			// changeImagePathAndWH edit this parser.
			mXmlParser = new XMLParserUtil(getActivity(), mHtml);
			mXmlParser.loadDom();
			// Html.fromHtml calls getDrawable once for each img tag. Returning null shows no image
			// in the TextView, so the getter only prepares images for the WebView. A cache hit
			// rewrites the DOM at once, before getProcessedContent below; a miss starts an
			// asynchronous fetch that later reloads the page.
			mContent.setText(Html.fromHtml(mDetail.getContent(), new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Log.v(TAG, "inner-img-" + source);
					// For example, "images/pic.png" gives "pic.png". A source with no slash gives
					// index -1 + 1 = 0, so the whole string is used.
					final String name = source.substring(source.lastIndexOf("/") + 1);
					mHtmlImgNames.add(name);
					final ImageLoadUtil imgloader = new ImageLoadUtil();
					Bitmap img = imgloader.getImageFromExternalCache(name);
					if (img == null) {
						imgloader.setCallback(mHtmlImageFetchCallback);
						imgloader.loadImage(getActivity(), source, ImageLoadUtil.CacheType.EXTERNAL, name, null);
					} else {
						changeImagePathAndWH(img, name);
					}
					return null;
				}
			}, null));
			ImageLoadUtil loader = new ImageLoadUtil();
			loader.setCallback(mImageFetchCallback);
			// The cover is cached under the item id, and mImageFetchCallback puts it into both
			// image views.
			loader.loadImage(getActivity(), mDetail.getCover(), ImageLoadUtil.CacheType.EXTERNAL, mDetail.getId(), null);
			((LHBaseActivity) getActivity()).fillCollectionTag(mDetail);
			// The video area is hidden when the URL is empty or the literal "null" in any letter
			// case.
			if (TextUtils.isEmpty(mDetail.getVideoUrl()) || "null".equalsIgnoreCase(mDetail.getVideoUrl())) {
				mVideoContainer.setVisibility(View.GONE);
			}

			// The processed HTML includes both the appended line height and the size changes made
			// by any cache hits above.
			mXmlParser.appendLineHeight();
			mHtml = mXmlParser.getProcessedContent();
			Log.d(TAG, "============processed html : " + mHtml);
			// A starting zoom of 150 matches setTextSize type 1, the medium size selected in
			// initLayout.
			mWebSetting.setTextZoom(150);
			mWebView.setBackgroundColor(0xfff5f5f5);
			mWebView.getBackground().setAlpha(255);
			mWebView.setFocusable(false);
			mWebView.loadDataWithBaseURL("", mHtml, mimeType, encoding, "");

		}

		// Set even when no detail loaded. The click plays whatever video URL mDetail holds at that
		// time, and nothing without a detail.
		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetail == null) {
					return;
				}
				mVideoPlayer.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.GONE);
				mVideoPlayer.play(mDetail.getVideoUrl());

			}
		});

	}

	@Override
	public void onResume() {
		// Starts page timing under the same page name that onPause ends, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("帮助详情页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("帮助详情页");
		super.onPause();
	}

	/**
	 * Gives the host activity access to the player, for example to control playback.
	 */
	public LHVideoPlayer getPlayer() {

		return mVideoPlayer;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "----------------------------------onConfigurationChanged-----------------------------------------");
		// Orientations other than landscape and portrait change nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "----------------------------------landscape-----------------------------------------");
			toLandScape();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "----------------------------------portrait-----------------------------------------");
			toPortrait();
		}
	}

}
