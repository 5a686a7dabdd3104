package com.obsatix.smallassistant.util;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The app's JSON response handler: it remembers which load it answers, for the logs.
 */
public class LHHttpResponseHandler extends JsonHttpResponseHandler {

	public enum LHTypeInfo {
		UNKNOWN("unknown"),
		ASYNC_LOAD_VERSION("load version"),
		ASYNC_LOAD_CATEGROY("load category tree"),
		ASYNC_LOAD_CATEGROYHOT("load hot list"),
		ASYNC_LOAD_CATEGROYLIST("load category list"),
		ASYNC_LOAD_SEARCHLIST("load search list"),
		ASYNC_LOAD_PUBLISH("load publishers"),
		ASYNC_LOAD_FAVORITE("load favorites"),
		ASYNC_LOAD_AVATAR("load avatar"),
		ASYNC_LOAD_FEEDBACK("load feedback"),
		ASYNC_SUBMIT_FEEDBACK("submit feedback"),
		ASYNC_SET_FAVORITE("set favorite"),
		SEND_LOGIN_INFO("send login info"),
		SEND_REGIST_INFO("send register info");

		private final String description;

		LHTypeInfo(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	protected LHTypeInfo type;

	public LHHttpResponseHandler() {
		this(LHTypeInfo.UNKNOWN);
	}

	public LHHttpResponseHandler(LHTypeInfo type) {
		this.type = type;
	}

	/**
	 * A failure with a JSON body or none (a refused connection among them) comes to this form: it goes on
	 * to the String form, which most handlers write. A handler that writes this form keeps its own.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? "" : errorResponse.toString(), throwable);
	}

	/** After a load is handled the handler answers no particular load any more. */
	public void resetLoadType() {
		type = LHTypeInfo.UNKNOWN;
	}
}
