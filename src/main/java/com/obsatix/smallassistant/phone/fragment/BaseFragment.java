/*
 * Base fragment type bundling a back-press callback interface and two inner handler types for
 * subclasses to extend; the UI handler's default message handling does nothing.
 */
package com.obsatix.smallassistant.phone.fragment;

import android.app.Fragment;
import android.os.Message;

import com.obsatix.smallassistant.util.LHHttpResponseHandler;
import com.obsatix.smallassistant.util.LHUIHandler;

public class BaseFragment extends Fragment {

	public static interface OnBackPressCallback {
		public void backPressCallback();
	}
	
	public class BaseHttpResponseHandler extends LHHttpResponseHandler {

	}
	
	public class BaseUIHandler extends LHUIHandler {

		@Override
		public void handleMessage(Message msg) {

		}

	}
}
