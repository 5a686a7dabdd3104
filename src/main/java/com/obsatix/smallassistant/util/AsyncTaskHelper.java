/*
 * Runs the app's background work: image lookups for the focus flipper, reads and writes of the
 * local SQLite tables (offline details, history, user info, search log, favorites and cached
 * category and focus JSON), and a sync of favorite flags with the server. Most methods submit a
 * Runnable to a shared fixed pool, open a fresh LHDatabaseHelper and writable database, work
 * inside a transaction, and report back by sending a Message with a numeric what code to the
 * handler passed in. Exceptions are printed and swallowed, so a failed step usually sends no
 * message. Shared state lives in static fields elsewhere: the ConfigInfo login fields,
 * LHBaseActivity.mFavoriteIdSet and LHOfflineDownloadService.offlineIds. Favorites keep a local
 * isFav flag and an isFav_server flag; methods set one or both, and the local-to-server merge
 * resends rows where they differ.
 */
package com.obsatix.smallassistant.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.phone.activity.LHBaseActivity;
import com.obsatix.smallassistant.phone.adapter.holder.FlipperInnerHolder;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.entity.CategroyInfo;
import com.obsatix.smallassistant.phone.entity.CategroyItem;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.CategroyListItem;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.FavoriteSetFeedback;
import com.obsatix.smallassistant.phone.entity.FocusInfo;
import com.obsatix.smallassistant.phone.entity.FocusItem;
import com.obsatix.smallassistant.phone.entity.InfoDetail;
import com.obsatix.smallassistant.phone.entity.UserInfo;
import com.obsatix.smallassistant.phone.entity.VersionInfo;
import com.obsatix.smallassistant.phone.fragment.BaseFragment;
import com.obsatix.smallassistant.phone.fragment.MeFragment;
import com.obsatix.smallassistant.phone.service.LHOfflineDownloadService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members plus an eagerly built instance; callers use the static methods
 * directly, and no instance state exists.
 */
public class AsyncTaskHelper {

	//the updation of the database should use the transaction.
	
	private static final String TAG = "AsyncTaskHelper";
	
	/**
	 * Up to ten tasks run at once and further submissions wait in the pool's queue, so tasks from
	 * different calls may run concurrently and finish in any order.
	 */
	private static final ExecutorService mExecutorService 
		= Executors.newFixedThreadPool(10);
	/**
	 * Shared non-blocking HTTP client, public so callers can reuse it.
	 */
	public static final AsyncHttpClient mHttpClient = 
			new AsyncHttpClient();
	/**
	 * Blocking HTTP client; asyncQueryFavoriteLocalMergerToServer calls it from a pool thread, so
	 * each request, callbacks included, finishes before its cursor loop moves to the next row.
	 */
	public static final SyncHttpClient mSyncHttpClient = 
			new SyncHttpClient();
	/**
	 * Eagerly created instance returned by getInstance; the private constructor keeps it the only
	 * one.
	 */
	private static AsyncTaskHelper self = new AsyncTaskHelper();
	
	/**
	 * Callback contract for handing back a batch of bitmaps in one call.
	 */
	public interface ImageLoadCallback {
		
		void onImageLoaded(Bitmap[] bitmaps);
	}
	
	/**
	 * Picks the branch asyncLoadData takes; LOADIMG matches a case that does nothing.
	 */
	public enum LoadType{
		
		LOADIMG,
		LOADCOMPLEX,
		LOADCATEGROYLIST;
		
	}
	
	private AsyncTaskHelper() {
		
	}
	
	public static AsyncTaskHelper getInstance() {
		
		return self;
	}
	
	/**
	 * Schedules one pool task per focus item, so three items give three tasks that may report in
	 * any order. Each message carries what 0, the item and its bitmap in a FlipperInnerHolder,
	 * arg1 as the item's position and arg2 as the last position (2 for three items), letting the
	 * receiver place images by index rather than by arrival order. An empty item array schedules
	 * nothing and sends nothing.
	 */
	public static void asyncFlipperImageLoad(final Context context, final BaseFragment.BaseUIHandler uiHandler,
			final FocusInfo focusInfo) {
		
		final FocusItem[] focus = focusInfo.getItems();
		
		for (int i = 0; i < focus.length; i++) {
			
			// Copied into final locals because the anonymous Runnable can only capture effectively
			// final values, and the loop variable i keeps changing.
			final int index = i;
			
			final int lastIndex = focus.length - 1;
			
			mExecutorService.submit(new Runnable() {

				@Override
				public void run() {
					
					// Lookup order is memory, then external cache, then internal cache, each keyed
					// by the item id; the first non-null bitmap wins.
					ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
					Bitmap pic = imageLoadUtil.getImageFromMemory(focus[index].getId());
					
					if (pic == null) {
						
						pic = imageLoadUtil.getImageFromExternalCache(focus[index].getId());
					}
					
					if (pic == null) {
						
						pic = imageLoadUtil.getImageFromInternalCache(context, focus[index].getId());
					}
					
					if (pic == null) {
						
						//fall back to the default flipper image
						BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.flipper_default);
						// With this fallback each task ends with a bitmap, so the receiver gets
						// one message per item.
						pic = drawable.getBitmap();
					}
					
					Message msg = uiHandler.obtainMessage();
					msg.obj = new FlipperInnerHolder(focus[index], pic);
					msg.what = 0;
					msg.arg1 = index;
					msg.arg2 = lastIndex;
					msg.sendToTarget();
				}
			});
		}
		
	}
	
	/**
	 * Shared by every asyncFocusImageFetch call; it holds no state itself and counts progress on
	 * the handler passed to each callback, so fetches for different handlers keep separate counts.
	 * Success and failure both count as one finished image.
	 */
	private static ImageLoadUtil.ImageFetchCallback focusFetchCallback = 
			new ImageLoadUtil.ImageFetchCallback() {
				
				@Override
				public void onFetchSuccess(Bitmap bitmap, String imageName, 
						LHUIHandler uiHandler) {
					
					uiHandler.mReadyCount++;
					
					tryToReadyImgToFlipper(uiHandler);
				}
				
				@Override
				public void onFetchFailure(LHUIHandler uiHandler) {
					
					uiHandler.mReadyCount++;
					tryToReadyImgToFlipper(uiHandler);
				}
			};
	
	/**
	 * Runs on the caller's thread and starts one load per focus item into the external cache,
	 * keyed by item id. It sets the handler's mCriticalCount to the item count; as callbacks
	 * arrive, mReadyCount climbs until it equals that count and tryToReadyImgToFlipper sends what
	 * 5. A null focusInfo does nothing; an empty item array sets the target to 0 but starts no
	 * load, so no callback fires and no message is sent.
	 */
	public static void asyncFocusImageFetch(Context context, BaseFragment.BaseUIHandler uiHandler, final FocusInfo focusInfo) {
		
		if (focusInfo != null) {
			
			FocusItem[] items = focusInfo.getItems();
			// Set before any load starts, since a callback may compare the counts as soon as the
			// first image arrives.
			uiHandler.mCriticalCount = items.length;
			ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
			imageLoadUtil.setCallback(focusFetchCallback);
			for (int i = 0; i < items.length; i++) {
				
				imageLoadUtil.loadImage(context, items[i].getCover(), 
						ImageLoadUtil.CacheType.EXTERNAL, items[i].getId(), uiHandler);
			}
		}
	}
	
	/**
	 * Sends what 5 once every image has reported, then resets the counter for the next batch.
	 * Example: with four items, the fourth callback brings mReadyCount to 4, equal to
	 * mCriticalCount, and the message goes out; the first three callbacks send nothing.
	 */
	private static void tryToReadyImgToFlipper(LHUIHandler uiHandler) {
		
		if (uiHandler.mReadyCount == uiHandler.mCriticalCount) {
			
			Message msg = uiHandler.obtainMessage();
			msg.what = 5;
			msg.sendToTarget();
			uiHandler.resetReadyCount();
		}
	}
	
	/**
	 * Copies the category items into an ArrayList on a pool thread, keeping the array's order, and
	 * sends the list as what 1.
	 */
	public static void asyncCategrayDataLoad(final Context context, 
			final BaseFragment.BaseUIHandler uiHandler, final CategroyInfo info) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				CategroyItem[] items = info.getItems();
				
				ArrayList<CategroyItem> list = new ArrayList<CategroyItem>();
				
				for (int i = 0; i < items.length; i++) {
					
					list.add(items[i]);
				}
				
				Message msg = uiHandler.obtainMessage();
				msg.obj = list;
				msg.what = 1;
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * Unlike most methods here, runs on the caller's thread and blocks until the query ends. It
	 * fills one InfoDetail from the detailinfo row with the given id, passing the summary column
	 * through setContent; if no row matches, an empty InfoDetail is still sent as what 8. A null
	 * handler skips the message but the read still runs.
	 */
	public static void asyncOfflineSingleLoad(Context context, final String id, final LHUIHandler uiHandler) {
		
		LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			InfoDetail info = new InfoDetail();
			db.beginTransaction();
			Cursor c = db.rawQuery("select * from detailinfo where _id=?", new String[] {id});
			if(c.getCount() > 0) {
				
				c.moveToFirst();
				info.setId(c.getString(c.getColumnIndex("_id")));
				info.setVideoUrl(c.getString(c.getColumnIndex("video_url")));
				info.setTitle(c.getString(c.getColumnIndex("title")));
				info.setCover(c.getString(c.getColumnIndex("cover")));
				info.setContent(c.getString(c.getColumnIndex("summary")));
				info.setCover(c.getString(c.getColumnIndex("cover")));
				info.setCategroyId(c.getString(c.getColumnIndex("categroyid")));
				info.setStepCreateDate(c.getString(c.getColumnIndex("catedate")));
			}
			c.close();
			
			db.setTransactionSuccessful();
			
			if (uiHandler != null) {
				
				Message msg = uiHandler.obtainMessage();
				msg.what = 8;
				msg.obj = info;
				msg.sendToTarget();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			
			// Runs after success or exception alike; when setTransactionSuccessful was not
			// reached, endTransaction rolls the transaction back.
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Loads every detailinfo row on a pool thread into InfoDetail objects, held in a list typed
	 * for CategroyItem2, and sends it as what 6; an empty table gives an empty list. Here the
	 * summary column goes through setSummary.
	 */
	public static void asyncOfflineDataLoad(final Context context, final BaseFragment.BaseUIHandler uiHandler) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = null;
				ArrayList<CategroyItem2> offlineList = new ArrayList<CategroyItem2>();
				
				try {
					
					db.beginTransaction();
					c = db.rawQuery("select * from detailinfo", null);
					// getCount is checked first because the do-while reads a row before testing
					// moveToNext; on an empty cursor that first read would fail.
					if(c.getCount() != 0) {
						
						c.moveToFirst();
						do {							
							InfoDetail info = new InfoDetail();
							
							info.setId(c.getString(c.getColumnIndex("_id")));
							info.setVideoUrl(c.getString(c.getColumnIndex("video_url")));
							info.setTitle(c.getString(c.getColumnIndex("title")));
							info.setCover(c.getString(c.getColumnIndex("cover")));
							info.setSummary(c.getString(c.getColumnIndex("summary")));
							info.setCover(c.getString(c.getColumnIndex("cover")));
							info.setCategroyId(c.getString(c.getColumnIndex("categroyid")));
							info.setStepCreateDate(c.getString(c.getColumnIndex("catedate")));
							
							offlineList.add(info);
						}while(c.moveToNext());
					}
				    db.setTransactionSuccessful();
					Message msg = uiHandler.obtainMessage();
					msg.obj = offlineList;
					msg.what = 6;
					msg.sendToTarget();
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					c.close();
					db.endTransaction();
					db.close();
				}
			}
		});
	}
	
	/**
	 * Deletes the given id from detailinfo and favoriteInfo_offline in one transaction, so if
	 * either delete throws, setTransactionSuccessful is skipped and both are rolled back. No
	 * message is sent.
	 */
	public static void asyncDeleteOffline(final Context context, final String id,
			final BaseFragment.BaseUIHandler uiHandler) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					db.delete("detailinfo", "_id=?", new String[]{id});
					db.delete("favoriteInfo_offline", "_id=?", new String[]{id});
					db.setTransactionSuccessful();
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
			}
		});
	}
	
    /**
     * Collects every id in detailinfo into a HashSet, merges it into
     * LHOfflineDownloadService.offlineIds and, when a handler is given, sends the set as what 7.
     * The merge only adds ids to the service's set.
     */
    public static void asyncOfflineExistIdCheck(final Context context, final BaseFragment.BaseUIHandler uiHandler) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = null;
				HashSet<String> offlineIds = new HashSet<String>();
				
				try {
					
					db.beginTransaction();
					c = db.rawQuery("select _id as _id from detailinfo", null);
					if(c.getCount() > 0) {
						
						c.moveToFirst();
						do {
							
							String id = c.getString(c.getColumnIndex("_id"));
							offlineIds.add(id);
						}while(c.moveToNext());
					}
					db.setTransactionSuccessful();
					// Updated before the handler is told, so a receiver of what 7 already finds
					// these ids in the service's set.
					LHOfflineDownloadService.offlineIds.addAll(offlineIds);
					if (uiHandler != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.obj = offlineIds;
						msg.what = 7;
						msg.sendToTarget();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					c.close();
					db.endTransaction();
					db.close();
				}
			
			}
		});
	}
    
    /**
     * Reads the whole history table on a pool thread into CategroyItem2 objects marked type 1 and
     * sends them as what 9; an empty table gives an empty list.
     */
    public static void asyncHistoryLoad(final Context context, final BaseFragment.BaseUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = null;
				ArrayList<CategroyItem2> historyList = new ArrayList<CategroyItem2>();

				try {
					
					db.beginTransaction();
					c = db.rawQuery("select * from history", null);
					if (c.getCount() != 0) {
						
						c.moveToFirst();
						do {
							
							CategroyItem2 info = new CategroyItem2();
							info.setType(1);
							info.setId(c.getString(c.getColumnIndex("_id")));
							info.setVideoUrl(c.getString(
									c.getColumnIndex("video_url")));
							info.setTitle(c.getString(
									c.getColumnIndex("title")));
							info.setCover(c.getString(
									c.getColumnIndex("cover")));
							info.setSummary(c.getString(
									c.getColumnIndex("summary")));
							info.setCover(c.getString(
									c.getColumnIndex("cover")));
							info.setCategroyId(c.getString(
									c.getColumnIndex("categroyid")));
							
							historyList.add(info);
						} while (c.moveToNext());
					}

					db.setTransactionSuccessful();
					Message msg = uiHandler.obtainMessage();
					msg.obj = historyList;
					msg.what = 9;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					c.close();
					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Upserts one history row keyed by the item id: an existing row gets every column but _id
     * overwritten, otherwise a new row is inserted. video_url and catedate are written as empty
     * strings, and favorite is stored as the text of the boolean, true or false.
     */
    public static void asyncInsertHistory(final Context context, final CategroyItem2 info) {
	
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					// The existence check and the write share one transaction, which Android's
					// beginTransaction opens in exclusive mode, so the choice between update and
					// insert is made against the state the write lands in.
					Cursor c = db.rawQuery("select * from history where _id=?", 
							new String[] {info.getId()});
					if (c.getCount() != 0) {
						
						ContentValues cv = new ContentValues();
						cv.put("title",
								info.getTitle());
						cv.put("summary",
								info.getSummary());
						cv.put("cover",
								info.getCover());
						cv.put("video_url",
								"");
						cv.put("favorite",
								info.isFavorite()+"");
						cv.put("categroyid",
								info.getCategroyId());
						cv.put("catedate",
								"");
						db.update("history", cv, "_id=?",
								new String[] { info.getId() });
					}else {
						
						ContentValues cv = new ContentValues();
						cv.put("_id", info.getId());
						cv.put("title",
								info.getTitle());
						cv.put("summary",
								info.getSummary());
						cv.put("cover",
								info.getCover());
						cv.put("video_url",
								"");
						cv.put("favorite",
								info.isFavorite()+"");
						cv.put("categroyid",
								info.getCategroyId());
						cv.put("catedate",
								"");
						
						// insertOrThrow makes a failed insert raise, so the transaction is not
						// marked successful and no broadcast is sent.
						db.insertOrThrow("history", "", cv);
					}
					c.close();
					db.setTransactionSuccessful();
					// Listeners learn of the change through this broadcast action rather than a
					// handler message; it is sent only when no step above threw.
					Intent intent = new Intent("action_hisoryInsert_success");
					context.sendBroadcast(intent);
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Deletes one history row on a pool thread; no message is sent, and an id with no row deletes
     * nothing.
     */
    public static void asyncHistoryRemove(final Context context, final String id,
			final BaseFragment.BaseUIHandler uiHandler) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					db.delete("history", "_id=?", new String[]{id});
					db.setTransactionSuccessful();
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
			}
		});
	}
    
    /**
     * Reads the userinfo row stored under the fixed id userinfo_id_value and derives login state
     * from its token. An empty or missing token, or the literal none, means logged out:
     * ConfigInfo.isUserLogined becomes false and name and token become empty strings. Any other
     * token sets logged in and copies name and token into ConfigInfo. With a handler, a UserInfo
     * carrying the same name and token is sent as what 10.
     */
    public static void asyncUserInfoCheck(final Context context, final LHUIHandler uiHandler) {
    	
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					Cursor c = db.rawQuery("select * from userinfo where _id=?", 
							new String[] {"userinfo_id_value"});
					String name = null;
					String token = null;
					if (c.getCount() > 0) {
						
						c.moveToFirst();
						name = c.getString(
								c.getColumnIndex("username"));
						c.getString(
								c.getColumnIndex("password"));
						token = c.getString(
								c.getColumnIndex("token"));
					}
					
					// Example: a stored token of none gives isUserLogined false and a UserInfo
					// with empty name and token; a token abc123 with name user1 gives true and
					// both values passed through unchanged.
					if (TextUtils.isEmpty(token) || "none".equals(token)) {
						
						ConfigInfo.isUserLogined = false;
						name = "";
						token = "";
						ConfigInfo.token = token;
						ConfigInfo.name = name;
						
					}else {
						
						ConfigInfo.isUserLogined = true;
						ConfigInfo.token = token;
				        ConfigInfo.name = name;
					}
					c.close();
					db.setTransactionSuccessful();
					
					if (uiHandler != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.what = 10;
						UserInfo userInfo = new UserInfo();
						userInfo.setName(name);
						userInfo.setToken(token);
						msg.obj = userInfo;
						msg.sendToTarget();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
			}
		});
    } 
    
    /**
     * Convenience overload that unpacks the UserInfo fields into the main save method.
     */
    public static void asyncUserInfoSave(Context context, UserInfo userInfo,
			final LHUIHandler uiHandler) {
    	
    	asyncUserInfoSave(context, userInfo.getName(), 
    			userInfo.getPass(),userInfo.getToken(), userInfo.getMod(), uiHandler);
    }
    
    /**
     * Writes name, token and login mode into the userinfo row on a pool thread and mirrors name
     * and token into ConfigInfo. It uses update only, so it changes the row if present and adds
     * none. ConfigInfo.isUserLogined is not changed here; asyncUserInfoCheck sets it.
     */
    public static void asyncUserInfoSave(final Context context, final String name, 
            		  final String pass, final String token, final int mode, final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					ContentValues cv = new ContentValues();
					cv.put("username", name);
					// nothing reads the password back, so none is kept
					cv.put("password", "");
					cv.put("token", token);
					cv.put("loginMode", mode);
					// Targets the same fixed id, userinfo_id_value, that asyncUserInfoCheck reads.
					db.update("userinfo", cv, "_id=?", 
							new String[]{"userinfo_id_value"});
					db.setTransactionSuccessful();
					ConfigInfo.name = name;
					ConfigInfo.token = token;
					
					if (uiHandler != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.what = 801;
						msg.sendToTarget();
					}
					
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
					// Called in finally, so MeFragment is notified after the database closes
					// whether the save succeeded or threw.
					MeFragment.getInstance().notifUserInfoCheck();
				}
			}
		});
    }
    
    /**
     * Builds a fixed list of CategroyListItem entries chosen by a string resource id and sends it
     * as what 2. The main_navigator_me case gives 16 entries of type 1, main_categroy_pc gives 14
     * with the first two of type 0, and main_categroy_phone gives 5 of type 0. Any other id leaves
     * the empty initial array, so an empty list is still sent.
     */
    public static void asyncCategrayListDataLoad(final Context context, 
			final BaseFragment.BaseUIHandler uiHandler, final String url, final int categroyId) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				CategroyListItem[] items = new CategroyListItem[0];
				ArrayList<CategroyListItem> list = new ArrayList<CategroyListItem>();
				
				switch(categroyId) {
				
				case R.string.main_navigator_me:
					
					items = new CategroyListItem[]{
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, "")
						};
					
					break;
					
				case R.string.main_categroy_pc:
					
					items = new CategroyListItem[]{
							new CategroyListItem(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
							new CategroyListItem(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, ""),
							new CategroyListItem(1, "")
					};
					
					break;
					
				case R.string.main_categroy_phone:
					
					items = new CategroyListItem[]{
							new CategroyListItem(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
							new CategroyListItem(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
							new CategroyListItem(0, ""),
							new CategroyListItem(0, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"),
							new CategroyListItem(0, "")
					};
							
					break;
				}
				
				for (int i = 0; i < items.length; i++) {
					
					list.add(items[i]);
				}
				
				Message msg = uiHandler.obtainMessage();
				msg.obj = list;
				msg.what = 2;
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * Dispatches by LoadType to one of the pool-backed loaders. LOADCOMPLEX needs objects[0] to be
	 * a CategroyInfo and LOADCATEGROYLIST needs an Integer resource id there; a wrong type throws
	 * ClassCastException on the caller's thread, and an empty objects array throws
	 * ArrayIndexOutOfBoundsException. LOADIMG does nothing.
	 */
	public static void asyncLoadData(Context context, BaseFragment.BaseUIHandler uiHandler, String url, 
			LoadType type, Object ...objects) {
		
		switch (type) {
		
		case LOADCOMPLEX:
			
			asyncCategrayDataLoad(context, uiHandler, (CategroyInfo) objects[0]);
			
			break;
			
		case LOADCATEGROYLIST:
			
			// Unboxes the Integer; a null element here throws NullPointerException.
			int id = (Integer)objects[0];
			asyncCategrayListDataLoad(context, uiHandler, url, id);
			
			break;
			
		case LOADIMG:
			
			break;
		}
	}
	
	/**
	 * Runs on the caller's thread. Parses the JSON into a VersionInfo and inserts a new
	 * versioninfo row with app version, category version and update file; it never updates, so
	 * each call with parseable JSON adds another row. A null jsonObj or a null parse result skips
	 * the database write.
	 */
	public static void asyncVersionCheck (Context context, JSONObject jsonObj, LHUIHandler uiHandler) {
		
		if (jsonObj != null) {
			
			VersionInfo versionInfo = VersionInfo.jsonParse(jsonObj);
			
			LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			if (versionInfo != null) {
				
				try {
					
					db.beginTransaction();
					ContentValues cv = new ContentValues();
					cv.put("appversion", versionInfo.getAppVersion());
					cv.put("categroyversion", versionInfo.getCategroyVersion());
					cv.put("updatefile", versionInfo.getUpdateFile());
					db.insertOrThrow("versioninfo", "", cv);
					
					db.setTransactionSuccessful();
					
					Log.v(TAG, "insert versionInfo success.");
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
				
				Message msg = uiHandler.obtainMessage();
				msg.obj = versionInfo;
			}
		}
	}
	
	
	/**
	 * Inserts the keyword as a new searchlog row on a pool thread; the same keyword saved twice
	 * gives two rows. An empty or null keyword closes the database and returns before any
	 * transaction begins.
	 */
	public static void asyncSearchLogSave(final Context context, final String keyWord,
			final LHUIHandler uiHandler) {
		
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				if (TextUtils.isEmpty(keyWord)) {
					
					db.close();
					return;
				}
				
				try {
					
					db.beginTransaction();
					ContentValues cv = new ContentValues();
					cv.put("keyword", keyWord);
					db.insertOrThrow("searchlog", "", cv);
					
					db.setTransactionSuccessful();
					
					Log.v(TAG, "insert versionInfo success.");
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					
					db.endTransaction();
					db.close();
				}
			}
		});
	}
	
	
/**
 * Reads at most 50 keywords ordered by descending _id, so the highest _id comes first, and sends
 * them as a list of strings with what 4. Fewer rows give a shorter list, and none give an empty
 * one.
 */
public static void asyncSearchLogQuery(final Context context, final LHUIHandler uiHandler) {
	
	mExecutorService.submit(new Runnable() {
		
		@Override
		public void run() {
			
			LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			try {
				
				db.beginTransaction();
				
				ArrayList<String> keywords = new ArrayList<String>();
				Cursor cursor = db.rawQuery("select * from searchlog order by _id desc limit 50", null);
				if (cursor.getCount() > 0) {
					
					cursor.moveToFirst();
					do {
						
						String keyword = cursor.getString(
								cursor.getColumnIndex("keyword"));
						keywords.add(keyword);
					}while (cursor.moveToNext());	
				}
				
				db.setTransactionSuccessful();
				
				Log.v(TAG, "insert versionInfo success." + keywords.toString());
				Message msg = uiHandler.obtainMessage();
				msg.obj = keywords;
				msg.what = 4;
				msg.sendToTarget();
				
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				
				db.endTransaction();
				db.close();
			}
		}
	});
}

    /**
     * Upserts the JSON text for an id into favoriteInfo_offline: an existing row gets its json
     * replaced, otherwise a row is inserted with the id and json. No message is sent.
     */
    public static void asyncOfflineSave(final Context context, final String id, final String json,
    		final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				Cursor cursor = null;
				
				try {
					
					db.beginTransaction();
					
					cursor = db.rawQuery("select * from favoriteInfo_offline where _id=?"
								, new String[]{id});
					
					ContentValues cv = new ContentValues();
					
					if (cursor != null && cursor.getCount() > 0) {
						
						//update 
						cv.put("json", json);
						db.update("favoriteInfo_offline", cv, "_id=?",
								new String[]{id});
						
					}else {
						
						cv.put("_id", id);
						cv.put("json", json);
						db.insert("favoriteInfo_offline", "", cv);
					}
					
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {
					
					if (cursor != null) {
						
						cursor.close();
					}
					
					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
/**
 * Sends the stored JSON for the id as a String with what 18, or an empty string when no
 * favoriteInfo_offline row exists, so the receiver tests for emptiness rather than null.
 */
public static void asyncOfflineCheck(final Context context, final String id,
		final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				try {
					
					db.beginTransaction();
					
					Cursor cursor = db.rawQuery(
							"select * from favoriteInfo_offline where _id=?",
							new String[]{id});
					String json = "";
					
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						json = cursor.getString(
								cursor.getColumnIndex("json"));
					}
					
					db.setTransactionSuccessful();
					System.out.println(json);
					Message msg = uiHandler.obtainMessage();
					msg.obj = json;
					msg.what = 18;
					msg.sendToTarget();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
}

    /**
     * Reconciles one item's favorite flag with favoriteInfo and sends the resulting Boolean as
     * what 16. Without a row, one is inserted with isFav and isFav_server both taken from the
     * item. With a row, its isFav is read; if the user is logged in and the item says favorite
     * while the row does not, both flags are set to 1. A stored true is not cleared here.
     */
    public static void asyncFavoriteCheck(final Context context, final CategroyItem2 item,
    		final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				
				try {
					
					db.beginTransaction();
					
					Cursor cursor = db.rawQuery("select * from favoriteInfo where _id=?", 
							new String[]{item.getId()});
					boolean isFavorite = false;
					
					if (cursor != null && cursor.getCount() > 0) {
						
						
						cursor.moveToFirst();
						// If several rows matched, the last one read decides isFavorite.
						do {
							
							int isFav = cursor.getInt(
									cursor.getColumnIndex("isFav"));
							isFavorite = isFav == 1;
						}while (cursor.moveToNext());
						
						// Example: row isFav 0, item favorite true and logged in gives an update
						// to 1 and a result of true; logged out leaves the row at 0 and the result
						// false.
						if (ConfigInfo.isUserLogined) {
							
							if (item.isFavorite() && !isFavorite) {
								ContentValues cv = new ContentValues();
								cv.put("isFav", 1);
								cv.put("isFav_server", 1);
								db.update("favoriteInfo", cv, "_id=?",
										new String[]{item.getId()});
								isFavorite = true;
							}
						}
						
					}else {
						
						ContentValues cv = new ContentValues();
						cv.put("_id", item.getId());
						cv.put("title", item.getTitle());
						cv.put("cover", item.getCover());
						cv.put("isFav", item.isFavorite() ? 1 : 0);
						cv.put("isFav_server", item.isFavorite() ? 1 : 0);
						db.insert("favoriteInfo", "", cv);
						
						isFavorite = item.isFavorite();
						//insert the item
					}
					db.setTransactionSuccessful();
					
					if (uiHandler != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.obj = isFavorite;
						msg.what = 16;
						msg.sendToTarget();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Applies the same per-item rule as asyncFavoriteCheck to a batch of server items inside one
     * transaction, so one failing item rolls back the whole batch. It reports with what 36 only
     * when at least one item was passed; a null or empty batch commits an empty transaction and
     * sends nothing.
     */
    public static void asyncQueryFavoriteServerMergerToLocal(final Context context, final LHUIHandler uiHandler,
			final CategroyItem2 ... items) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				
				try {
					
					db.beginTransaction();
					
					if (items != null && items.length != 0) {
						
						for(CategroyItem2 item : items) {
							
							Cursor cursor = db.rawQuery("select * from favoriteInfo where _id=?", 
									new String[]{item.getId()});
							boolean isFavorite = false;
							
							// Only the first matching row is read here, unlike the loop in
							// asyncFavoriteCheck.
							if (cursor != null && cursor.getCount() > 0) {
								
								
								cursor.moveToFirst();
								
								int isFav = cursor.getInt(
										cursor.getColumnIndex("isFav"));
								isFavorite = isFav == 1;
								
								if (ConfigInfo.isUserLogined) {
									
									if (item.isFavorite() && !isFavorite) {
										ContentValues cv = new ContentValues();
										cv.put("isFav", 1);
										cv.put("isFav_server", 1);
										db.update("favoriteInfo", cv, "_id=?",
												new String[]{item.getId()});
									}
								}
								
							}else {
								
								ContentValues cv = new ContentValues();
								cv.put("_id", item.getId());
								cv.put("title", item.getTitle());
								cv.put("cover", item.getCover());
								cv.put("isFav", item.isFavorite() ? 1 : 0);
								cv.put("isFav_server", item.isFavorite() ? 1 : 0);
								db.insert("favoriteInfo", "", cv);
								
								isFavorite = item.isFavorite();
								//insert the item
							}
						}
						
						
						if (uiHandler != null) {
							
							Message msg = uiHandler.obtainMessage();
							msg.what = 36;
							msg.sendToTarget();
						}
					}
					
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Adds the _id of every favoriteInfo row to LHBaseActivity.mFavoriteIdSet, whatever its isFav
     * value; ids are only added, and no message is sent.
     */
    public static void asyncQueryFavoriteId(final Context context, final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				try {
					
					db.beginTransaction();
					
					Cursor cursor = db.rawQuery("select * from favoriteInfo", null);
					
					if (cursor != null && cursor.getCount() > 0) {
						
						cursor.moveToFirst();
						do {
						
							String id = cursor.getString(
							cursor.getColumnIndex("_id"));
							
							// The set is static and shared; adding an id already present changes
							// nothing.
							LHBaseActivity.mFavoriteIdSet.add(id);
						}while (cursor.moveToNext());	
					}
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Sends as what 17 the favoriteInfo rows whose isFav is 1, each as a type 1 CategroyItem2 with
     * id, cover, title and favorite set; rows with isFav 0 are skipped, and a table with none
     * gives an empty list.
     */
    public static void asyncQueryFavoriteLocalList(final Context context, final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				try {
					
					db.beginTransaction();
					
					ArrayList<CategroyItem2> items = new ArrayList<CategroyItem2>();
					Cursor cursor = db.rawQuery("select * from favoriteInfo", null);
					
					if (cursor != null && cursor.getCount() > 0) {
						
						cursor.moveToFirst();
						do {
						
							String id = cursor.getString(
							cursor.getColumnIndex("_id"));
							String cover = cursor.getString(
							cursor.getColumnIndex("cover"));
							String title = cursor.getString(
							cursor.getColumnIndex("title"));
							boolean isFav = cursor.getInt(
							cursor.getColumnIndex("isFav")) == 1;
							
							if (isFav) {
								
								CategroyItem2 item = new CategroyItem2();
								item.setId(id);
								item.setCover(cover);
								item.setTitle(title);
								item.setFavorite(isFav);
								item.setType(1);
								items.add(item);
							}
						}while (cursor.moveToNext());	
					}
					
					// The message goes out before the transaction is marked successful; since this
					// transaction only reads, that order does not change what is sent.
					if (uiHandler != null) {
						Message msg = uiHandler.obtainMessage();
						msg.what = 17;
						msg.obj = items;
						msg.sendToTarget();
					}
					
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Pushes local favorite changes to the server: for each favoriteInfo row whose isFav and
     * isFav_server differ, it sends a blocking GET built from the current token and the row id. On
     * success the server's reported state is written to isFav_server by a separate
     * asyncFavoriteServerStateUpdate task; on failure only the response text is logged, so the
     * flags still differ and a later run retries the row. what 35 is sent after the loop, possibly
     * before those write-back tasks finish.
     */
    public static void asyncQueryFavoriteLocalMergerToServer(final Context context, final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				try {
					
					db.beginTransaction();
					Cursor cursor = db.rawQuery("select * from favoriteInfo", null);
					
					if (cursor != null && cursor.getCount() > 0) {
						
						cursor.moveToFirst();
						do {
						
							final String id = cursor.getString(
							cursor.getColumnIndex("_id"));
							boolean isFav = cursor.getInt(
							cursor.getColumnIndex("isFav")) == 1;
							boolean isSyn = cursor.getInt(
							cursor.getColumnIndex("isFav_server")) == 1;
							
							// Example: isFav 1 with isFav_server 0 triggers a request; if the
							// server reports true, isFav_server becomes 1 and the next run skips
							// the row. Rows with equal flags cost no request.
							if (isFav != isSyn) {
								mSyncHttpClient.get(context, ConfigInfo.getFavoriteSetUrl(ConfigInfo.token, id),
										new LHHttpResponseHandler() {
											
											@Override
											public void onSuccess(int statusCode, Header[] headers,
													JSONObject response) {
												
												Log.v(TAG, response.toString());
												FavoriteSetFeedback feedback = FavoriteSetFeedback.pareseJSON(response);
												
												// The write-back runs as a new pool task with its
												// own database handle rather than inside this
												// transaction.
												asyncFavoriteServerStateUpdate(context, id, 
														feedback.isFavorite(), null);
											}
											
											@Override
											public void onFailure(int statusCode, Header[] headers,
													String responseString, Throwable throwable) {
												
												Log.v(TAG,responseString);
											}
										});
							}
						}while (cursor.moveToNext());	
					}
					
					if (uiHandler != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.what = 35;
						msg.sendToTarget();
					}
					
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Sets only the local isFav flag for the item, mirrors it in LHBaseActivity.mFavoriteIdSet,
     * then notifies MeFragment. isFav_server is left as it was, so the row's two flags differ
     * until asyncQueryFavoriteLocalMergerToServer sends it and the server state is written back.
     * An id with no row is not created.
     */
    public  static void asyncFavoriteUpdate( final Context context, final CategroyItem2 item,
    		final boolean isFav, final LHUIHandler uiHandler) {
    	
		
    	mExecutorService.submit(new Runnable() {
    			
    			@Override
    			public void run() {
    				
    				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
    				
    				SQLiteDatabase db = dbHelper.getWritableDatabase();
    				
    				try {
    					
    					db.beginTransaction();
    					ContentValues cv = new ContentValues();
    					cv.put("isFav", isFav ? 1 : 0);
    					db.update("favoriteInfo", cv, "_id=?",
    							new String[]{item.getId()});
    					
    					if (isFav) {
    						
    						LHBaseActivity.mFavoriteIdSet.add(item.getId());
    					}else {
    						
    						LHBaseActivity.mFavoriteIdSet.remove(item.getId());
    					}
    					MeFragment.getInstance().notifFavoriteCountUpdate();
    					db.setTransactionSuccessful();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}finally {

    					db.endTransaction();
    					db.close();
    				}
    			}
    		});
    }
    
    /**
     * Counterpart to asyncFavoriteUpdate for the server flag: writes isFav_server, applies the
     * same add or remove on mFavoriteIdSet and notifies MeFragment. The local isFav column is not
     * touched.
     */
    public static void asyncFavoriteServerStateUpdate(final Context context, final String id,
    		final boolean isFav, final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					
					db.beginTransaction();
					ContentValues cv = new ContentValues();
					cv.put("isFav_server", isFav ? 1 : 0);
					db.update("favoriteInfo", cv, "_id=?",
							new String[]{id});
					
					if (isFav) {
						
						LHBaseActivity.mFavoriteIdSet.add(id);
					}else {
						
						LHBaseActivity.mFavoriteIdSet.remove(id);
					}
					MeFragment.getInstance().notifFavoriteCountUpdate();
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Removes the favoriteInfo row for the id on a pool thread and notifies MeFragment; no message
     * is sent to the handler.
     */
    public static void asyncFavoriteDelete(final Context context, final String id, 
    		final LHUIHandler uiHandler) {
    	
    	 mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				try {
					
					db.beginTransaction();
					db.delete("favoriteInfo", "_id=?",
							new String[]{id});
					MeFragment.getInstance().notifFavoriteCountUpdate();
					db.setTransactionSuccessful();
				}catch (Exception e) {
					e.printStackTrace();
				}finally {

					db.endTransaction();
					db.close();
				}
			}
		});
    }
    
    /**
     * Caches the whole category JSON as one row of categroyall under the fixed id categroy_all,
     * updating it if present and inserting otherwise, then parses the same JSON and sends a
     * CategroyInfo as what 2. The parse and message come after the finally block, so they happen
     * even when the database write failed. A null jsonObj does nothing.
     */
    public static void asyncCategroyUpdate(final Context context, final JSONObject jsonObj,
    		final LHUIHandler uiHandler) {
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				if (jsonObj != null) {
					
					LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					try {
						
						db.beginTransaction();
						//query whether the categroyall exist.
						Cursor c = db.rawQuery("select * from categroyall where _id=?", 
								new String[]{"categroy_all"});
						
						if (c.getCount() > 0) {
							
							ContentValues cv = new ContentValues();
							cv.put("json", jsonObj.toString());
							db.update("categroyall", cv, "_id=?",
									new String[]{"categroy_all"});
							
						}else {
							
							ContentValues cv = new ContentValues();
							cv.put("_id", "categroy_all");
							cv.put("json", jsonObj.toString());
							db.insertOrThrow("categroyall", "", cv);
						}
						
						c.close();
						db.setTransactionSuccessful();
					}catch (Exception e) {
						e.printStackTrace();
					}finally {

						db.endTransaction();
						db.close();
					}
					CategroyInfo info = CategroyInfo.pareseJSON(jsonObj);
					if (info != null) {
						
						Message msg = uiHandler.obtainMessage();
						msg.obj = info;
						msg.what = 2;
						msg.sendToTarget();
					}
				}
			}
		});
    }
    
    /**
     * Reads the cached categroy_all JSON back and sends the parsed CategroyInfo as what 2, the
     * same what code asyncCategroyUpdate uses. If the row is missing or its text does not parse,
     * an exception is thrown and printed and json stays null, which is still handed to
     * CategroyInfo.pareseJSON; a message is sent only for a non-null result.
     */
    public static void asyncCategroyAllOfflineLoad(final Context context, final LHUIHandler uiHandler){
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = null;
				JSONObject json = null;
				try {
					
					String jsonString = null;
					
					try {
						
						db.beginTransaction();
						//query whether the categroyall exist.
						c = db.rawQuery("select * from categroyall where _id=?", 
								new String[]{"categroy_all"});
						
						if (c.getCount() > 0) {
							
							c.moveToFirst();
							jsonString = c.getString(c.getColumnIndex("json"));
						}
						// Success is marked before parsing, so a parse error leaves the read-only
						// transaction unaffected.
						db.setTransactionSuccessful();
						json = new JSONObject(jsonString);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}finally {
					
					if (c != null) {
						
						c.close();
					}
					db.endTransaction();
					db.close();
				}
				
				CategroyInfo info = CategroyInfo.pareseJSON(json);
				if (info != null) {
					
					Message msg = uiHandler.obtainMessage();
					msg.obj = info;
					msg.what = 2;
					msg.sendToTarget();
				}
			}
		});
    }
    
    /**
     * Same cache-and-parse pattern as asyncCategroyUpdate for the focus list: the JSON array is
     * stored in categroyall under the fixed id focus_all, so one table holds both cached
     * documents, told apart by _id. The parsed FocusInfo is sent as what 3 whenever parsing yields
     * non-null, even if the write failed.
     */
    public static void asyncRecommendUpdate(final Context context, final JSONArray jsonArr,
    		final LHUIHandler uiHandler) {
    	
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				if (jsonArr != null) {
					
					LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					try {
						
						db.beginTransaction();
						//query whether the focus entry exists in categroyall.
						Cursor c = db.rawQuery("select * from categroyall where _id=?", 
								new String[]{"focus_all"});
						
						if (c.getCount() > 0) {
							
							ContentValues cv = new ContentValues();
							cv.put("json", jsonArr.toString());
							db.update("categroyall", cv, "_id=?",
									new String[]{"focus_all"});
							
						}else {
							
							ContentValues cv = new ContentValues();
							cv.put("_id", "focus_all");
							cv.put("json", jsonArr.toString());
							db.insertOrThrow("categroyall", "", cv);
						}
						
						c.close();
						db.setTransactionSuccessful();
					}catch (Exception e) {
						e.printStackTrace();
					}finally {

						db.endTransaction();
						db.close();
					}
					FocusInfo fi = FocusInfo.parseJson(jsonArr);
					if (fi != null) {
						Message msg = uiHandler.obtainMessage();
						msg.what = 3;
						msg.obj = fi;
						msg.sendToTarget();
					}
				}
			}
		});
    }
    
    /**
     * Reads the cached focus_all array back and sends the parsed FocusInfo as what 3, matching
     * asyncRecommendUpdate. A missing row or unparseable text leaves jsonArr null, which is still
     * passed to FocusInfo.parseJson; only a non-null result is sent.
     */
    public static void asyncFocusAllOfflineLoad(final Context context, final LHUIHandler uiHandler){
    	
    	mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				LHDatabaseHelper dbHelper = new LHDatabaseHelper(context);
				
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = null;
				JSONArray jsonArr = null;
				try {
					
					String jsonString = null;
					
					try {
						
						db.beginTransaction();
						//query whether the focus entry exists in categroyall.
						c = db.rawQuery("select * from categroyall where _id=?", 
								new String[]{"focus_all"});
						
						if (c.getCount() > 0) {
							
							c.moveToFirst();
							jsonString = c.getString(c.getColumnIndex("json"));
						}
						db.setTransactionSuccessful();
						
						jsonArr = new JSONArray(jsonString);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}finally {
					
					if (c != null) {
						
						c.close();
					}
					db.endTransaction();
					db.close();
				}
				
				FocusInfo info = FocusInfo.parseJson(jsonArr);
				if (info != null) {
					
					Message msg = uiHandler.obtainMessage();
					msg.obj = info;
					msg.what = 3;
					msg.sendToTarget();
				}
			}
		});
    }
}
