/*
 * Parses one item of a feedback question from JSON: Key and Title default to "none" and Expand to
 * false when absent. FeedbackQuestion.parseJSON calls it once for each element of the Config.Items
 * array; on a JSONException it returns null.
 */
package com.obsatix.base.function.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestionItem extends ObsatixObject {

	private static final long serialVersionUID = 5912115808692861102L;
	private static final String KEY = "Key";
	private static final String TITLE = "Title";
	private static final String EXPAND = "Expand";
	private String key;
	private String title;
	private boolean expand;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public static FeedbackQuestionItem parseJSON(JSONObject obj) {
		if (obj == null)
			return null;
		else {
			// Stays null until construction, so the return after the catch yields null.
			FeedbackQuestionItem item = null;
			String key = "none";
			String title = "none";
			// A present Expand that is neither a boolean nor the text true or false throws, so the
			// method returns null rather than using this default.
			boolean expand = false;
			try {
				if (obj.has(KEY))
					key = obj.getString(KEY);
				if (obj.has(TITLE))
					title = obj.getString(TITLE);
				if (obj.has(EXPAND))
					expand = obj.getBoolean(EXPAND);

				item = new FeedbackQuestionItem();
				item.setKey(key);
				item.setTitle(title);
				item.setExpand(expand);

				return item;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("parse CategrayItem error: ", "JSONEXCEPTION");
			}
			return item;
		}
	}

}
