package com.obsatix.base.ui.widget.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obsatix.base.function.cacheimage.NetWorkImageView;
import com.obsatix.base.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The popup that offers a new avatar from the gallery or the camera (layout avatar_pick_layout).
 * The host starts the intent it hands out, under its request code, then the crop.
 */
public class AvatarPickWindow extends PopupWindow {

	public static final int PHOTO_REQUEST_GALLERY = 32;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 33;
	public static final int PHOTO_REQUEST_CUT = 34;

	/** Where the camera puts its picture. */
	public File tempFile = new File(Environment.getExternalStorageDirectory(), "avatar_temp.jpg");

	public NetWorkImageView mAvatar;

	public AvatarPickWindow(Activity context, NetWorkImageView avatar, View.OnClickListener itemsOnClick) {
		super(context.getLayoutInflater().inflate(R.layout.avatar_pick_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAvatar = avatar;
		View view = getContentView();
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Picks an image from the gallery. */
	public Intent getStartImageCaptrueIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
	}

	/** Takes a picture with the camera into tempFile. */
	public Intent getStartCamearPicCutIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
	}

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The bitmap a bitmapToString text stands for, or null when it stands for none. */
	public static Bitmap stringToBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
