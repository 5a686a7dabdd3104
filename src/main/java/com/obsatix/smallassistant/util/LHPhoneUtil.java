package com.obsatix.smallassistant.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import com.obsatix.base.function.util.PhoneUtil;

/**
 * The library's PhoneUtil, with the app's version and the checks of scanned links and e-mails.
 */
public class LHPhoneUtil extends PhoneUtil {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	private static final String BANG_URL = "http://bang.school.example/";

	/** A link to an info page of the site: five path segments after BANG_URL, the last "{id}.html". */
	public static boolean checkBangUrl(String url) {
		return url != null && url.startsWith(BANG_URL) && url.endsWith(".html")
				&& url.substring(BANG_URL.length()).split("/").length == 5;
	}

	/** Any other web link. */
	public static boolean checkNormalUrl(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
