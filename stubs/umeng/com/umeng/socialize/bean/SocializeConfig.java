// Stand-in for the Umeng share SDK, which no registry serves: the platforms offered and the
// single-sign-on handlers (none here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumSet;

public class SocializeConfig {

	public final EnumSet<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... media) {
		for (SHARE_MEDIA m : media) {
			platforms.remove(m);
		}
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
