package com.obsatix.base.function.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON response handler that remembers which request it answers.
 */
public abstract class BaseJsonResponseHandler extends JsonHttpResponseHandler {

	public enum TypeInfoes {
		UNKNOWN, SMSCODE_LOGIN, ONEKEY_LOGIN, ONEKEY_CODEAVLIDATE, ASYNC_LOAD_FEEDBACK, ASYNC_SUBMIT_FEEDBACK
	}

	protected TypeInfoes type;

	public BaseJsonResponseHandler(TypeInfoes type) {
		this.type = type;
	}
}
