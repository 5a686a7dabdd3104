/*
 * Hosts the app's four bottom tabs as fragments in one container, and also routes the results of
 * code scanning, avatar picking and cropping, publishing and login. A tab touch or check runs
 * setSelector, which restyles the tab bar and the custom action bar and returns the fragment from
 * that tab's getInstance(). navigatorToPage then adds that fragment on first use, or hides the
 * shown fragment and reveals it, and records it in mCurrentFragment. Scanned text is classified on
 * a new thread and handed to mHandler as code 12, 21 or 233, which opens a step page, a confirmed
 * browser link or a text result page. The avatar flow runs from the pick window through the camera
 * or gallery and the system crop activity to an HTTP upload, whose response refreshes the stored
 * and cached avatar. Back presses first unwind category sub-pages; any other back press needs a
 * second press within two seconds to leave.
 */
package com.obsatix.smallassistant.phone.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.ui.widget.avatar.AvatarPickWindow;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.phone.fragment.BaseFragment;
import com.obsatix.smallassistant.phone.fragment.CategoryFragment;
import com.obsatix.smallassistant.phone.fragment.MainFragment;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.fragment.PublishFragment;
import com.obsatix.smallassistant.phone.fragment.SettingsFragment;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHPhoneUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on LHBaseActivity for the custom action bar views (mCustomActionTitle, mCustomActionBack
 * and mCustomActionR1 to R4) and for the REQUEST_FOR_LOGIN and RESULT_FOR_LOGIN_SUCCESS codes used
 * below.
 */
public class MainActivity extends LHBaseActivity {

    private static final String TAG = "crtvu: MainActivity";
    /**
     * Every tab fragment is added to this container, and the avatar pick window is anchored on the
     * same view.
     */
    private static final int CONTENT_VIEW_ID = R.id.main_body;
    //底部导航按钮
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButtonMainPage,  mRadioButtonCategory, mRadioButtonMe, mRadioButtonPublish;
    //底部导航按钮对应的图片和文字
    private ImageView mMainPageImage,mCategoryImage,mMeImage, mPublishImage;
    private TextView mMainText,mCategoryText, mMeText, mPublishText;
    //Scan Parseing
    private View mScanParseing;
    //Fragment操作
    private FragmentManager mFragmentManager;
    /**
     * The tab fragment now shown. It is null until the first navigatorToPage call; after that it
     * decides which fragment to hide and which slide animation to use.
     */
    private BaseFragment mCurrentFragment;

    /**
     * menu 项
     */
    private Menu mMenu;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The translucent status bar only applies from KitKat (API 19) up, so older devices keep
		// the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			setTranslucentStatus(true);
		
		}

        // Must be set before initLayout, because the first tab selection there already begins a
        // fragment transaction.
        mFragmentManager = getFragmentManager();

        //初使化自定义ActionBar
        setCustomActionBarEnable(true);

        //设置ActionBar
        setCustomActionBarTitle(R.string.app_name);

        //创建自定义ActionBar右方view
        setCustomButtom(
                CustomActionButtonType.SEARCH,
                CustomActionButtonType.CLOCK,
                CustomActionButtonType.SETTINGS,
                CustomActionButtonType.CODESCAN
        );

        // Home is the starting page, so its back button starts hidden. setSelector shows it again
        // only for category sub-pages.
        mCustomActionBack.setVisibility(View.GONE);

        //初使化布局
        this.initLayout();
	}

    @Override
    protected void initLayout() {
        //获取底部导航按钮对象
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioButtonMainPage = (RadioButton) findViewById(R.id.btn1);
        mRadioButtonCategory = (RadioButton) findViewById(R.id.btn2);
        mRadioButtonMe = (RadioButton) findViewById(R.id.btn3);
        mRadioButtonPublish = (RadioButton) findViewById(R.id.btn4);
        //为每个导航RadioButton添加touch事件
        mRadioButtonMainPage.setOnTouchListener(mOnTouchListener);
        mRadioButtonCategory.setOnTouchListener(mOnTouchListener);
        mRadioButtonMe.setOnTouchListener(mOnTouchListener);
        mRadioButtonPublish.setOnTouchListener(mOnTouchListener);
        //获取每个导航的ImageView
        mMainPageImage = (ImageView) findViewById(R.id.btn1_image);
        mCategoryImage = (ImageView) findViewById(R.id.btn2_image);
        mMeImage = (ImageView) findViewById(R.id.btn3_image);
        mPublishImage = (ImageView) findViewById(R.id.btn4_image);
        //获取每个导航的TextView
        mMainText = (TextView) findViewById(R.id.btn1_text);
        mCategoryText = (TextView) findViewById(R.id.btn2_text);
        mMeText = (TextView) findViewById(R.id.btn3_text);
        mPublishText = (TextView) findViewById(R.id.btn4_text);

        //获取scan parseing
        mScanParseing = findViewById(R.id.main_scan_parseing);

        //为RadioGroup注册点击事件监听
        mRadioGroup.setOnCheckedChangeListener(mRadioGroupOnCheckChange);

        //发送查看历史记录可用的广播通知
        Intent actionIntent = new Intent("action_hisoryInsert_success");

        sendBroadcast(actionIntent);
        //默认选中“主页”
        navigatorToCheck(R.id.btn1);

        // The base initLayout runs only after the home tab has been selected and its fragment
        // committed.
        super.initLayout();
    }

    //为每个导航RadioButton添加touch事件
    View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
        // Restyles the tab bar on ACTION_DOWN so the highlight appears as soon as the finger
        // lands. Returning false lets the RadioButton still handle the touch, check itself and
        // fire mRadioGroupOnCheckChange, which runs setSelector again and switches the page.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                setSelector(v.getId());
            }
            return false;
        }
    };


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
	}

    @Override
    public void onHistoryActionSelect() {
        // Checking the Me tab fires mRadioGroupOnCheckChange, so the Me page is shown before
        // MeFragment is asked to focus its history section.
        mRadioButtonMe.setChecked(true);
        MeFragment.getInstance().notifToSetHistoryFocus();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		switch (item.getItemId()) {
		
			case R.id.main_action_history_button:

                // The page is switched by checking the tab, which triggers the RadioGroup listener
                // and then navigatorToCheck.
                mRadioButtonCategory.setChecked(true);

				break;
		
			case R.id.main_action_search_button:

                Log.v(TAG, "aciton btn search clicked.");

                Intent searchIntent = new Intent(this, SearchActivity.class);

                searchIntent.putExtra("null", "none");

                startActivity(searchIntent);

                break;
		
			default:
				break;
		}
		
		// Every item, including the two handled above, still goes on to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 导航跳转
	 */
	RadioGroup.OnCheckedChangeListener mRadioGroupOnCheckChange=new RadioGroup.OnCheckedChangeListener() {
        // RadioGroup calls this only when the checked button changes, so checking a tab that is
        // already checked does not run navigation again.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            navigatorToCheck(checkedId);
        }
    };



    /**
     * 根据点击事件，设置底部导航的选中项，与导航页面跳转
     *
     * @param btnId
     */
    private void navigatorToCheck(int btnId) {
        //获取选择指示器
        BaseFragment fragment = setSelector(btnId);
        // setSelector returns null for any id other than the four tabs. In that case the bar is
        // left as it is and no page switch happens.
        if (fragment != null) {
            navigatorToPage(fragment);
        }
    }

    /**
     * 点击导航项后，设置导航选择指示器
     *
     * @param btnId
     * @return BaseFragment null-不需要跳转
     */
    private BaseFragment setSelector(int btnId) {
        // Each case sets the action bar title and which of R1, R2_, R3 and R4 are visible, then
        // takes the tab's fragment from getInstance(). The back button is shown only for a
        // category sub-page.
        BaseFragment selector = null;
        switch (btnId) {
            //主页
            case R.id.btn1:
                //显示搜索、收藏按钮
                isShowMenuItem(true);
                //获取MainFragment对象
                selector = MainFragment.getInstance();



                // Each case restyles all four tabs because the previous selection is not tracked.
                // 0xff30b7a1 marks the selected tab and 0xff999999 the others.
                mCustomActionTitle
                        .setText(R.string.app_name);
                mCustomActionBack.setVisibility(View.GONE);
                mCustomActionR1.setVisibility(View.VISIBLE);
                mCustomActionR2_.setVisibility(View.VISIBLE);
                mCustomActionR3.setVisibility(View.GONE);
                mCustomActionR4.setVisibility(View.VISIBLE);
                //---------------------------

                //设置选择样式
                mMainPageImage.setImageResource(R.drawable.first_page);
                mMainText.setTextColor(0xff30b7a1);
                mCategoryImage.setImageResource(R.drawable.first_category_dis);
                mCategoryText.setTextColor(0xff999999);
                mMeImage.setImageResource(R.drawable.me_disable);
                mMeText.setTextColor(0xff999999);
                mPublishImage.setImageResource(R.drawable.first_publish_disable);
                mPublishText.setTextColor(0xff999999);
                break;
            //发布
            case R.id.btn4:
                //隐藏搜索、收藏按钮
                isShowMenuItem(false);

                //同类页面通用设置（ actionTitle ActionBack)
                mCustomActionTitle.setText(R.string.main_actionbar_title_publish);
                mCustomActionBack.setVisibility(View.GONE);
                mCustomActionR1.setVisibility(View.VISIBLE);
                mCustomActionR2_.setVisibility(View.VISIBLE);
                mCustomActionR3.setVisibility(View.GONE);
                mCustomActionR4.setVisibility(View.VISIBLE);
                //---------------------------

                //获取PublishFragment实例
                selector = PublishFragment.getInstance();
                //设置选择样式
                mPublishImage.setImageResource(R.drawable.first_publish);
                mPublishText.setTextColor(0xff30b7a1);
                mMainPageImage.setImageResource(R.drawable.first_page_disable);
                mMainText.setTextColor(0xff999999);
                mCategoryImage.setImageResource(R.drawable.first_category_dis);
                mCategoryText.setTextColor(0xff999999);
                mMeImage.setImageResource(R.drawable.me_disable);
                mMeText.setTextColor(0xff999999);
                break;
            //分类
            case R.id.btn2:
                isShowMenuItem(false);
                selector = CategoryFragment.getInstance();

                //----------
                mCustomActionTitle
                        .setText(R.string.main_navigator_categroy);
                mCustomActionR1.setVisibility(View.VISIBLE);
                mCustomActionR2_.setVisibility(View.VISIBLE);
                mCustomActionR3.setVisibility(View.GONE);
                mCustomActionR4.setVisibility(View.VISIBLE);
                // When the category page is inside a sub-level, the action bar mirrors it: the
                // back button shows, the deep title replaces the category title, and R1, R2_ and
                // R4 are hidden. onBackPressed restores this state on the way out.
                if (( (CategoryFragment) selector) .hasInDeep()) {
                    //此处应判断是否进入深一层
                    mCustomActionBack.setVisibility(View.VISIBLE);
                    mCustomActionTitle.setText(((CategoryFragment) selector).getDeepTitle());

                    mCustomActionR1.setVisibility(View.GONE);
                    mCustomActionR2_.setVisibility(View.GONE);
                    mCustomActionR4.setVisibility(View.GONE);
                }
                //---------------------------

                mMainPageImage.setImageResource(R.drawable.first_page_disable);
                mMainText.setTextColor(0xff999999);
                mCategoryImage.setImageResource(R.drawable.first_category);
                mCategoryText.setTextColor(0xff30b7a1);
                mMeImage.setImageResource(R.drawable.me_disable);
                mMeText.setTextColor(0xff999999);
                mPublishImage.setImageResource(R.drawable.first_publish_disable);
                mPublishText.setTextColor(0xff999999);
                break;
            //我
            case R.id.btn3:
                //隐藏搜索、收藏按钮
                isShowMenuItem(false);

                //自定按钮
                //标题
                mCustomActionTitle.setText(R.string.main_actionbar_title_me);
                //返回
                mCustomActionBack.setVisibility(View.GONE);
                //分享、编辑、签到、扫码
                mCustomActionR1.setVisibility(View.GONE);
                mCustomActionR2_.setVisibility(View.GONE);
                mCustomActionR3.setVisibility(View.VISIBLE);
                mCustomActionR4.setVisibility(View.GONE);
                //---------------------------

                selector = MeFragment.getInstance();
                mMainPageImage.setImageResource(R.drawable.first_page_disable);
                mMainText.setTextColor(0xff999999);
                mCategoryImage.setImageResource(R.drawable.first_category_dis);
                mCategoryText.setTextColor(0xff999999);
                mMeImage.setImageResource(R.drawable.me);
                mMeText.setTextColor(0xff30b7a1);
                mPublishImage.setImageResource(R.drawable.first_publish_disable);
                mPublishText.setTextColor(0xff999999);
                break;
        }
        return selector;
    }

    /**
     * 菜单选项是否显示
     *
     * @param isShow
     */
    private void isShowMenuItem(boolean isShow) {
        //是否显示menu
        if (mMenu != null) {

            // Does nothing while mMenu is null; otherwise every menu item gets the same
            // visibility.
            int menuCount = mMenu.size();

            for (int i = 0; i < menuCount; i++) {
                mMenu.getItem(i).setVisible(isShow);
            }
        }
    }

    /**
     * 添加或切换fragment
     *
     * @param fragment
     */
    private void navigatorToPage(BaseFragment fragment) {
        //切换fragment
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        //是否已添加
        if (!fragment.isAdded()) {

            // On the first visit the fragment gets this activity's launch extras as arguments, set
            // before the add because arguments cannot be set on an active fragment. The previous
            // fragment is hidden, not removed, so its state survives. commitAllowingStateLoss lets
            // the switch go ahead even after state has been saved, but the switch may then be lost
            // on restore.
            Intent intent = getIntent();

            Bundle bundle = intent.getExtras();

            fragment.setArguments(bundle);

            //是否存在当前fragment
            if (mCurrentFragment != null) {
                //隐藏其它fragment，并添加本fragment
                fragmentTransaction.hide(mCurrentFragment).add(CONTENT_VIEW_ID,
                        fragment).commitAllowingStateLoss();
            } else {
                //第一个fragment，直接添加本fragment
                fragmentTransaction.add(CONTENT_VIEW_ID, fragment).commitAllowingStateLoss();
            }
        } else {

            //根据刚才离开的页面与目标页面选择切换动画
            if (mCurrentFragment instanceof MainFragment) {

                // Slide direction follows a left-to-right order of Main, Publish, Category, Me.
                // Leaving Main always slides the new page in from the right, and leaving Me always
                // brings it in from the left; Category and Publish choose by target. For example,
                // Publish to Category uses right_in and left_out. Any pair not listed gets no
                // custom animation.
                fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                        R.animator.slide_fragment_horizontal_left_out);

            } else if (mCurrentFragment instanceof MeFragment) {

                fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                        R.animator.slide_fragment_horizontal_right_out);

            } else if (mCurrentFragment instanceof CategoryFragment) {
                //Category的切换

                if (fragment instanceof MainFragment || fragment instanceof PublishFragment) {

                    fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                            R.animator.slide_fragment_horizontal_right_out);

                } else if (fragment instanceof MeFragment) {

                    fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                            R.animator.slide_fragment_horizontal_left_out);
                }

            } else if (mCurrentFragment instanceof PublishFragment) {

                if (fragment instanceof MainFragment) {

                    fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                            R.animator.slide_fragment_horizontal_right_out);

                } else if (fragment instanceof MeFragment || fragment instanceof CategoryFragment) {

                    fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                            R.animator.slide_fragment_horizontal_left_out);

                }
            }

            //隐藏当前fragment,显示选中fragment
            fragmentTransaction.hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
        }
        //替换当前显示的fragment
        mCurrentFragment = fragment;
    }

    //退出登陆
    public void onLogout() {

        // Only opens the login screen. Stored user data is replaced later, in onActivityResult,
        // when a successful login returns.
        Intent intent = new Intent(this, LoginActivity.class);

        // The request code is matched in onActivityResult() to save the returned user info.
        startActivityForResult(intent, REQUEST_FOR_LOGIN);

    }


    /**
     * Category sub-pages use up back presses first. Everything else, settings included, ends in
     * exitApp().
     */
    @Override
    public void onBackPressed() {

        //注，当从分类fragment的子层返回时，执行此处代码，并返回分类fragment原有的标题
        if (mCurrentFragment instanceof CategoryFragment) {

            CategoryFragment cf = (CategoryFragment) mCurrentFragment;

            Log.v(TAG, "backStack count: " + getFragmentManager().getBackStackEntryCount());

            // With exactly one entry, the pop returns to the category root. The body is hidden,
            // and the title and the R1, R2_ and R4 buttons go back to the state setSelector gives
            // a category tab that is not in a sub-level.
            if (getFragmentManager().getBackStackEntryCount() == 1 && cf.getCategroyBodyVisitable()) {

                getFragmentManager().popBackStack();

                cf.hideCategroyBody();

                mCustomActionBack.setVisibility(View.GONE);
                //恢复标题
                mCustomActionTitle
                        .setText(R.string.main_navigator_categroy);

                //分享、编辑、扫码
                mCustomActionR1.setVisibility(View.VISIBLE);
                mCustomActionR2_.setVisibility(View.VISIBLE);
                mCustomActionR4.setVisibility(View.VISIBLE);

                // Returning here stops the press from also counting toward exitApp's double-press
                // exit.
                return;

            } else if (getFragmentManager().getBackStackEntryCount() > 1 && cf.getCategroyBodyVisitable()) {

                getFragmentManager().popBackStack();

                // popBackStack() is asynchronous, so this count still includes the entry being
                // popped. With 3 entries, popPos is 3, and index 1 is the entry that will be on
                // top once the pop runs; its name becomes the title.
                int popPos = getFragmentManager().getBackStackEntryCount();

                try {

                    String categoryPageTitle = getFragmentManager().getBackStackEntryAt(popPos - 2).getName();

                    mCustomActionTitle.setText(categoryPageTitle);

                    // The title is stored on the fragment so setSelector can show it again when
                    // the user comes back to this tab.
                    cf.setDeepTitle(categoryPageTitle);

                } catch (IndexOutOfBoundsException e) {

                    // A failed lookup is only logged, and the title stays as it was.
                    Log.e(TAG, "---------------");
                    e.printStackTrace();
                    Log.e(TAG, "---------------");
                }

                return;

            }

        } else if (mCurrentFragment instanceof SettingsFragment) {

            SettingsFragment settingFragment = (SettingsFragment) mCurrentFragment;

            // At exactly one back-stack entry, the settings title is restored and the feedback
            // button is enabled again. The press still goes on to exitApp() below.
            if (getFragmentManager().getBackStackEntryCount() == 1) {

                //恢复标题
                mCustomActionTitle
                        .setText(R.string.main_actionbar_title_setting);

                //使意见反馈按钮可相应的选定
                settingFragment.enableGetFeedbackBtn();

            }
        }

        //2 secconds click to exit this application.
        exitApp();
    }


    /**
     * Time of the last back press that showed the exit toast. At 0, the first press always shows
     * the toast.
     */
    private long exitTime = 0;

    /**
     * Back按键退出程序。
     */
    public void exitApp() {

        // Worked example: a press at 10000 ms shows the toast and sets exitTime. A press at 11500
        // ms is 1500 ms later, within 2000, so it closes through super.onBackPressed(). A press at
        // 12500 ms would show the toast again and restart the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {

            Toast.makeText(MainActivity.this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();

            exitTime = System.currentTimeMillis();

        } else {

            super.onBackPressed();
        }
    }


    public View.OnClickListener avatarOnClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Does nothing until initAvatarPickDialog has created the window; after that, a click
            // shows it at the bottom of the fragment container.
            if (mAvatarPicWindow != null) {

                mAvatarPicWindow.showAtLocation((View) findViewById(CONTENT_VIEW_ID), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };

    /**
     * Created by initAvatarPickDialog and shared by the click listeners, onActivityResult and the
     * upload handler, which reloads the avatar through the window's mAvatar view.
     */
    public AvatarPickWindow mAvatarPicWindow;

    /**
     * Must be called with the avatar view before avatarOnClickEvent can show anything. Each call
     * replaces the previous window.
     */
    public void initAvatarPickDialog(NetWorkImageView avatarImage) {

        mAvatarPicWindow = new AvatarPickWindow(this
                , avatarImage
                , avatarItemsOnClick);
    }


    //为弹出窗口实现监听类
    public View.OnClickListener avatarItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = null;

            int requestCode = 0;

            // The window is dismissed before the chosen intent starts, so it is not left open
            // behind the camera or gallery.
            mAvatarPicWindow.dismiss();

            switch (v.getId()) {

                // The request code tells onActivityResult which step comes next: the gallery
                // returns a picked image URI, while the camera result is read from the window's
                // tempFile.
                case R.id.btn_pick_photo:
                    intent = mAvatarPicWindow.getStartImageCaptrueIntent();

                    requestCode = AvatarPickWindow.PHOTO_REQUEST_GALLERY;

                    break;
                case R.id.btn_take_photo:
                    intent = mAvatarPicWindow.getStartCamearPicCutIntent();

                    requestCode = AvatarPickWindow.PHOTO_REQUEST_TAKEPHOTO;

                    break;

                default:

                    break;
            }

            startActivityForResult(intent, requestCode);
        }

    };


    //创建Handler响应扫码结果
    public LHUIHandler mHandler = new LHUIHandler() {

        // Runs for every scan message. The parsing indicator is hidden first, then msg.what picks
        // the action and msg.obj carries the scanned text.
        @Override
        public void handleMessage(Message msg) {

            mScanParseing.setVisibility(View.GONE);

            String parseString = (String) msg.obj;

            switch (msg.what) {
                /** 扫码解析结果为本站链接*/
                case 12: {   //标识生产环境

                    // Links from the site must also pass checkBangUrl before their path is
                    // inspected.
                    if (LHPhoneUtil.checkBangUrl(parseString)) {

                        //本站
                        String path = parseString.replace( "http://bang.school.example/", "");

                        // Worked example: once the site prefix is removed, a path like
                        // a/b/c/d/123.html splits into five parts. The fifth part's text before
                        // .html, here 123, becomes info_id. Any other part count opens nothing.
                        String codeArr[] = path.split("/");

                        if (codeArr.length == 5) {

                            String resultId = codeArr[4].substring(0, codeArr[4].indexOf(".html"));

                            // Title and cover are passed as empty strings; only the id comes from
                            // the link.
                            Intent stepIntent = new Intent(MainActivity.this, StepActivity.class);

                            stepIntent.putExtra("info_id", resultId);

                            stepIntent.putExtra("info_title", "");
                            stepIntent.putExtra("info_cover", "");

                            startActivity(stepIntent);

                        }

                    } else {

                        // A link on the school.example site that fails checkBangUrl is opened
                        // directly, without the prompt used for code 21.
                        Uri uri = Uri.parse(parseString);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }
                    break;
                }

                /** code: 21 扫码解析结果为普遍url, 则弹窗提示是否打开该链接*/
                case 21: {
                    // Links from other hosts need the user to confirm in a dialog before the
                    // browser intent starts.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("网址：" + parseString + "可能存在风险，是否继续打开？")
                            .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Uri uri = Uri.parse(parseString);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    startActivity(intent);

                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                }

                /** code: 233 扫码解析结果为普通文字*/
                case 233: {

                    // Plain text is shown in ScanResultActivity, with scan_isUrl set to false.
                    Intent resultIntent = new Intent(MainActivity.this, ScanResultActivity.class);

                    resultIntent.putExtra("scan_isUrl", false);

                    resultIntent.putExtra("scan_message", parseString);

                    resultIntent.putExtra("scan_title", "文本信息");

                    startActivity(resultIntent);

                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Each request code continues one flow: 1 is scanned text, the three AvatarPickWindow codes
     * cover camera, gallery and crop, 0x9c is the publish screen, and REQUEST_FOR_LOGIN is the
     * login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            //扫码结果
            case 1:
                if (resultCode == RESULT_CANCELED) {

                    // The scanned text arrives in the result extra. The parsing indicator is shown
                    // here and hidden again by mHandler once classification is done.
                    if (null != data && null != data.getStringExtra("result")) {

                        //パース中を表示

                        mScanParseing.setVisibility(View.VISIBLE);

                        //扫码结果解析放在线程中
                        new Thread(new Runnable() {
                            // Classification runs on a new thread and reports back through
                            // mHandler messages instead of touching views here.
                            @Override
                            public void run() {

                                // The Intent is read inside the thread, so the same data object is
                                // used after onActivityResult has returned.
                                String parseString = data.getStringExtra("result");

                                Log.v(TAG, "-------------------------- " + parseString);

                                if (LHPhoneUtil.checkNormalUrl(parseString)) {

                                    // Worked example: a host equal to the site domain, or any
                                    // subdomain of it, matches and gives code 12. A URL with no
                                    // host makes getHost() null; String.valueOf turns that into
                                    // the text null, which fails the pattern and gives code 21.
                                    if (String.valueOf(Uri.parse(parseString).getHost()).matches("(.+\\.)?school\\.example")) {    //标识生产环境

                                        Message msg = mHandler.obtainMessage();

                                        msg.what = 12;

                                        msg.obj = parseString;

                                        msg.sendToTarget();

                                    } else {

                                        Message msg = mHandler.obtainMessage();

                                        msg.what = 21;

                                        msg.obj = parseString;

                                        msg.sendToTarget();

                                    }

                                }
                                else {

                                    // Text that checkNormalUrl rejects is treated as plain text,
                                    // code 233.
                                    Message msg = mHandler.obtainMessage();

                                    msg.what = 233;

                                    msg.obj = parseString;

                                    msg.sendToTarget();

                                }

                            }
                        }).start();
                    }
                }

                break;

            //拍完照片启动图片的裁减
            case AvatarPickWindow.PHOTO_REQUEST_TAKEPHOTO:
                //输出路径必须是定义好的，不然拿不到图片。
                // the camera sends RESULT_OK only when it took a picture
                if (resultCode == RESULT_OK && mAvatarPicWindow != null)

                    startPhotoZoom(Uri.fromFile(mAvatarPicWindow.tempFile), 150);


                break;
            //从相册中返回调此处
            case AvatarPickWindow.PHOTO_REQUEST_GALLERY:
                // Only a returned Intent carries the picked image URI, which is then sent to be
                // cropped to 150 by 150.
                if (data != null)

                    startPhotoZoom(data.getData(), 150);

                break;
            //裁减完成
            case AvatarPickWindow.PHOTO_REQUEST_CUT:
                // The cropped bitmap is expected in this Intent's extras, as return-data in
                // startPhotoZoom requests.
                if (data != null) {

                    //图片的显示和上传到服务器
                    setPicToView(data);

                }


                break;

            //资源发布成功返回后，切换到主页
            case 0x9c: {

                // Only result code 0x9d switches back to home. Checking the Main button fires the
                // RadioGroup listener, which does the page change.
                if (resultCode == 0x9d) {

                    mRadioButtonMainPage.setChecked(true);

                    mRadioButtonPublish.setChecked(false);
                }

            }
            break;

            //登陆界面返回后，保存用户信息
            case REQUEST_FOR_LOGIN: {

                // Login data is saved only for a successful login and only when name, pass and token
                // are all non-empty. mode defaults to 1.
                if (resultCode == RESULT_FOR_LOGIN_SUCCESS) {

                    String name = data.getStringExtra("name");

                    String pass = data.getStringExtra("pass");

                    String token = data.getStringExtra("token");

                    int mode = data.getIntExtra("mode", 1);

                    //判断数据
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(token)) {

                        // Returning here skips the save; no other case would run after this one
                        // anyway.
                        return;
                    }

                    UserInfo user = new UserInfo(name, pass, token, mode);

                    AsyncTaskHelper.asyncUserInfoSave(MainActivity.this, user, null);

                }

            }
            break;
        }

    }

    //图片缩放-系统相册
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop: aspectX and aspectY of 1, output of
        // size by size pixels, always 150 as called from onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data makes the crop activity put the bitmap in the result's data extra, which
        // setPicToView reads; the result comes back as PHOTO_REQUEST_CUT.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, AvatarPickWindow.PHOTO_REQUEST_CUT);
    }


    //请求修改用户头像URL
    private void setPicToView(Intent picdata) {

        Bundle extras = picdata.getExtras();

        // Without extras nothing is uploaded.
        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");

            //将bitmap->webService String
            String bs = AvatarPickWindow.bitmapToString(photo);

            Log.v("avator to string value : ", bs);

            // The request carries the access token from ConfigInfo, the string made from the
            // bitmap by bitmapToString, and a png extension. It is posted with the shared
            // AsyncTaskHelper client, and the handler keeps the same string to store if the server
            // accepts it.
            RequestParams params = new RequestParams();

            params.put("AccessToken", ConfigInfo.token);
            params.put("Avatar", bs);
            params.put("FileExt", "png");

            //启动异步任务更新头像URL
            AsyncTaskHelper.mHttpClient.post(
                    ConfigInfo.getUpdateAvatarUrl(),
                    params,
                    new UpdateAvatarResponseHandler(bs));

        }
    }

    //更新头像Http响应处理类
    private class UpdateAvatarResponseHandler extends LHHttpResponseHandler {

        public UpdateAvatarResponseHandler() {
        }

        public UpdateAvatarResponseHandler(LHTypeInfo info) {
            super(info);
        }

        // the encoded picture sent: kept only once the server takes it
        private String mPicture;

        /**
         * setPicToView uses this constructor, so mPicture holds exactly the string that was
         * uploaded.
         */
        public UpdateAvatarResponseHandler(String picture) {
            mPicture = picture;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            //process json.
            Log.v("avatar upload feedback", response.toString());

            // Nothing happens when the response has no State key.
            if (response.has("State")) {

                try {

                    if (response.getBoolean("State")) {

                        // The uploaded string is stored first, so it is kept even if reading
                        // Avatar below throws JSONException.
                        getSharedPreferences("avatar_base64string", MODE_PRIVATE).edit().putString("avatar_base64string_key", mPicture).commit();

                        String avatarValue = response.getString("Avatar");

                        // An empty Avatar value leaves the stored URL and the shown image
                        // unchanged.
                        if (!TextUtils.isEmpty(avatarValue)) {

                            SharedPreferences sp_avatar_info = getSharedPreferences("avatar_info", MODE_PRIVATE);
                            sp_avatar_info.edit().putString("avatar_info_url", avatarValue).commit();

                            // the new picture keeps the address: the one cached under it goes
                            MemoryCacheUtils.removeFromCache(avatarValue, ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(avatarValue, ImageLoader.getInstance().getDiskCache());

                            //调用网络资源图片加载
                            mAvatarPicWindow.mAvatar.loadBitmap(avatarValue, R.drawable.obsatix_logo_green);
                        }
                    } else {

                        // When State is false, the server's Message text is shown as a toast.
                        Toast.makeText(MainActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            // Failures are only logged; nothing is retried, and the avatar stays as it was.
            Log.v(TAG, "load data >--failure--<, statusCode =========> " + statusCode + " loadType:" + type.getDescription());

        }


    }

    /**
     * 当用户编辑个人信息后，返回后更新状态（如：头像的更新）
     */

    @Override
    protected void onResume() {

        // Runs on every resume, including the first and each return from another activity, so
        // MeFragment refreshes its favourite count and user info before super.onResume().
        MeFragment.getInstance().notifFavoriteCountUpdate();

        MeFragment.getInstance().notifUserInfoCheck();

        super.onResume();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

}
