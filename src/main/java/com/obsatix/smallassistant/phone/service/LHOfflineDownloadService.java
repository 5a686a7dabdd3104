/*
 * Downloads one detail item for offline use when started with a detail_id extra. The detail JSON
 * is fetched, handed to AsyncTaskHelper.asyncOfflineSave, and parsed, and its cover and step
 * images are queued into the external image cache. If the item has a video, the file is then
 * downloaded to external storage. Progress goes to the LHOfflineView registered for the id, a row
 * is written to the detailinfo table, and the outcome is broadcast. The static collections are
 * shared state: this service reads offlineViews, removes finished ids from offlineItem and
 * offlineViews, and adds written ids to offlineIds.
 */
package com.obsatix.smallassistant.phone.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.obsatix.smallassistant.phone.database.LHDatabaseHelper;
import com.obsatix.smallassistant.phone.entity.CategroyItem2;
import com.obsatix.smallassistant.phone.entity.ConfigInfo;
import com.obsatix.smallassistant.phone.entity.InfoDetail;
import com.obsatix.smallassistant.phone.entity.InfoDetailByStep;
import com.obsatix.smallassistant.phone.entity.InfoDetailConfig;
import com.obsatix.smallassistant.phone.entity.InfoDetailStepGroup;
import com.obsatix.smallassistant.phone.widget.LHOfflineView;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONObject;

public class LHOfflineDownloadService extends Service {

	private Context mContext;
	private static final String TAG = "LHOfflineDownloadService";
	/**
	 * Pending items keyed by detail id; this service only removes entries from it, never adds
	 * them.
	 */
	public static HashMap<String, CategroyItem2> offlineItem = new HashMap<String,CategroyItem2>();
	
	/**
	 * Progress views keyed by detail id, looked up in onStartCommand; a missing entry gives null
	 * and every progress update is then skipped.
	 */
	public static  HashMap<String, LHOfflineView> offlineViews = new HashMap<String,LHOfflineView>();
	
	/**
	 * Ids added after a detailinfo write has been marked successful.
	 */
	public static HashSet<String> offlineIds = new HashSet<String>();

	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LHOfflineView offlineView = null;
		// Without an intent, detailId stays the empty string and is still used for the lookup and
		// the request.
		String detailId = "";
		if (intent != null) {
			detailId = intent.getStringExtra("detail_id");
		}

			offlineView = offlineViews.get(detailId);
		
			detailInfoSave(mContext, detailId, offlineView);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void detailInfoSave(Context context, String id, LHOfflineView offlineView) {
		// Builds the detail URL for this id with an empty second argument and a fixed size string;
		// the response is handled asynchronously by OfflineDownloadResponseHandler.
		String infoDetailUrl = ConfigInfo.getInfoDetailUrl(id, "", "1024*768");
		AsyncTaskHelper.mHttpClient.get(context, infoDetailUrl,
				new OfflineDownloadResponseHandler(id, offlineView));
	}

	/**
	 * Handles one detail download; it keeps the id and view so the video download started from
	 * onSuccess reports to the same place.
	 */
	private class OfflineDownloadResponseHandler extends LHHttpResponseHandler {

		private String imageName;
		private String videoName;
		private String videoPath;
		private LHOfflineView view;
		/**
		 * Random starting progress shown once the images have been queued.
		 */
		private int preProgress;
		private String detailId;

		public OfflineDownloadResponseHandler(String detailId,LHOfflineView view) {
			this.view = view;
			this.detailId = detailId;
		}

		/**
		 * Saves the raw JSON first, then queues the images, then either writes the row at once
		 * when there is no video or downloads the video and writes the row when that completes.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			AsyncTaskHelper.asyncOfflineSave(mContext, detailId,
					response.toString(), null);
			final InfoDetailByStep info = InfoDetailByStep.pareseJSON_2(response);
			// Only the cover's returned file name is kept, for the cover column; step image names
			// are not needed later.
			final String coverImgName = saveImageToLocal(info.getCover());
			InfoDetailConfig config = info.getConfig();
			if (config != null) {
				InfoDetailStepGroup[] stepGroup = config.getStepGroup();
				if (stepGroup != null && stepGroup.length != 0) {
					for (InfoDetailStepGroup group : stepGroup) {
						InfoDetailStepGroup.Step[] steps = group.getSteps();
						if (steps != null && steps.length != 0) {
							for (InfoDetailStepGroup.Step step : steps) {
								saveImageToLocal(step.AttachmentUrl);
							}
						}
					}
				}
			}
			// Gives a value from 0 to 9, e.g. Math.random() of 0.37 gives 3.
			preProgress = (int) (10 * Math.random());
			if (view != null) {
				view.mProgress.setProgress(preProgress);
			}

			final String videoUrl = info.getVideoUrl();
			// Empty text, the text null in any letter case, or exactly none all mean the item has
			// no video.
			if (TextUtils.isEmpty(videoUrl)||"null".equalsIgnoreCase(videoUrl)||"none".equals(videoUrl)) {
				// videoPath is still null here, so the row's video_url is stored as SQL NULL.
				boolean isInsertSuccess = insertDetailInfoToDb(info, videoPath, coverImgName);
				if(isInsertSuccess){
						if (view != null) {
							view.mProgress.setProgress(100);
						}
					// Only a successful insert clears the pending entries and broadcasts success;
					// if the insert fails they stay.
					offlineItem.remove(detailId);
					offlineViews.remove(detailId);
					Intent intent = new Intent("action_offline_progress_success");
					mContext.sendBroadcast(intent);
				}
				
				return;
			}
			// The file name is the text after the last slash, e.g. .../media/clip.mp4 gives
			// clip.mp4; any query string is kept.
			videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
			String externalFileFolder = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "little_helper_cache_file";
			videoPath = externalFileFolder + File.separator + videoName;
			File dir = new File(externalFileFolder);
			File file = new File(videoPath);

			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An older file of the same name is removed so the download starts from an empty file.
			if (file.exists()) {
				file.delete();
			}
			try {
				// If creation fails, the exception is only logged and the download is still
				// started.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AsyncTaskHelper.mHttpClient.get(videoUrl,
					new FileAsyncHttpResponseHandler(file) {

						// Pending entries are cleared before the database write, so they go even
						// if the insert fails; success is broadcast only after a successful write.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								File file) {
							Log.i(TAG, "------------------ video download success! action_offline_progress_"+detailId+"_success");
							offlineItem.remove(detailId);
							offlineViews.remove(detailId);
							boolean isInsertSuccess  = insertDetailInfoToDb(info, videoPath, coverImgName);
							if(isInsertSuccess){
								Intent intent = new Intent("action_offline_progress_success");
								mContext.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, File file) {
							Log.i(TAG, "------------------ video download failed! action_offline_progress_"+detailId+"_failure");
							offlineItem.remove(detailId);
							offlineViews.remove(detailId);
							// The failure action carries the id, unlike the success action, which
							// is the same for every item.
							Intent intent = new Intent("action_offline_progress_"+detailId+"_failure");
							mContext.sendBroadcast(intent);
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							if(view != null){
								// The bar's maximum follows the reported total, so it shows bytes
								// written over total size.
								view.mProgress.setMax((int) totalSize);
								view.mProgress.setProgress((int) bytesWritten);
							}
						}
					});
		}

		/**
		 * A failed detail request ends the download as a failed video does: the item is no longer
		 * pending, and the failure is broadcast.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			offlineItem.remove(detailId);
			offlineViews.remove(detailId);
			mContext.sendBroadcast(new Intent("action_offline_progress_"+detailId+"_failure"));
		}

	}

	/**
	 * Loads the image into the external cache and returns its file name.
	 * 
	 * @param url
	 */
	private String saveImageToLocal(String url) {
		// The name is the last path segment with any query removed, e.g. .../img/a.png?v=2 gives
		// a.png.
		String imageName = url.substring(url.lastIndexOf("/") + 1);
		if (imageName.contains("?")) {
			imageName = imageName.substring(0, imageName.indexOf("?"));
		}
		new ImageLoadUtil().loadImage(mContext, url, ImageLoadUtil.CacheType.EXTERNAL,
				imageName, null);
		return imageName;
	}

	/**
	 * Inserts or updates the detailinfo row for info's id inside one transaction, and returns
	 * false if any step throws. The cover column gets the external cache path for coverImgName,
	 * and favorite is stored as the text true or false.
	 */
	private boolean insertDetailInfoToDb(InfoDetail info, String videoPath, String coverImgName) {
		LHDatabaseHelper dbHelper=new LHDatabaseHelper(mContext);
	    SQLiteDatabase db=dbHelper.getWritableDatabase();
	    boolean ret = true;
	    try{
	    	db.beginTransaction();//开始事务
	    	// Whether the id already has a row decides between update and insert; the cursor is
	    	// closed on both branches before writing.
	    	Cursor c = db.rawQuery("select * from detailinfo where _id=?", new String[]{info.getId()});
	    	
	    	if(c.getCount()!=0){
	    		c.close();
	    		ContentValues cv = new ContentValues();
	        	cv.put("title", info.getTitle());
	        	cv.put("summary", info.getContent());
	        	cv.put("cover", ImageLoadUtil.getExternalCacheImagePath(mContext, coverImgName));
	        	cv.put("video_url", videoPath);
	        	cv.put("favorite", info.isFavorite()+"");
	        	cv.put("categroyid", info.getCategroyId());
	        	cv.put("catedate", info.getStepCreateDate());
	        	db.update("detailinfo", cv, "_id=?", new String[]{info.getId()});
	    	}else{
	    		c.close();
	    		ContentValues cv = new ContentValues();
	    		cv.put("_id", info.getId());
	        	cv.put("title", info.getTitle());
	        	cv.put("summary", info.getContent());
	        	cv.put("cover", ImageLoadUtil.getExternalCacheImagePath(mContext, coverImgName));
	        	cv.put("video_url", videoPath);
	        	cv.put("favorite", info.isFavorite()+"");
	        	cv.put("categroyid", info.getCategroyId());
	        	cv.put("catedate", info.getStepCreateDate());
	        	// insertOrThrow lets an insert failure reach the catch, so the method returns
	        	// false and the transaction is not marked successful.
	        	db.insertOrThrow("detailinfo", "", cv);
	    	}
	    	db.setTransactionSuccessful();
	    	offlineIds.add(info.getId());
	    }catch(Exception e){
	    	ret = false;
	    	e.printStackTrace();
	    }finally{
	    	// endTransaction commits only if setTransactionSuccessful ran; the database from this
	    	// helper is closed after every call.
	    	db.endTransaction();
	    	db.close();
	    }
		return ret;
	}
}
