package com.obsatix.base.function.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Facts about the device: screen density and width, and whether a network is up.
 */
public class PhoneUtil {

	/** Pixels per dip. */
	public static float getDip(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The screen's width in pixels. */
	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean getNetWorkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
