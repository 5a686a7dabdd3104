/*
 * Account service whose binder comes from an LHAccountAuthenticator built in onCreate, so each
 * bind returns that authenticator's IBinder.
 */
package com.obsatix.smallassistant.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LHAccountService extends Service{

	private LHAccountAuthenticator authenticator;
	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new LHAccountAuthenticator(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

}
