/*
 * Shows a full-screen splash while startup data loads, then opens MainActivity. loadData starts
 * network requests when the device is online and local loads otherwise. Results come back as
 * Messages on mUIHandler, which stores them in mFillBag and calls tryToMain. Once both the
 * category entry and the login-state entry are present, one delayed launch is posted. It copies
 * every bag entry into the Intent and finishes the splash. The category response handler falls
 * back to the offline load on every failure overload, so the category entry can still arrive when
 * the request fails.
 */
package com.obsatix.smallassistant.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsatix.base.function.config.Config;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteInfo;
import com.obsatix.smallassistant.phone.entity.LHObject;
import com.obsatix.smallassistant.phone.entity.VersionInfo;
import com.obsatix.smallassistant.phone.service.LHUpdateService;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHPhoneUtil;
import com.obsatix.smallassistant.util.LHUIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends LHBaseActivity {
	private static final String TAG = "SplashActivity";
	/** Set once the launch is posted, so later arrivals post no second one. */
	private boolean isLaunching;
	/**
	 * Keys used are "categroy_data", "focus_data" and "check_login_state". Every value later goes
	 * out as a Serializable extra. In this class the bag is touched only from mUIHandler's
	 * handleMessage and its posted runnable.
	 */
	private HashMap<String, LHObject> mFillBag = new HashMap<String, LHObject>();// 装载需要传递到主页面的
	/**
	 * This is set to this in onCreate. The response handlers and the async helpers use it as their
	 * context.
	 */
	private Context mContext;
	private LHDatabaseHelper mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_layout);
		super.onCreate(savedInstanceState);

		// The database is created before loadData starts the background loads.
		mDbHelper = new LHDatabaseHelper(this);
		mDbHelper.createDatabase();
		mContext = this;

		// 初始化默认配置信息, 需在加载数据前执行
		Config.initConfigInfo(this);

		// 加载数据
		loadData();

        // 初始化图片缓存库配置
        ImageLoaderConfiguration configuration =
                ImageLoaderConfiguration.createDefault(this);
        // The image loader singleton is initialized here, after the data requests have already
        // been started.
        ImageLoader.getInstance().init(configuration);
	}

	@Override
	protected void onResume() {
		// Automatic activity duration tracking is turned off. An analytics session continues if
		// the app returns within 30 * 1000 = 30 000 ms.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(30 * 1000);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * When online, the version check, the category tree and the focus items are fetched. When
	 * offline, focus and category data come from local storage. The user check runs in both cases.
	 */
	public void loadData() {
		// 如果网络是通的那么检查版本并拉取栏目数据, 否则读取本地离线数据
		if (LHPhoneUtil.getNetWorkState(mContext)) {

            // The version response touches no bag entry, so the launch never waits for it. An
            // available update only starts a service.
            AsyncTaskHelper.mHttpClient.get(this, ConfigInfo.getCheckVersionUrl(LHPhoneUtil.getAppVersionName(this), "1.0"),
                    new VersionResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_VERSION));

			// The category request reaches mUIHandler on success through asyncCategroyUpdate. On
			// failure it does so through the offline load.
			AsyncTaskHelper.mHttpClient.get(
					this,ConfigInfo.getAllCategroyTreeUrl(),
					new CategroyResponseHandler(LHHttpResponseHandler.LHTypeInfo.ASYNC_LOAD_CATEGROY));

			// The focus items come from this request. Only an array body is processed, and the
			// launch does not wait for "focus_data".
			AsyncTaskHelper.mHttpClient.get(this, ConfigInfo.getRecommendUrl("5", "Large"), new RecommendResponseHandler());

		} else {
			// 异步执行读取本地数据的任务并把结果填充到填充包中提交到handler执行后续步骤
			// 异步执行加载本地离线数据
			AsyncTaskHelper.asyncFocusAllOfflineLoad(mContext, mUIHandler);
			AsyncTaskHelper.asyncCategroyAllOfflineLoad(mContext, mUIHandler);
		}

		// 检查用户本地账户状态
		AsyncTaskHelper.asyncUserInfoCheck(this, mUIHandler);
		// 查询下载fragment中速异步执行以免ListView阻塞主线程
        AsyncTaskHelper.asyncOfflineExistIdCheck(this, null);
		// 查询收藏fragment中速异步执行以免ListView阻塞主线程
		AsyncTaskHelper.asyncQueryFavoriteId(this, null);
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

	/**
	 * 主线程handler, 把加载结果放入填充包后尝试跳转到主页面
	 */
	private LHUIHandler mUIHandler = new LHUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The category tree is stored as an LHObject. This fills one of the two keys tryToMain
			// requires.
			case 2:
				mFillBag.put("categroy_data", (LHObject) msg.obj);
				tryToMain();
				break;
			// Focus items are stored if they arrive. They travel along only when they come before
			// the delayed launch runs.
			case 3:
				mFillBag.put("focus_data", (LHObject) msg.obj);
				tryToMain();
				break;
			// msg.obj is not read here. Local favorites are merged to the server in the
			// background, and an empty FavoriteInfo is stored just to mark that the user check
			// finished.
			case 10:
				AsyncTaskHelper.asyncQueryFavoriteLocalMergerToServer(
						getApplicationContext(), null);
				mFillBag.put("check_login_state",
						new FavoriteInfo());
				tryToMain();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 尝试跳转到主页面, 如果传递的数据包满足数量条件则执行
	 */
	private void tryToMain() {
		// The launch waits for the category tree and the login check; focus items go along if
		// they are in by then. Entries that arrive during the 2000 ms delay are still passed on,
		// since the bag is read only when the runnable runs.
		if (mFillBag.containsKey("categroy_data") && mFillBag.containsKey("check_login_state") && !isLaunching) {
			isLaunching = true;
			mUIHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SplashActivity.this,
									MainActivity.class);
							Set<String> keySet = mFillBag.keySet();
							for (String key : keySet) {
								// Each value is cast to Serializable, so every object placed in
								// the bag must implement it, or this cast throws
								// ClassCastException.
								intent.putExtra(key, (Serializable) mFillBag.get(key));
							}
							SplashActivity.this.startActivity(intent);// 启动主页面
							// finish removes the splash from the task, so Back from MainActivity
							// does not return to it.
							SplashActivity.this.finish();
						}
					}, 2000);
		}
	}

	/**
	 * Parses a version response on success. When isAppUpdated is true, it starts LHUpdateService
	 * with the update path. Failures fall through to the base handler with no local fallback.
	 */
	private class VersionResponseHandler extends LHHttpResponseHandler {

        public VersionResponseHandler(){
            super();
        }

        public VersionResponseHandler(LHTypeInfo type) {
            super(type);
            Log.v(TAG, "loadType :"+type);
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
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // 加载数据成功, 首先记录日志
            Log.v(TAG, "load data success, statusCode =========> "
                    + statusCode + " loadType:" + type.getDescription());
            Log.v(TAG, response.toString());
            // 如果加载网络数据成功, 那么重设type属性
            resetLoadType();
            VersionInfo versionInfo = VersionInfo.jsonParse(response);
            boolean isUpdate = versionInfo.isAppUpdated();
            if(isUpdate){
                Intent intent = new Intent(SplashActivity.this, LHUpdateService.class);
                // The update path is passed to the service under "update_path".
                intent.putExtra("update_path", versionInfo.getAppUpdatePath());
                startService(intent);
            }
        }

        @Override
		protected Object parseResponse(byte[] responseBody)
				throws JSONException {
			return super.parseResponse(responseBody);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "reponse finished >< ");
		}

	}

	/**
	 * 栏目加载数据响应handler
	 */
	private class CategroyResponseHandler extends LHHttpResponseHandler {

		public CategroyResponseHandler() {
			super();
		}

		public CategroyResponseHandler(LHTypeInfo type) {
			super(type);
		}

		/**
		 * The raw JSON is handed to asyncCategroyUpdate, which reports the result to mUIHandler.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// 加载数据成功, 首先记录日志
			Log.v(TAG, "load data success, statusCode =========> "
					+ statusCode + " loadType:" + type.getDescription());
			Log.v(TAG, response.toString());
			// 如果加载网络数据成功, 那么重设type属性
			resetLoadType();
			AsyncTaskHelper.asyncCategroyUpdate(mContext, response, mUIHandler);
		}

		/**
		 * All three failure overloads fall back to the offline category load, whatever body shape
		 * the error carries. This lets "categroy_data" still arrive, so the launch can proceed.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			AsyncTaskHelper.asyncCategroyAllOfflineLoad(mContext, mUIHandler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			AsyncTaskHelper.asyncCategroyAllOfflineLoad(mContext, mUIHandler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			AsyncTaskHelper.asyncCategroyAllOfflineLoad(mContext, mUIHandler);
		}
	}

	/**
	 * 收藏id加载数据响应handler
	 */
	private class FavoriteLoadIdHandler extends LHHttpResponseHandler {
		public FavoriteLoadIdHandler() {
			super();
		}

		public FavoriteLoadIdHandler(LHTypeInfo typeInfo) {
			super(typeInfo);
		}

		/**
		 * Parsing runs on a new thread so the callback returns at once. The id of each parsed item
		 * is added to mFavoriteIdSet, which is created on first use.
		 */
		@Override
		public void onSuccess(final int statusCode, Header[] headers,
				final JSONObject response) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					Log.v(TAG, "load data success, statusCode =========> "
							+ statusCode + " loadType:" + type.getDescription());

					FavoriteInfo info = FavoriteInfo.pareseJSON(response);
					if (mFavoriteIdSet == null)
						mFavoriteIdSet = new HashSet<>();
					if (info != null) {
						CategroyItem2[] items = info.getItems();
						for (int i = 0; i < items.length; i++) {
							mFavoriteIdSet.add(items[i].getId());
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 推荐加载数据响应handler
	 */
	private class RecommendResponseHandler extends LHHttpResponseHandler {

		public RecommendResponseHandler() {
			super();
		}

		public RecommendResponseHandler(LHTypeInfo type) {
			super(type);
		}

		/**
		 * A JSON object body is ignored, so no focus message results from it.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
		}

		/**
		 * An array body is passed to asyncRecommendUpdate, which delivers the focus data to
		 * mUIHandler.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			// 加载数据成功, 首先记录日志
			Log.v(TAG, "load data success, statusCode =========> "
					+ statusCode + " loadType:" + type.getDescription());
			Log.v(TAG, response.toString());
			// 如果加载网络数据成功, 那么重设type属性
			resetLoadType();
			AsyncTaskHelper.asyncRecommendUpdate(mContext, response, mUIHandler);
		}

		/**
		 * Each failure overload falls back to the offline focus load, so focus data may still
		 * reach the bag before the launch.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.v(TAG, "load data >--failure--<, statusCode =========> "
					+ statusCode + " loadType:" + type.getDescription());
			AsyncTaskHelper.asyncFocusAllOfflineLoad(mContext, mUIHandler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			AsyncTaskHelper.asyncFocusAllOfflineLoad(mContext, mUIHandler);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			AsyncTaskHelper.asyncFocusAllOfflineLoad(mContext, mUIHandler);
		}
	}
}
