// Stand-in for the Umeng share SDK, which no registry serves: a platform's single sign-on, which
// this stand-in never starts.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
