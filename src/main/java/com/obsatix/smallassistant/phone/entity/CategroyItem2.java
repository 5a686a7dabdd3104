/*
 * Parses one content entry of a category listing into a CategroyItem2 marked as type 1. The entry
 * carries a title, summary, cover, video URL, favorite flag, category id, creation date, author
 * and poster. It inherits the id handling and display mapping of CategroyItem, because setId
 * forwards to the parent.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * secondCategroyList
 * a item introduce a video, a name , a detailed menu option
 *
 */
public class CategroyItem2 extends CategroyItem{

	private static final long serialVersionUID = -2963659934873720080L;

	private final static String ID = "Id";
	private final static String TITLE = "Title";	
	private final static String SUMMARY  = "Summary";
	private final static String COVER = "Cover";
	private final static String VIDEOURL = "VideoUrl";
	private final static String FAVORITE = "Favorite";
	private final static String CATEGORYID = "CategoryId";
	private final static String CREATEDATE = "CreateDate";
	
	private String id;
	
	private String title;
	
	private String summary;
	
	private String cover;
	
	private String videoUrl;
	
	private boolean favorite;
	
	private String categroyId;
	
	private String ceateDate;
	
	private String Author;
	
	private String PostUser;
	
	/**
	 * Static, so it hides rather than overrides CategroyItem.parseJSON. Any call through
	 * CategroyItem.parseJSON, including the parent's parsing of nested entries, still builds
	 * CategroyItem objects.
	 */
	public static CategroyItem parseJSON(JSONObject obj) {
		return parseJSON_2(obj);
	}
	
	@Override
	public String getId() {
		return super.getId();
	}

	/**
	 * Forwards to CategroyItem.setId, so a content id also goes through the category key matching,
	 * which sets the display color and drawable.
	 */
	@Override
	public void setId(String id) {
		super.setId(id);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getCategroyId() {
		return categroyId;
	}

	public void setCategroyId(String categroyId) {
		this.categroyId = categroyId;
	}

	public String getCeateDate() {
		return ceateDate;
	}

	public void setCeateDate(String ceateDate) {
		this.ceateDate = ceateDate;
	}
	
	public final String getAuthor() {
		return Author;
	}

	public final void setAuthor(String author) {
		Author = author;
	}

	public final String getPostUser() {
		return PostUser;
	}

	public final void setPostUser(String postUser) {
		PostUser = postUser;
	}
	/**
	 * Missing keys keep their defaults: none for the text fields, false for favorite, and empty
	 * strings for Author and PostUser. Any JSONException, such as a Favorite value that cannot be
	 * read as a boolean, is logged and makes the method return null.
	 */
	public static CategroyItem2 parseJSON_2(JSONObject object) {
		CategroyItem2 categroyItem = null;
		
		if(object == null) {
			return categroyItem;
		}
		String id = "none";
		String title = "none";
		String summary  = "none";
		String cover = "none";
		String videoUrl = "none";
		boolean favourite = false;
		String categroyId = "none";
		String ceateDate = "none";
		String Author = "";
		String PostUser = "";
		
		try {
			if(object.has(ID)) {
				id = object.getString(ID);
			}
			
			if(object.has(TITLE)) {
				title = object.getString(TITLE);
			}		
			
			if(object.has(SUMMARY)) {
				summary = object.getString(SUMMARY);
			}		
			
			if(object.has(COVER)) {
				cover = object.getString(COVER);
			}	
			
			if(object.has(VIDEOURL)) {
				videoUrl = object.getString(VIDEOURL);
			}	
			
			if(object.has(FAVORITE)) {
				favourite = object.getBoolean(FAVORITE);
			}	
			
			if(object.has(CATEGORYID)) {
				categroyId = object.getString(CATEGORYID);
			}
			if(object.has(CREATEDATE)) {
				ceateDate = object.getString(CREATEDATE);
			}
			
			if(object.has("Author")) {
				Author = object.getString("Author");
			}
			if(object.has("PostUser")) {
				PostUser = object.getString("PostUser");
			}
			
			// Type 1 marks these entries apart from the type-0 nodes that CategroyItem.parseJSON
			// builds.
			categroyItem = new CategroyItem2();
			// 1 --- subItem
			categroyItem.setType(1);
			categroyItem.setId(id);
			categroyItem.setTitle(title);
			categroyItem.setSummary(summary);
			categroyItem.setCover(cover);
			categroyItem.setVideoUrl(videoUrl);
			categroyItem.setFavorite(favourite);
			categroyItem.setCategroyId(categroyId);
			categroyItem.setCeateDate(ceateDate);
			categroyItem.setAuthor(Author);
			categroyItem.setPostUser(PostUser);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("parse CategrayItem2 error: ", "JSONEXCEPTION");
		}
		return categroyItem;
	}
}
