/*
 * Fetches images over HTTP on a three-thread pool and reports each result to a callback on the
 * main thread. The memory cache, pool and main handler are static and shared by every instance,
 * while the callback belongs to the instance. A fetch given a name stores the bitmap in memory
 * and, for EXTERNAL, also writes the downloaded bytes to the path getExternalCacheImagePath
 * builds, which the update download uses too. The read methods look in memory, that external
 * folder, or the context's internal cache directory, and return null when nothing is there.
 */
package com.obsatix.smallassistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL and caches them under a name: in memory, and for EXTERNAL also as a file in
 * the app's folder on external storage, where offline infos find them.
 */
public class ImageLoadUtil {

	public interface ImageFetchCallback {
		void onFetchSuccess(Bitmap bitmap, String imageName, LHUIHandler handler);

		void onFetchFailure(LHUIHandler handler);
	}

	public enum CacheType {
		MEMORY, EXTERNAL
	}

	private static final String CACHE_DIR = "little_helper_cache_file";
	/**
	 * Without a sizeOf override LruCache counts entries, so at most 64 bitmaps stay and the least
	 * recently used is dropped first.
	 */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(64);
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private ImageFetchCallback mCallback;

	public void setCallback(ImageFetchCallback callback) {
		mCallback = callback;
	}

	public Bitmap getImageFromMemory(String name) {
		return name == null ? null : sMemoryCache.get(name);
	}

	public Bitmap getImageFromExternalCache(String name) {
		return decode(new File(getExternalCacheImagePath(null, name)));
	}

	public Bitmap getImageFromInternalCache(Context context, String name) {
		return decode(new File(context.getCacheDir(), name));
	}

	/**
	 * The path depends only on external storage and name: "a.jpg" gives the external root, then
	 * little_helper_cache_file, then a.jpg.
	 */
	public static String getExternalCacheImagePath(Context context, String name) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CACHE_DIR
				+ File.separator + name;
	}

	/**
	 * Fetches url off the UI thread, caches the image under name, and tells the callback on the UI
	 * thread, handing it handler.
	 */
	public void loadImage(Context context, final String url, final CacheType type, final String name,
			final LHUIHandler handler) {
		// The callback is read now, so a later setCallback does not redirect a load already
		// started; with no callback the image is still cached but nobody is told.
		final ImageFetchCallback callback = mCallback;
		sExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, type, name);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (bitmap != null) {
							callback.onFetchSuccess(bitmap, name, handler);
						} else {
							callback.onFetchFailure(handler);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, CacheType type, String name) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			byte[] data = in.readAllBytes();
			in.close();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			if (name != null) {
				sMemoryCache.put(name, bitmap);
				if (type == CacheType.EXTERNAL) {
					File file = new File(getExternalCacheImagePath(null, name));
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					// The bytes as downloaded are written, not a re-encoded bitmap, so the file
					// keeps the server's format.
					out.write(data);
					out.close();
				}
			}
			return bitmap;
		} catch (Exception e) {
			// Any network, decode or file error comes out as null, which loadImage reports through
			// onFetchFailure.
			return null;
		}
	}

	private static Bitmap decode(File file) {
		// A missing path or a directory gives null without decoding; decodeFile also gives null
		// for a file it can't read as an image.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
