package com.obsatix.smallassistant.util;

import android.os.Handler;

/**
 * The UI thread's handler of a screen; it also counts images that are ready against the number
 * that must be (AsyncTaskHelper's carousel load).
 */
public class LHUIHandler extends Handler {

	public int mReadyCount;

	public int mCriticalCount;

	public void resetReadyCount() {
		mReadyCount = 0;
	}
}
