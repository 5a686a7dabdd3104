/*
 * PhotoView that shows an image named by a URL. It looks in the loader's memory cache first, then
 * in its external cache, and fetches the image only when both miss. The lookups run on a new
 * thread, and results come back through mHandler to the thread that created the view. A fetch
 * reports through mImageFetchCallback.
 */
package com.obsatix.smallassistant.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.obsatix.base.ui.widget.photoview.PhotoView;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.util.ImageLoadUtil;
import com.obsatix.smallassistant.util.LHUIHandler;

public class LHImageView extends PhotoView {

	private String mImgName;
	private String mImgPath;
	private Bitmap mImage;
	private Context mContext;

	public LHImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	private ImageLoadUtil mImageLoader = null;

	/**
	 * Message 0 means both caches missed and starts a load; message 1 shows mImage, which the
	 * worker thread set before sending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mImageLoader.loadImage(mContext, mImgPath,
						ImageLoadUtil.CacheType.EXTERNAL, mImgName, null);
				break;
			case 1:
				setImageBitmap(mImage);
				break;
			}
		}
	};

	/**
	 * A null bitmap on success leaves the current image in place; a failure shows null_bg.
	 */
	ImageLoadUtil.ImageFetchCallback mImageFetchCallback = new ImageLoadUtil.ImageFetchCallback() {

		@Override
		public void onFetchSuccess(Bitmap bitmap, String imageName,
				LHUIHandler handler) {
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}

		@Override
		public void onFetchFailure(LHUIHandler handler) {
			setImageResource(R.drawable.null_bg);
		}
	};

	public LHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public LHImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public LHImageView(Context context, String url) {
		super(context);
		this.mContext = context;
	}

	public void setUrl(String url) {
		mImgPath = url;
		// Each call makes a fresh loader wired to mImageFetchCallback, which message 0 then uses.
		mImageLoader = new ImageLoadUtil();
		mImageLoader.setCallback(mImageFetchCallback);
		// The cache key is the last path segment without its query, e.g. .../p/photo.jpg?size=2
		// gives photo.jpg.
		mImgName = mImgPath.substring(mImgPath.lastIndexOf("/") + 1);
		if (mImgName.contains("?")) {
			mImgName = mImgName.substring(0, mImgName.indexOf("?"));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				mImage = mImageLoader.getImageFromMemory(mImgName);
				if (mImage == null) {
					mImage = mImageLoader
							.getImageFromExternalCache(mImgName);
				}
				if (mImage == null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}
			}
		}).start();
	}
}
