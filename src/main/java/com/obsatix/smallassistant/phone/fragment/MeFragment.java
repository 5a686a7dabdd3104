/*
 * Builds the "me" page. It shows the user's name or a login prompt, the avatar, and three
 * sub-lists (history, favorites, offline) in a pager with tab buttons and item counts.
 * onCreateView creates MePageUIHandler and then runs initLayout, which binds the views, shows the
 * saved avatar, and starts three async jobs: a user check if no name is known, a local favorites
 * query and an avatar request. Their replies come back as handler messages 10 and 17 or through
 * AvatarLoadResponseHandler. The login state lives in the static ConfigInfo fields, which both the
 * click handler and message 10 read and write. The public setters and notify methods may be called
 * before the views exist, so most of them check for null first.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.ui.widget.ListView.XRestrictViewPager;
import com.obsatix.base.ui.widget.avatar.AvatarPickWindow;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.activity.LoginActivity;
import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.adapter.CategroyPageListAdapter;
import com.obsatix.smallassistant.phone.adapter.MeSubFragmentAdapter;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteCount;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHUIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment{
	private static final String TAG="MeFragment";
	/**
	 * Created when the class is initialized. getInstance hands back this same object on every
	 * call, so its view fields and handler are replaced each time onCreateView runs again.
	 */
	private static MeFragment self=new MeFragment();
	//单例方法
	public static MeFragment getInstance(){
		return self;
	}
	
	private ListView mListView;
	private ArrayList<CategroyItem> mList;//主列表的数据集合
	private CategroyPageListAdapter mListAdapter;//主列表的数据适配器
	
	private XRestrictViewPager mSubPager;
	private ArrayList<MeSubFragment> mFragmentList;
	private MeSubFragment fragmentHistory;
	private MeSubFragment fragmentOFFLine;
	private MeSubFragment fragmentFavorite;
	
	// 用户正在登陆上下文
    private ProgressBar mUserNameProgress;
    private TextView mUserNameText;
    private View mLogoutBtn;
	
	// 横向切换按钮
	private View mHistoryBtn;
	private View mFavoriteBtn;
    private View mOfflineBtn;
	
	private TextView mHistoryText;
	private TextView mFavoriteText;
	private TextView mOffLineText;
	
	private View mHistoryBg;
	private View mFavoriteBg;
	private View mOffLineBg;
	
	private TextView mFavoriteCount;
	private TextView mHistoryCount;
	private TextView mOffLineCount;
	
	//头像
	private NetWorkImageView mAvatorImgv;
	
	/**
	 * A new handler is made in each onCreateView and passed to AsyncTaskHelper, which sends its
	 * results back as messages 10 and 17.
	 */
	private MePageUIHandler mHandler;
	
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
	
	/*
	 * 添加个人信息
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHandler=new MePageUIHandler();
		// The layout is inflated with a null parent, so its root's layout_ attributes are not
		// resolved against the container.
		View rootView=inflater.inflate(R.layout.me_page_fragment, null);		
		initLayout(rootView);		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * @decription 初始化布局
	 */
	private void initLayout(View rootView){
		mList = new ArrayList<CategroyItem>();
		mFragmentList = new ArrayList<MeSubFragment>();
		
		mListView = (ListView) rootView.findViewById(R.id.me_listview);
		mSubPager = (XRestrictViewPager) rootView.findViewById(R.id.me_sub_pager);
		// Page changes come from setCurrentItem calls, made by the tab buttons and
		// notifToSetHistoryFocus.
		mSubPager.setNoScroll(true);
		
		mHistoryBtn = rootView.findViewById(R.id.me_history_btn);
		mFavoriteBtn = rootView.findViewById(R.id.me_favorite_btn);
		mOfflineBtn = rootView.findViewById(R.id.me_offline_btn);
		
		mHistoryText = (TextView) rootView.findViewById(R.id.me_history_txt);
		mFavoriteText = (TextView) rootView.findViewById(R.id.me_favorite_txt);
		mOffLineText = (TextView) rootView.findViewById(R.id.me_offline_txt);
		
		mHistoryBg = rootView.findViewById(R.id.me_history_bg);
		mFavoriteBg = rootView.findViewById(R.id.me_favorite_bg);
		mOffLineBg = rootView.findViewById(R.id.me_offline_bg);

		mFavoriteCount = (TextView) rootView.findViewById(R.id.me_favorite_num);
		mHistoryCount = (TextView) rootView.findViewById(R.id.me_history_num);
		mOffLineCount = (TextView) rootView.findViewById(R.id.me_offline_num);
		
		mAvatorImgv = (NetWorkImageView) rootView.findViewById(R.id.me_top_avatar);
		// Requires the host activity to be MainActivity; the cast fails with any other host.
		mAvatorImgv.setOnClickListener(((MainActivity)getActivity()).avatarOnClickEvent);
		mAvatorImgv.isShowRoundCorner=true;
		mAvatorImgv.xRadius=90;
		mAvatorImgv.yRadius=90;
		((MainActivity)getActivity()).initAvatarPickDialog(mAvatorImgv);
		
		//读取头像的url地址
		SharedPreferences preferences = getActivity().getSharedPreferences("avatar_info",Activity.MODE_PRIVATE);
		// Reads the URL saved under avatar_info. The me_exit handler clears this file, so after a
		// logout the default value is used and me_head is given as the fallback.
		String avatorurl=preferences.getString("avatar_info_url", "");
		//设置头像
		mAvatorImgv.loadBitmap(avatorurl , R.drawable.me_head);
		
		mLogoutBtn = rootView.findViewById(R.id.me_exit);
		mUserNameText = (TextView) rootView.findViewById(R.id.me_user_name);
		mUserNameProgress = (ProgressBar) rootView.findViewById(R.id.me_user_name_progress);
		
		// When a name is already known, it is shown at once. Otherwise the progress bar stays
		// until message 10 reports the stored user's check.
		if(!TextUtils.isEmpty(ConfigInfo.name)){
			mUserNameProgress.setVisibility(View.GONE);
			mUserNameText.setText(ConfigInfo.name);
			mLogoutBtn.setVisibility(View.VISIBLE);
		}else{
			notifUserInfoCheck();
		}
		//点击名字：如果不处于登陆状态则开始登陆
		mUserNameText.setOnClickListener(mOnClick);
		mHistoryBtn.setOnClickListener(mOnClick);
		mFavoriteBtn.setOnClickListener(mOnClick);
		mOfflineBtn.setOnClickListener(mOnClick);
		mLogoutBtn.setOnClickListener(mOnClick);

		//生成子列表fragment

		fragmentHistory = MeSubFragment.getNewInstance(MeSubFragment.HISTORY);
		fragmentFavorite = MeSubFragment.getNewInstance(MeSubFragment.FAVORITE);
		fragmentOFFLine = MeSubFragment.getNewInstance(MeSubFragment.OFFLINE);
		
		// Only the offline page gets a reference back to this fragment.
		fragmentOFFLine.setParentFragment(this);
		
		mFragmentList.add(fragmentHistory);
		mFragmentList.add(fragmentFavorite);
		mFragmentList.add(fragmentOFFLine);
		final MeSubFragmentAdapter fragmentAdapter = new MeSubFragmentAdapter(getFragmentManager(), mFragmentList);
		mSubPager.setAdapter(fragmentAdapter);
		// A limit of 3 covers the two pages next to any page, so all three sub-fragments stay
		// alive while the user switches between them.
		mSubPager.setOffscreenPageLimit(3);
		
		mSubPager.setPageMargin(20);
		
		fragmentAdapter.notifyDataSetChanged();
		
		//默认选中第一个
		mHistoryBg.setBackgroundColor(0xFF2BA894);
		mSubPager.setCurrentItem(0,true);
		
		mSubPager.setOnPageChangeListener(mOnPageChange);
		// The list of local favorites comes back as message 17, which sets the favorite count.
		AsyncTaskHelper.asyncQueryFavoriteLocalList(getActivity(), mHandler);
		
        // The reply is handled by AvatarLoadResponseHandler. It runs on every view creation,
        // whether or not a user is logged in.
        AsyncTaskHelper.mHttpClient.get(
                ConfigInfo.getUserAvatar(),
            new AvatarLoadResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_AVATAR)
        );
	}

	@Override
	public void onResume() {
		// The Umeng page timing calls are paired: start in onResume, end in onPause, under the
		// same page name.
		MobclickAgent.onPageStart("个人信息页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("个人信息页");
		super.onPause();
	}

	/**
	 * Highlights the tab of the selected page in opaque 0xFF2BA894 and makes the other two fully
	 * transparent. For example, selecting page 2 colours only mOffLineBg. Indexes other than 0 to
	 * 2 change nothing.
	 */
	ViewPager.OnPageChangeListener mOnPageChange = new ViewPager.OnPageChangeListener()  {
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			Log.v(TAG,"me pager selected to: page"+arg0+"**********");
			//改变指示器状态,根据位置value
			switch (arg0) {
			case 0:
				mHistoryBg.setBackgroundColor(0xFF2BA894);
				mFavoriteBg.setBackgroundColor(0x00000000);
				mOffLineBg.setBackgroundColor(0x00000000);
				break;
			case 1:
				mHistoryBg.setBackgroundColor(0x00000000);
				mFavoriteBg.setBackgroundColor(0xFF2BA894);
				mOffLineBg.setBackgroundColor(0x00000000);
					
				break;
			case 2:
				mHistoryBg.setBackgroundColor(0x00000000);
				mFavoriteBg.setBackgroundColor(0x00000000);
				mOffLineBg.setBackgroundColor(0xFF2BA894);	
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
		}
	};
	
    
	/**
	 * Shows the avatar when the server answers with a JSON object and State is true.
	 */
	private class AvatarLoadResponseHandler extends LHHttpResponseHandler{
		public AvatarLoadResponseHandler() {
			super();
		}

		public AvatarLoadResponseHandler(LHTypeInfo type) {
			super(type);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// getBoolean and getString throw JSONException when the key is missing or has the
				// wrong type. The catch only prints the trace, so the current image stays.
				if(response.getBoolean("State")){
					String avatarUrl = response.getString("Avatar");
					SharedPreferences preferences = mAvatorImgv.getContext().getSharedPreferences(
							"avatar_base64string",Activity.MODE_PRIVATE);
					// When no base64 string is saved, the Avatar value from the response is handed
					// to stringToBitmap instead. A non-null bitmap is shown directly; otherwise
					// the image is loaded from avatarUrl with me_head as the fallback.
					String base64String=preferences.getString("avatar_base64string_key", avatarUrl);
					Bitmap stored = AvatarPickWindow.stringToBitmap(base64String);
					if (stored != null) {
						mAvatorImgv.setImageBitmap(stored);
					} else {
						mAvatorImgv.loadBitmap(avatarUrl, R.drawable.me_head);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			// A failure is only logged, so the avatar already shown stays in place.
			Log.v(TAG,"load data >--failure--<, statusCode =========> "+ statusCode + " loadType:" + this.type.getDescription());
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, JSONArray content) {
		}
	}
	
	/**
     * @description 处理UI更新(头像|用户名)消息
     */
    public class MePageUIHandler extends LHUIHandler{
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what){
                // The check is done: logged in, the user is shown; if not, the login prompt stays.
                // msg.obj must be a UserInfo.
                case 10://用户信息检查的响应
                    // The progress bar is hidden whether or not the check found a logged-in user.
                    mUserNameProgress.setVisibility(View.GONE);
                    // When logged in, the avatar is requested again, the name is taken from the
                    // message, the logout button appears and the favorite page is told to reload.
                    if(ConfigInfo.isUserLogined){
                        //设置用户头像
                    	AsyncTaskHelper.mHttpClient.get(
                    			ConfigInfo.getUserAvatar(),
                		    new AvatarLoadResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_AVATAR)
                    			);
                        UserInfo info = (UserInfo) msg.obj;
                        mUserNameText.setText(info.getName());
                        mLogoutBtn.setVisibility(View.VISIBLE);
                        //通知收藏页刷新列表
                        fragmentFavorite.notifFavoriteReload();
                    }
                    break;
                case 17://本地收藏列表
                	// fragmentFavorite is set only by initLayout, so a message 17 that arrives
                	// earlier is dropped.
                	if(fragmentFavorite!=null){
                		ArrayList favoriteList = (ArrayList) msg.obj;
                		// The count is the list size. For example, a list of 4 entries shows "4".
                		mFavoriteCount.setText(favoriteList.size()+"");
                		// A favourite page without its view yet loads the list itself when it makes one.
                		if(fragmentFavorite.mHandler!=null){
                		Message message = fragmentFavorite.mHandler.obtainMessage();
                		message.what=17;
                		message.obj=favoriteList;
                		message.sendToTarget();
                		}
                	}
                	break;
                default:
                	break;
            }
        }
    }
    
    /**
     * @description 收藏数量的数据装载的响应处理器
     */
    private class FavoriteCountRespHandler extends LHHttpResponseHandler{
        /**
         * Reads a count from a JSON reply with FavoriteCount.pareseJSON. The count is shown only
         * when parsing gives an object and the count view exists.
         */
        public FavoriteCountRespHandler() {
            super();
        }

        public FavoriteCountRespHandler(LHTypeInfo type) {
            super(type);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.v(TAG, "load data success, statusCode =========> "
                    + statusCode + " loadType:" + this.type.getDescription());

            FavoriteCount info = FavoriteCount.pareseJSON(response);
            if(info != null && mFavoriteCount!=null){
                int count = info.getCount();
                mFavoriteCount.setText(count+"");
            }
        }

    }
    //点击按钮切换子页面、登录和登出
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view. The three tab ids map to pages 0, 1 and 2
			// of mSubPager.
			switch (v.getId()) {
			case R.id.me_user_name:
				// Tapping the name while logged in does nothing.
				if(!ConfigInfo.isUserLogined){
					//跳登录界面，登陆
					Intent intent = new Intent(MeFragment.this.getActivity(),LoginActivity.class);
					// This is started from the activity, so the request code comes back to the
					// activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intent, LHBaseActivity.REQUEST_FOR_LOGIN);
				}
				break;
			case R.id.me_exit:
				// Logging out clears the static login flag and saves "none" and -1 as the stored
				// user through the helper.
				ConfigInfo.isUserLogined=false;
				AsyncTaskHelper.asyncUserInfoSave(getActivity(),"none", "none", "none", -1, null);
				// the avatar goes with the user
				getActivity().getSharedPreferences("avatar_info", Activity.MODE_PRIVATE).edit().clear().commit();
				getActivity().getSharedPreferences("avatar_base64string", Activity.MODE_PRIVATE).edit().clear().commit();
				mAvatorImgv.setImageResource(R.drawable.me_head);
				((MainActivity) MeFragment.this.getActivity()).onLogout();
				
                // The name area is reset to the login prompt with no progress bar, the state that
                // initLayout shows when no name is known and the check has finished.
                mUserNameProgress.setVisibility(View.GONE);
                mUserNameText.setText("点击登录");
                mLogoutBtn.setVisibility(View.GONE);
				break;
			case R.id.me_history_btn:
				mSubPager.setCurrentItem(0, true);
				break;
			case R.id.me_favorite_btn:
				mSubPager.setCurrentItem(1,true);
				break;
			case R.id.me_offline_btn:
				mSubPager.setCurrentItem(2,true);
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
     * 负责收藏count的更新
     */
    public void notifFavoriteCountUpdate(){
    		// Queries the local favorites again. The result comes back as message 17, which
    		// updates the count and forwards the list to the favorite page.
    		AsyncTaskHelper.asyncQueryFavoriteLocalList(getActivity(), mHandler);
    }
    
    public void notifFavoriteListUpdate(){
    	
		
    }

	/**
	 * 各列表数量改变时更新显示
	 */
	public void setOfflineNum(int num){
		// Before onCreateView the count views are null and the call is ignored. Otherwise the
		// number is shown as text; for example, 3 becomes "3".
		if(mOffLineCount!=null)
		mOffLineCount.setText(num+"");
	}
	public void setHistoryNum(int num){
		if(mHistoryCount!=null)
		mHistoryCount.setText(num+"");
	}
	public void setFavoriteNum(int num){
		if(mFavoriteCount!=null)
			mFavoriteCount.setText(num+"");
	}

	/**
	 * The result comes back to mHandler as message 10, which hides the progress bar and, when
	 * logged in, fills in the name.
	 */
	public void notifUserInfoCheck() {
		  AsyncTaskHelper.asyncUserInfoCheck(getActivity(),mHandler);    
	}

	public void notifToSetHistoryFocus() {
		// Jumps to the history page without animation. It is ignored until initLayout has bound
		// the pager.
		if(mSubPager!=null)
		mSubPager.setCurrentItem(0);
	}
}
