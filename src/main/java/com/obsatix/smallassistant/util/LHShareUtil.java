package com.obsatix.smallassistant.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The app's one share controller (Umeng's "com.umeng.share" service) and the text it shares.
 */
public class LHShareUtil {

	public static UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private static final LHShareUtil self = new LHShareUtil();

	private LHShareUtil() {
	}

	public static LHShareUtil getInstance(Activity activity) {
		return self;
	}

	/** Shares the title and the page's link; the image is the platform's to fetch from the page. */
	public void setShareContent(String title, String url, String targetUrl, String imageUrl) {
		mShareController.setShareContent(title + " " + targetUrl);
	}
}
