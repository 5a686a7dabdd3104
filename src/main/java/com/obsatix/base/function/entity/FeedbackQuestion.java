/*
 * Builds a feedback question from a JSON object, reading Id, Title and Description at the top
 * level and its items from the nested Config.Items array, with each element parsed by
 * FeedbackQuestionItem.parseJSON. Absent text keys fall back to "none"; a null input or any
 * JSONException yields null.
 */
package com.obsatix.base.function.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestion extends ObsatixObject {
	private static final String ID = "Id";
	private static final String TITLE = "Title";
	private static final String DESCRIPTION = "Description";
	private static final String CONFIG = "Config";
	private static final String ITEMS = "Items";

	private static final long serialVersionUID = 4525340274624515388L;
	private String id;
	private String title;
	private String description;
	/**
	 * Null when Config or Config.Items is absent; otherwise it has one slot per JSON element.
	 */
	private FeedbackQuestionItem[] items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FeedbackQuestionItem[] getItems() {
		return items;
	}

	public void setItems(FeedbackQuestionItem[] items) {
		this.items = items;
	}

	public static FeedbackQuestion parseJSON(JSONObject obj) {
		if (obj == null)
			return null;
		else {
			// Left null until every read succeeds, so the return after the catch hands back null.
			FeedbackQuestion item = null;
			String id = "none";
			String title = "none";
			String description = "none";
			FeedbackQuestionItem[] items = null;
			try {
				if (obj.has(ID))
					id = obj.getString(ID);
				if (obj.has(TITLE))
					title = obj.getString(TITLE);
				if (obj.has(DESCRIPTION))
					description = obj.getString(DESCRIPTION);
				if (obj.has(CONFIG)) {
					JSONObject config = obj.getJSONObject(CONFIG);
					if (config.has(ITEMS)) {
						JSONArray jsArr = config.getJSONArray(ITEMS);
						// Sized to the JSON array, e.g. three elements give length 3; a non-object
						// element throws and discards the whole question.
						items = new FeedbackQuestionItem[jsArr.length()];
						// A slot may hold null wherever FeedbackQuestionItem.parseJSON returns
						// null for that element.
						for (int i = 0; i < jsArr.length(); i++)
							items[i] = FeedbackQuestionItem.parseJSON(jsArr
									.getJSONObject(i));
					}
				}
				item = new FeedbackQuestion();
				item.setId(id);
				item.setTitle(title);
				item.setDescription(description);
				item.setItems(items);
				return item;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("parse CategrayItem error: ", "JSONEXCEPTION");
			}
			return item;
		}
	}

}
