/*
 * Represents the step-by-step variant of a detail page, with its own capitalised fields for id,
 * title, cover, date, favourite and category, plus ratings and a nested InfoDetailConfig. Its
 * overriding getters and setters store values only in these fields without calling the parent
 * setters, so the matching fields of InfoDetail keep their defaults. pareseJSON_2 reads the JSON,
 * hands the Config object to InfoDetailConfig.pareseJSON, and then fills a new instance through
 * the setters.
 */
package com.obsatix.smallassistant.phone.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailByStep extends InfoDetail{
	private static final String TAG = "InfoDetailByStep";
	private static final long serialVersionUID = 3458893314693329638L;
	private static final String ID = "Id";
	private static final String TITLE = "Title";
	private static final String COVER = "Cover";
	private static final String CREATEDATE = "CreateDate";
	private static final String ORIGINAL = "Original";
	private static final String DESCRIPTION = "Description";
	private static final String GOOD = "Good";
	private static final String BAD = "Bad";
	private static final String ENTRY = "Entry";
	private static final String FAVORITE = "Favorite";
	private static final String CONFIG = "Config";
	/**
	 * These fields hold the values that the overriding getters return, apart from the parent's own
	 * copies.
	 */
	private String Id;
	private String Title;
	private String Cover;
	private String CreateDate;
	private boolean Original;
	private String Description;
	private int Good;
	private int Bad;
	private boolean Entry;
	private boolean Favorite;
	private InfoDetailConfig Config;
	private String CategoryId;
	
	/**
	 * Hides InfoDetail.pareseJSON, so a call through this class parses the step layout, while the
	 * result is still typed as InfoDetail.
	 */
	public static InfoDetail pareseJSON(JSONObject object) {
		return pareseJSON_2(object);
	}	
	
	public final String getId() {
		return Id;
	}
	public final void setId(String id) {
		Id = id;
	}
	public final String getTitle() {
		return Title;
	}
	public final void setTitle(String title) {
		Title = title;
	}
	public final String getCover() {
		return Cover;
	}
	public final void setCover(String cover) {
		Cover = cover;
	}
	/**
	 * Returns the stored text as is, without the month-day reshaping that InfoDetail applies.
	 */
	@Override
	public String getStepCreateDate() {		
		return CreateDate;
	}
	@Override
	public void setStepCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	public final boolean isOriginal() {
		return Original;
	}
	public final void setOriginal(boolean original) {
		Original = original;
	}
	public final String getDescription() {
		return Description;
	}
	public final void setDescription(String description) {
		Description = description;
	}
	public final int getGood() {
		return Good;
	}
	public final void setGood(int good) {
		Good = good;
	}
	public final int getBad() {
		return Bad;
	}
	public final void setBad(int bad) {
		Bad = bad;
	}
	public final boolean isEntry() {
		return Entry;
	}
	public final void setEntry(boolean entry) {
		Entry = entry;
	}
	@Override
	public final boolean isFavorite() {
		return Favorite;
	}
	@Override
	public final void setFavorite(boolean favorite) {
		Favorite = favorite;
	}
	public final InfoDetailConfig getConfig() {
		return Config;
	}
	public final void setConfig(InfoDetailConfig config) {
		Config = config;
	}
	/**
	 * Missing keys leave "nil" for text, -1 for Good and Bad, false for flags, an empty string for
	 * CategoryId and a null config. A JSONException, for example from a Config value that is not
	 * an object, makes the method return null, because the instance is built only after all reads.
	 */
	public static InfoDetailByStep pareseJSON_2(JSONObject json) {
		String Id = "nil";
		String Title = "nil";
		String Cover = "nil";
		String CreateDate = "nil";
		boolean Original = false;
		String Description = "nil";
		int Good = -1;
		int Bad = -1;
		boolean Entry = false;
		boolean Favorite = false;
		InfoDetailByStep info = null;
		InfoDetailConfig config = null;
		String CategoryId = "";
		try {
			if(json.has(ID))
				Id = json.getString(ID);
			if(json.has("CategoryId"))
				CategoryId = json.getString("CategoryId");
			if(json.has(TITLE))
				Title =  json.getString(TITLE);
			if(json.has(COVER))
				Cover = json.getString(COVER);
			if(json.has(CREATEDATE))
				CreateDate = json.getString(CREATEDATE);
			if(json.has(ORIGINAL))
				Original = json.getBoolean(ORIGINAL);
			if(json.has(DESCRIPTION))
				Description = json.getString(DESCRIPTION);
			if(json.has(GOOD))
				Good = json.getInt(GOOD);
			if(json.has(BAD))
				Bad = json.getInt(BAD);
			if(json.has(ENTRY))
				Entry = json.getBoolean(ENTRY);
			if(json.has(FAVORITE))
				Favorite = json.getBoolean(FAVORITE);
			// Only a present Config key is parsed into an InfoDetailConfig; otherwise config stays
			// null.
			if(json.has(CONFIG)){
				JSONObject jo = json.getJSONObject(CONFIG);
				if(jo != null){
					config = InfoDetailConfig.pareseJSON(jo);
				}				
			}
			info = new InfoDetailByStep();
			info.setId(Id);
			info.setTitle(Title);
			info.setCover(Cover);
			info.setStepCreateDate(CreateDate);
			info.setOriginal(Original);
			info.setDescription(Description);
			info.setGood(Good);
			info.setBad(Bad);
			info.setEntry(Entry);
			info.setFavorite(Favorite);
			info.setConfig(config);
			// CategoryId goes into this class's own field through setCategoryId, separate from the
			// inherited setCategroyId.
			info.setCategoryId(CategoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;	
	}
	public final String getCategoryId() {
		return CategoryId;
	}
	public final void setCategoryId(String CategoryId) {
		this.CategoryId = CategoryId;
	}
	
}
