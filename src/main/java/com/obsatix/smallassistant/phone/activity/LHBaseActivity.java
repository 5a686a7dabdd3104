/*
 * Serves as the abstract base for the app's screens: onCreate sets up the shared Universal Image
 * Loader and its display options, and subclasses then call setCustomActionBarEnable or
 * setCustomActionBar2Enable to install one of two custom action bar layouts. With the first
 * layout, setCustomButtom fills up to four right-hand slots and stores each icon's drawable id as
 * that view's tag. mOnTouchListener reads the tag back to open search, settings, share, code scan
 * or a text-size popup, or to call the overridable onHistoryActionSelect and
 * onTextSizeActionSelect hooks. mUseCustonAction gates the button and title setters, and the
 * static collections are shared by every screen in the process.
 */
package com.obsatix.smallassistant.phone.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.InfoDetail;
import com.obsatix.smallassistant.phone.widget.LHRadioButton;
import com.obsatix.smallassistant.util.LHShareUtil;
import com.obsatix.smallassistant.util.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;

public abstract class LHBaseActivity extends FragmentActivity {
	public RelativeLayout mCustomAcitonView;
	public ImageView mCustomActionBack;
	public ImageView mCustomActionR1;
	public ImageView mCustomActionR2_;
	public LHRadioButton mCustomActionR2;
	public ImageView mCustomActionR3;
	public ImageView mCustomActionR4;
	public TextView mCustomActionTitle;
	public TextView mCustomActionRegist;

	// 是否使用CustomActionBar
	public boolean mUseCustonAction;

	public static final int REQUEST_FOR_LOGIN = 0x032c;
	public static final int RESULT_FOR_LOGIN_SUCCESS = 0x0901;
	public static final int RESULT_FOR_LOGIN_FAILED = 0x0fa3;
	public static final int REQUEST_FOR_LOGIN_IMPRESSION = 0x020b;

	// 自定义选项按钮的类型
	public enum CustomActionButtonType {
		SHARE, COLLECTION, SEARCH, CLOCK, CODESCAN, OTHER, TEXTSIZE, SETTINGS
	}

	// 限制显示的自定义按钮的个数
	public static final int MAXCUSTOM_ACTION_BUTTON_COUNT = 4;

	// 存储页面之间传递的数据
	public static HashMap<String, Object> mDataMap = new HashMap<String, Object>();
	// 存储收藏夹中数据
	public static HashSet<String> mFavoriteIdSet = new HashSet<String>();

	// 存储图片加载Options
	public static DisplayImageOptions mImageLoaderOption1;
	public static DisplayImageOptions mImageLoaderOption2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		// Runs on every onCreate, so the loader is initialised again each time a screen is
		// created.
		ImageLoader.getInstance().init(config);

		// Shared options for setPicUrl: null_bg is shown while loading, for an empty uri and on
		// failure; images are cached in memory, decoded as RGB_565 and faded in over 600 ms.
		mImageLoaderOption1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.null_bg)
				.showImageForEmptyUri(R.drawable.null_bg)
				.showImageOnFail(R.drawable.null_bg).cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(600)).build();
	}

	private static final String TAG = "LHBaseActivity";

	/**
	 * Uses main_navigator_selected as the default status bar tint.
	 */
	protected void setTranslucentStatus(boolean on) {
		setTranslucentStatus(on, R.color.main_navigator_selected);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on, int drawableOrColorResId) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the FLAG_TRANSLUCENT_STATUS bit is set or cleared, leaving the other window flags
		// as they were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		// The tint is enabled whatever on is, so the status bar gets the given colour or drawable
		// in both cases.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(drawableOrColorResId);
	}

	protected void initLayout() {
	};

	/**
	 * Inflates custom_action_layout_1 into the action bar and binds the back button, title and
	 * four right-hand slots; slot 1 has two views, the LHRadioButton R2 and the plain ImageView
	 * R2_.
	 */
	protected void setCustomActionBarEnable(boolean use) {
		// 是CustomActionBar
		if (use) {
			mUseCustonAction = true;
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mCustomAcitonView = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.custom_action_layout_1, null);
			mCustomActionBack = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_back);
			mCustomActionR1 = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_r1);
			mCustomActionR2 = (LHRadioButton) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_r2);
			mCustomActionR2_ = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_r2_);
			mCustomActionR3 = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_r3);
			mCustomActionR4 = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_r4);
			mCustomActionTitle = (TextView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_1_title);

			// R2 and R2_ get no touch listener here; setCustomButtom attaches it to R2_ only when
			// a non-COLLECTION type lands in slot 1.
			mCustomActionR1.setOnTouchListener(mOnTouchListener);
			mCustomActionR3.setOnTouchListener(mOnTouchListener);
			mCustomActionR4.setOnTouchListener(mOnTouchListener);

			mCustomActionBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mCustomActionTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In MainActivity, tapping the title does nothing while the framework fragment
					// back stack is empty, so the title cannot close that screen; elsewhere it
					// acts like back.
					if (LHBaseActivity.this instanceof MainActivity) {
						int backstackEntryCount = LHBaseActivity.this
								.getFragmentManager().getBackStackEntryCount();
						if (backstackEntryCount == 0) {
							return;
						}
					}
					onBackPressed();
				}
			});
			mActionBar.setCustomView(mCustomAcitonView);
			// Called with no types, so all four right-hand slots start hidden until a subclass
			// calls setCustomButtom with its own types.
			setCustomButtom();
		} else {
			mUseCustonAction = false;
		}

	}

	/**
	 * Installs custom_action_layout_2, which has back, title and a register text that opens
	 * RegistActivity; it binds none of the four right-hand slots and does not call
	 * setCustomButtom.
	 */
	protected void setCustomActionBar2Enable(boolean use) {
		if (use) {
			mUseCustonAction = true;
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mCustomAcitonView = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.custom_action_layout_2, null);
			mCustomActionBack = (ImageView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_2_back);
			mCustomActionTitle = (TextView) mCustomAcitonView
					.findViewById(R.id.custom_actionbar_2_title);
			mCustomActionRegist = (TextView) mCustomAcitonView
					.findViewById(R.id.custom_action_2_r1);
			mCustomActionRegist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(LHBaseActivity.this,
							RegistActivity.class));
				}
			});
			mCustomActionBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mActionBar.setCustomView(mCustomAcitonView);
		} else {
			mUseCustonAction = false;
		}
	}

	// 设置自定义ActionBar的标题
	protected void setCustomActionBarTitle(int resId) {
		if (mUseCustonAction) {
			mCustomActionTitle.setText(resId);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE; mCustomActionRegist is assigned only by
	 * setCustomActionBar2Enable.
	 */
	protected void setCustomActionRegistVisitable(int visitable) {
		mCustomActionRegist.setVisibility(visitable);
	}

	// 单独显示某按钮
	protected void showCustomButton(boolean isShow, CustomActionButtonType... types) {
		// 当前使用自定义ActionBar的话才给予权限
		if (mUseCustonAction) {
			// 设置自定制ActionBar的右侧按钮
			int length = types.length;
			if (length < MAXCUSTOM_ACTION_BUTTON_COUNT) {
				length = types.length;
			} else {
				// 指定个数内
				length = MAXCUSTOM_ACTION_BUTTON_COUNT;
			}
			for (int i = 0; i < length; i++) {
				View view = null;
				switch (i) {
				case 0:
					view = mCustomActionR1;
					break;
				case 1:
					view = mCustomActionR2;
					break;
				case 2:
					view = mCustomActionR3;
					break;
				case 3:
					view = mCustomActionR4;
					break;
				default:
					break;
				}
				if (isShow) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * An empty call hides every slot; otherwise slot i gets the icon for types[i] for up to four
	 * types, so a fifth type and beyond is ignored.
	 */
	protected void setCustomButtom(CustomActionButtonType... types) {
		// 当前使用自定义ActionBar的话才给予权限
		if (mUseCustonAction) {
			if (types.length == 0) {
				mCustomActionR1.setVisibility(View.GONE);
				mCustomActionR2.setVisibility(View.GONE);
				mCustomActionR3.setVisibility(View.GONE);
				mCustomActionR4.setVisibility(View.GONE);
			} else {
				// 设置自定制ActionBar的右侧按钮
				int length = types.length;
				if (length < MAXCUSTOM_ACTION_BUTTON_COUNT) {
					length = types.length;
				} else {
					// 指定个数内
					length = MAXCUSTOM_ACTION_BUTTON_COUNT;
				}
				for (int i = 0; i < length; i++) {
					View view = null;
					switch (i) {
					case 0:
						view = mCustomActionR1;
						break;
					case 1:
						// Slot 1 holds the collection radio button only for COLLECTION; any other
						// type goes into R2_, which is then given the shared touch listener.
						if (types[1] == CustomActionButtonType.COLLECTION) {
							view = mCustomActionR2;
						} else {
							view = mCustomActionR2_;
							mCustomActionR2_.setOnTouchListener(mOnTouchListener);
						}
						break;
					case 2:
						view = mCustomActionR3;
						break;
					case 3:
						view = mCustomActionR4;
						break;
					default:
						break;
					}
					// Each icon's drawable id is also saved as the view's tag, which
					// mOnTouchListener uses to pick the action. COLLECTION and OTHER set neither
					// icon nor tag, so the view keeps any earlier ones.
					switch (types[i]) {
					case SHARE:
						// 分享类按钮
						((ImageView) view)
								.setImageResource(R.drawable.action_share);
						view.setTag(R.drawable.action_share);
						break;
					case SEARCH:
						// 搜索类按钮
						((ImageView) view)
								.setImageResource(R.drawable.action_search);
						view.setTag(R.drawable.action_search);
						break;
					case CLOCK:
						// 历史操作按钮
						((ImageView) view)
								.setImageResource(R.drawable.action_history);
						view.setTag(R.drawable.action_history);
						break;
					case CODESCAN:
						// 扫描按钮
						((ImageView) view).setImageResource(R.drawable.codescan);
						view.setTag(R.drawable.codescan);
						break;
					case TEXTSIZE:
						// 设置文字大小按钮
						((ImageView) view).setImageResource(R.drawable.text_size);
						view.setTag(R.drawable.text_size);
						break;
					case SETTINGS:
						// 设置按钮
						((ImageView) view)
								.setImageResource(R.drawable.action_setting);
						view.setTag(R.drawable.action_setting);
						break;
					default:
						break;
					}
					// Every slot filled in this loop is made visible, even when its type set no
					// icon.
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 自定义ActionBar右侧按钮的触摸事件
	OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The tag is the drawable resource id that setCustomButtom stored; the id decides which
			// action runs, and a button without one (COLLECTION outside slot 1) runs none.
			int drawableId = v.getTag() == null ? 0 : (Integer) v.getTag();
			// Search, history and settings act on ACTION_DOWN, while share, code scan and text
			// size act on ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.v(TAG, "custom action bar btn aciton down");
				switch (drawableId) {
				case R.drawable.action_search:
					// 搜索资讯条目
					Log.v(TAG, "aciton btn search clicked.");
					Intent searchIntent = new Intent(LHBaseActivity.this,
							SearchActivity.class);
					startActivity(searchIntent);
					break;
				case R.drawable.action_history:
					// 清楚历史,默认不清理
					onHistoryActionSelect();
					break;
				case R.drawable.action_setting:
					Intent settingIntent = new Intent(LHBaseActivity.this,
							SettingsActivity.class);
					startActivity(settingIntent);
				// The settings case has no break, so control falls into default, which does
				// nothing more.
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.v(TAG, "custom action bar btn aciton up");
				switch (drawableId) {
				// Removes QZONE from the share panel's platforms and sets empty share content
				// before opening the panel.
				case R.drawable.action_share:
					LHShareUtil.getInstance(LHBaseActivity.this).mShareController
							.getConfig().removePlatform(SHARE_MEDIA.QZONE);
					LHShareUtil.getInstance(LHBaseActivity.this).mShareController
							.setShareContent("");
					LHShareUtil.getInstance(LHBaseActivity.this).mShareController
							.openShare(LHBaseActivity.this, false);
					break;
				case R.drawable.codescan:
					// 打开camera
					Intent openCameraIntent = new Intent(LHBaseActivity.this,
							LHCodeScanActivity.class);
					// Request code 1 comes back to this activity's onActivityResult.
					startActivityForResult(openCameraIntent, 1);
					break;
				case R.drawable.text_size:
					// 设置文字大小
					View view = LayoutInflater.from(LHBaseActivity.this)
							.inflate(R.layout.poup_text_size, null);
					View l = view.findViewById(R.id.pop_l);
					View m = view.findViewById(R.id.pop_m);
					View s = view.findViewById(R.id.pop_s);
					l.setOnClickListener(textSizeOncClickListener);
					m.setOnClickListener(textSizeOncClickListener);
					s.setOnClickListener(textSizeOncClickListener);
					// The popup is not focusable.
					PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, false);
					// A background drawable together with outside-touchable lets a touch outside
					// the popup dismiss it.
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					if (!pop.isShowing()) {
						// The popup is anchored below slot R3 no matter which slot holds the
						// text-size button.
						pop.showAsDropDown(mCustomActionR3);
					}

				default:
					break;
				}
			}
			// Returning true consumes every touch event on these buttons, so the view's own click
			// handling never runs.
			return true;
		}
	};

	/**
	 * Maps the popup's three choices to an index for onTextSizeActionSelect: pop_l is 0, pop_m is
	 * 1 and pop_s is 2.
	 */
	OnClickListener textSizeOncClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.pop_l:
				onTextSizeActionSelect(0);
				break;
			case R.id.pop_m:
				onTextSizeActionSelect(1);
				break;
			case R.id.pop_s:
				onTextSizeActionSelect(2);
				break;
			default:
				break;
			}
		}
	};

	// 需要重写清除历史按钮点击逻辑
	public void onHistoryActionSelect() {

	}

	/**
	 * Empty here; subclasses override it to apply the chosen size index from
	 * textSizeOncClickListener.
	 */
	public void onTextSizeActionSelect(int i) {

	}

	/**
	 * Uses mImageLoaderOption1, which is built in onCreate, so it can run only after that method.
	 */
	public void setPicUrl(String picUrl, ImageView imgv) {
		ImageLoader.getInstance().displayImage(picUrl, imgv, mImageLoaderOption1);
	}

	// 设置collection标签
	public void fillCollectionTag(InfoDetail object) {
		// The InfoDetail object replaces any earlier tag on R2. The radio state is set to true
		// only when the object's id is in mFavoriteIdSet, and an absent id leaves the state
		// unchanged.
		mCustomActionR2.setTag(object);
		String targetId = object.getId();
		if (mFavoriteIdSet.contains(targetId)) {
			mCustomActionR2.setState(true);
		}
	}

	@Override
	protected void onResume() {
		// MobclickAgent.onResume here and MobclickAgent.onPause in onPause are paired around every
		// visible period of each screen.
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
	public void onBackPressed() {
		// support-v4's FragmentActivity pops only its own back stack, and the screens keep their
		// fragments on the framework's: pop that first, as Activity.onBackPressed does.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			// Returning after a pop removes one fragment entry per press, and the activity
			// finishes only once that stack is empty.
			return;
		}
		super.onBackPressed();
	}

}
