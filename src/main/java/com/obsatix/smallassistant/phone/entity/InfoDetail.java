/*
 * Models a detail page parsed from JSON on top of CategroyItem2. Most setters write the value both
 * to the superclass and to a field here, so the getters of this class and the inherited ones
 * agree. pareseJSON reads the known keys, falls back to "none" or false, and passes everything
 * through those setters. Those setters wrap content as HTML and store the creation date, which
 * getStepCreateDate later turns into a shorter display form.
 */
package com.obsatix.smallassistant.phone.entity;

import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetail extends CategroyItem2{
	private static final String TAG = "InfoDetail";
	private static final String VIDEOURL = "VideoUrl";
	private static final String FAVORITE = "Favorite";
	private static final String CATEGORYID = "CategoryId";
	private static final String CREATEDATE = "CreateDate";
	private static final String COVER = "Cover";
	private static final String CONTENT = "Content";
	private static final String TITLE = "Title";
	private static final String ID = "Id";
	private static final String ACCESSTOKENVALIDATEDRESULT = "AccessTokenValidatedResult";
	private static final long serialVersionUID = 3458769324693329638L;	
	private String id;
	private String title;
	private String content;
	private String videoUrl;
	private boolean favorite;
	private String categroyId;
	private String createDate;
	private boolean accessTokenValidatedResult;
	private String cover;
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		super.setId(id);
		this.id = id;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Wraps the text in html tags and stores that wrapped form both here and as the superclass
	 * summary, so getContent never returns the raw value; the default "none" becomes
	 * "<html>none</html>".
	 */
	public void setContent(String content) {
		String html = "<html>" + content + "</html>";
		super.setSummary(html);
		this.content = html;
	}
	@Override
	public String getVideoUrl() {
		return videoUrl;
	}
	@Override
	public void setVideoUrl(String videoUrl) {
		super.setVideoUrl(videoUrl);
		this.videoUrl = videoUrl;
	}
	@Override
	public boolean isFavorite() {
		return favorite;
	}
	@Override
	public void setFavorite(boolean favorite) {
		super.setFavorite(favorite);
		this.favorite = favorite;
	}
	@Override
	public String getCategroyId() {
		return categroyId;
	}
	@Override
	public void setCategroyId(String categroyId) {
		super.setCategroyId(categroyId);
		this.categroyId = categroyId;
	}
	/**
	 * Splits on "T" for the date and time halves, then on "-" and ":" to keep month, day, hour and
	 * minute; a value shaped like yyyy-MM-ddTHH:mm:ss yields MM-dd HH:mm. If a part is missing,
	 * the index access throws, and a null date throws too; either way the catch returns the stored
	 * value unchanged.
	 */
	public String getStepCreateDate() {
		String d = this.createDate;
		try{
			String d1 = d.split("T")[0];
			String d2 = d.split("T")[1];
			String month = d1.split("-")[1];
			String day = d1.split("-")[2];
			String time = d2.split(":")[0];
			String min = d2.split(":")[1];
			d = month + "-" + day + " " + time + ":" + min;			
		}catch(Exception e){
			return d;
		}
		return d;
	}
	public void setStepCreateDate(String createDate) {
		super.setCeateDate(createDate);
		this.createDate = createDate;
	}
	public boolean isAccessTokenValidatedResult() {
		return accessTokenValidatedResult;
	}
	public void setAccessTokenValidatedResult(boolean accessTokenValidatedResult) {
		this.accessTokenValidatedResult = accessTokenValidatedResult;
	}
	@Override
	public String getCover() {
		return cover;
	}
	/**
	 * Unlike the other overriding setters here, this one keeps the value only in this class and
	 * does not pass it to the superclass.
	 */
	@Override
	public void setCover(String cover) {
		this.cover = cover;
	}
	/**
	 * Returns null on a JSONException, such as a Favorite value that is not a boolean, because the
	 * instance is only created after all keys are read.
	 */
	public static InfoDetail pareseJSON(JSONObject json) {
		String id = "none";
		String title = "none";
		String content = "none";
		String videoUrl = "none";
		String cover = "none";
		boolean favorite = false;
		String categroyId = "none";
		String createDate = "none";
		boolean accessTokenValidatedResult = false;
		InfoDetail info = null;
		try{
		if(json.has(ID))
			id = json.getString(ID);
		if(json.has(TITLE))
			title =  json.getString(TITLE);
		if(json.has(CONTENT))
			content = json.getString(CONTENT);
		if(json.has(VIDEOURL))
			videoUrl = json.getString(VIDEOURL);
		if(json.has(COVER))
			cover = json.getString(COVER);
		if(json.has(FAVORITE))
			favorite = json.getBoolean(FAVORITE);
		if(json.has(CATEGORYID))
			categroyId = json.getString(CATEGORYID);
		if(json.has(CREATEDATE))
			createDate = json.getString(CREATEDATE);
		if(json.has(ACCESSTOKENVALIDATEDRESULT))
			accessTokenValidatedResult =  json.getBoolean(ACCESSTOKENVALIDATEDRESULT);
		info = new InfoDetail();
		info.setId(id);
		info.setType(1);
		info.setTitle(title);
		info.setContent(content);
		info.setCover(cover);
		info.setVideoUrl(videoUrl);
		info.setFavorite(favorite);
		info.setCategroyId(categroyId);
		info.setStepCreateDate(createDate);
		info.setAccessTokenValidatedResult(accessTokenValidatedResult);
		}catch(JSONException e ){
			e.printStackTrace();
			Log.e(TAG, "InfoDetail JSONException error");
		}
		return info;		
	}

}
