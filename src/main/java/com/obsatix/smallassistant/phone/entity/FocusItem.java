/*
 * Holds one focus-recommend entry as seven string fields and builds it from a JSON object through
 * parseFocusRecommend, which reads each known key if present and copies it into a new instance
 * through the setters. A key absent from the JSON leaves the literal "none" in the matching field.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusItem  extends LHObject{
	private static final String VIDEOURL = "VideoUrl";
	private static final String SUMMARY = "Summary";
	private static final String CREATEDATE = "CreateDate";
	private static final String CATEGORYID = "CategoryId";
	private static final String TITLE = "Title";
	private static final String ID = "Id";
	private static final String COVER = "Cover"; 
	/**
	 * Fields are filled only through the setters, and the parser sets all seven of them once.
	 */
	private String id;
	private String summary;
	private String title;
	private String categroyId;
	private String createDate;
	private String cover;
	private String videoUrl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategroyId() {
		return categroyId;
	}
	public void setCategroyId(String categroyId) {
		this.categroyId = categroyId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	/**
	 * Returns null when json is null, and also when a present key makes getString throw a
	 * JSONException, because the instance is only built after every read succeeds; the error is
	 * logged, not rethrown.
	 */
	public static FocusItem parseFocusRecommend(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Every value starts as "none", so callers see that marker rather than null for a missing
		// key.
		String id = "none";
		String summary = "none";
		String title = "none";
		String cateroryId = "none";
		String createDate = "none";
		String cover = "none";
		String videoUrl = "none";
		FocusItem fr = null;
		try {
			if (json.has(ID))
				id = json.getString(ID);
			if (json.has(SUMMARY))
				summary = json.getString(SUMMARY);
			if (json.has(TITLE))
				title = json.getString(TITLE);
			if (json.has(CATEGORYID))
				cateroryId = json.getString(CATEGORYID);
			if (json.has(CREATEDATE))
				createDate = json.getString(CREATEDATE);
			if (json.has(COVER))
				cover = json.getString(COVER);
			if (json.has(VIDEOURL))
				videoUrl = json.getString(VIDEOURL);
			fr = new FocusItem();
			fr.setCategroyId(cateroryId);
			fr.setId(id);
			fr.setCover(cover);
			fr.setSummary(summary);
			fr.setTitle(title);
			fr.setVideoUrl(videoUrl);
			fr.setCreateDate(createDate);
		} catch (JSONException e) {
			Log.e("parse FocusItem error:", "JSONException");
		}
		return fr;
	}
}
