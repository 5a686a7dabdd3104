package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a login or a registration:
 * {State, Message, AccessToken:{AccessToken, ExpiresTime}}.
 */
public class LoginResponse extends LHObject {

	private static final long serialVersionUID = -6712409561839152241L;

	private static final String STATE = "State";
	private static final String MESSAGE = "Message";
	private static final String ACCESS_TOKEN = "AccessToken";

	private boolean state;
	private String message = "none";
	private String userAccessTokenInfo = "";

	public boolean getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	/** The token, or "" when the answer holds none. */
	public String getUserAccessTokenInfo() {
		return userAccessTokenInfo;
	}

	/** Never null: an answer that can't be read is a failed one. */
	public static LoginResponse pareseJSON(JSONObject json) {
		LoginResponse resp = new LoginResponse();
		if (json == null) {
			return resp;
		}
		try {
			if (json.has(MESSAGE)) {
				resp.message = json.getString(MESSAGE);
			}
			JSONObject token = json.optJSONObject(ACCESS_TOKEN);
			if (token != null) {
				resp.userAccessTokenInfo = token.optString(ACCESS_TOKEN, "");
			}
			resp.state = json.getBoolean(STATE);
		} catch (JSONException e) {
			Log.e("parse LoginResponse error: ", "JSONEXCEPTION");
		}
		return resp;
	}
}
