/*
 * Holds a category list parsed from JSON: a version string and an array of CategroyItem.
 * pareseJSON builds each element with CategroyItem.parseJSON, which in turn parses any nested
 * entries.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategroyInfo extends LHObject{
	
	private String version;
	private CategroyItem[] items;
	
	private final static String TAG = "CategroyInfo";
	private final static String VERSION = "Version";
	private final static String ITEMS   = "Items";
	private static final String CHILDREN = "Children";
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public CategroyItem[] getItems() {
		return items;
	}
	public void setItems(CategroyItem[] items) {
		this.items = items;
	}	
	
	/**
	 * Returns null for null input, or when any step throws JSONException, such as an entry that is
	 * not a JSON object. A missing Version key becomes none, and when neither Items nor Children
	 * is present the array stays null.
	 */
	public static CategroyInfo pareseJSON(JSONObject object) {
		CategroyInfo categroyInfo = null;
		
		if(object == null) {
			return categroyInfo;
		}
		
		String version = "none";
		CategroyItem[] arr = null;
		try {
			if(object.has(VERSION)) {
				version = object.getString(VERSION);
			}
			if(object.has(ITEMS)) {
				JSONArray jarr = object.getJSONArray(ITEMS);
				arr = new CategroyItem[jarr.length()];
				for(int i = 0; i<jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
				    CategroyItem item = CategroyItem.parseJSON(jobj);
				    arr[i] = item;
				}
			}
			
			// Children is read after Items and replaces its array, so when both keys are present
			// only the Children entries survive: 3 Items and 2 Children give an array of 2.
			if(object.has(CHILDREN)) {
				JSONArray jarr = object.getJSONArray(CHILDREN);
				arr = new CategroyItem[jarr.length()];
				for(int i = 0; i<jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
				    CategroyItem item = CategroyItem.parseJSON(jobj);
				    arr[i] = item;
				}
			}
			
			categroyInfo = new CategroyInfo();
			categroyInfo.setVersion(version);
			categroyInfo.setItems(arr);
		} catch (JSONException e) {
			Log.e("parse CategroyInfo error:", "JSONException");
		}
		return categroyInfo;
	}
}
