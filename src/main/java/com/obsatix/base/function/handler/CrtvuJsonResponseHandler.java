/*
 * Routes every reply of one JSON request to a single AsyncNetCallback. The body, whether a
 * JSONObject, a JSONArray or the raw String of a failed reply, is wrapped in a ResultObject and
 * tagged with the TypeInfoes fixed at construction. One callback can therefore serve many requests
 * and tell them apart by type.
 */
package com.obsatix.base.function.handler;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.net.AsyncNetCallback;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps each JSON reply in a ResultObject and hands it to the AsyncNetCallback with the request type.
 */
public class CrtvuJsonResponseHandler extends BaseJsonResponseHandler {

	private final AsyncNetCallback mCallback;

	public CrtvuJsonResponseHandler(AsyncNetCallback callback, TypeInfoes type) {
		super(type);
		mCallback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// A new ResultObject is built for each reply, so the callback never gets a null wrapper
		// even when the body inside is null.
		mCallback.onResponseSuccess(statusCode, headers, new ResultObject<JSONObject>(response), type);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		mCallback.onResponseSuccess(statusCode, headers, new ResultObject<JSONArray>(response), type);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		mCallback.onResponseFailure(statusCode, headers, throwable, new ResultObject<JSONObject>(errorResponse), type);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		mCallback.onResponseFailure(statusCode, headers, throwable, new ResultObject<JSONArray>(errorResponse), type);
	}

	/**
	 * This overload gets the failures whose body is plain text rather than JSON. The throwable
	 * comes first here, as in the other failure calls, not in the order the library passes it.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		mCallback.onResponseFailure(statusCode, headers, throwable, new ResultObject<String>(responseString), type);
	}
}
