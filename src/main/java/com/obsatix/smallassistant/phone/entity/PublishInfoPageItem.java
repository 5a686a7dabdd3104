/*
 * Parses one listed entry, with its id, name, cover, description, creation date and link, all kept
 * as strings, from a JSON object. parseJSON reads each present key, uses an empty string for
 * missing ones, and builds the instance only after every read succeeds, so a bad value yields null
 * rather than a partial item.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关条目实体类
 * 
 * @category 有关条目实体类
 */
public class PublishInfoPageItem extends LHObject {


	/**
	 * 有关条目实体类
	 */
	private static final long serialVersionUID = 4091098431575847845L;
	private String Id;
	private String Name;
	private String Cover;
	private String Description;
	private String CreateDate;
	private String Url;

	public final String getId() {
		return Id;
	}

	public final void setId(String id) {
		Id = id;
	}

	public final String getName() {
		return Name;
	}

	public final void setName(String name) {
		Name = name;
	}

	public final String getCover() {
		return Cover;
	}

	public final void setCover(String cover) {
		Cover = cover;
	}

	public final String getDescription() {
		return Description;
	}

	public final void setDescription(String description) {
		Description = description;
	}

	public final String getCreateDate() {
		return CreateDate;
	}

	public final void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public final String getUrl() {
		return Url;
	}

	public final void setUrl(String url) {
		Url = url;
	}

	/**
	 * PublishInfo.parseJSON adds whatever this returns to its list, so a null here becomes a null
	 * entry there.
	 */
	public static PublishInfoPageItem parseJSON(JSONObject json) {
		PublishInfoPageItem item = null;
		if (json == null) {
			return item;
		}
		// Missing keys give an empty string, so getters return "" rather than null for items built
		// here.
		String Id = "";
		String Name = "";
		String Cover = "";
		String Description = "";
		String CreateDate = "";
		String Url = "";
		try {
			if (json.has("Id")) {
				Id = json.getString("Id");
			}
			if (json.has("Name")) {
				Name = json.getString("Name");
			}

			if (json.has("Cover")) {
				Cover = json.getString("Cover");
			}
			if (json.has("Description")) {
				Description = json.getString("Description");
			}

			// CreateDate stays the raw string from JSON; no date parsing or format check happens
			// here.
			if (json.has("CreateDate")) {
				CreateDate = json.getString("CreateDate");
			}
			if (json.has("Url")) {
				Url = json.getString("Url");
			}
			item = new PublishInfoPageItem();
			item.setId(Id);
			item.setName(Name);
			item.setCover(Cover);
			item.setDescription(Description);
			item.setCreateDate(CreateDate);
			item.setUrl(Url);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("parse PublishInfoModulePage error: ", "JSONEXCEPTION");
		}
		return item;
	}

}
