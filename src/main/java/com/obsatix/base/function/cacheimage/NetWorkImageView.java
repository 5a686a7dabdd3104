package com.obsatix.base.function.cacheimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * An ImageView that shows an image from the network, cached by Universal Image Loader, with
 * optional round corners.
 */
public class NetWorkImageView extends ImageView {

	public boolean isShowRoundCorner;
	public float xRadius;
	public float yRadius;

	private final Path mClip = new Path();

	public NetWorkImageView(Context context) {
		super(context);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows placeholder until url's image arrives, and keeps it when the image can't be had. */
	public void loadBitmap(String url, int placeholder) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).build();
		loader.displayImage(url, this, options);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isShowRoundCorner) {
			mClip.reset();
			mClip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), xRadius, yRadius, Path.Direction.CW);
			canvas.clipPath(mClip);
		}
		super.onDraw(canvas);
	}
}
