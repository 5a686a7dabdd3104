// Stand-in for the Umeng share SDK, which no registry serves: it keeps the share text and opens
// the system's share sheet with it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mContent = "";

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void openShare(Activity activity, boolean forceStaticShare) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mContent);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
