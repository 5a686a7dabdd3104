/*
 * Holds the result of an update check: app and category version strings, flags saying whether a
 * new app or category exists or has been updated, the name of an update file and an app update
 * path. jsonParse maps each response key, named by the constants below, onto a new instance,
 * falling back to "none" for strings and false for flags when a key is absent.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo extends LHObject {
	/**
	 *<p>Title:VersionInfo</p>
	 *<p>Description:查询系统是在需要更新时，需要的版本信息的返回内容</p>
	 */
	private static final long serialVersionUID = -3666315522174017837L;
	/**
	 * JSON keys read by jsonParse; renaming one changes which response field fills the matching
	 * property.
	 */
	private static final String APPVERSION="AppVersion";
	private static final String NEWAPP="NewApp";
	private static final String CATEGORYVERSION="CategoryVersion";
	private static final String NEWCATEGORY="NewCategory";
	private static final String UPDATEFILE="UpdateFile";
	private static final String APPUPDATED="AppUpdated";
	private static final String CATEGORYUPDATED="CategoryUpdated";
	private static final String APPUPDATEPATH="AppUpdatePath";
	
	private String appVersion;
	private String categroyVersion;
	private String updateFile;
    private boolean newApp;
    private boolean newCategroy;
    private boolean appUpdated;
    private boolean categoryUpdated;
    private String appUpdatePath;
    
	/**
	 * The only constructor; flags start false and appUpdatePath null, so objects built here differ
	 * from parsed ones, where the path defaults to "none".
	 */
	public VersionInfo(String appVersion, String categroyVersion,String updateFile ){
    	this.appVersion = appVersion;
    	this.categroyVersion = categroyVersion;
		this.updateFile = updateFile;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getCategroyVersion() {
		return categroyVersion;
	}
	public void setCategroyVersion(String categroyVersion) {
		this.categroyVersion = categroyVersion;
	}
	public String getUpdateFile() {
		return updateFile;
	}
	public void setUpdateFile(String updateFile) {
		this.updateFile = updateFile;
	}
	public boolean isNewApp() {
		return newApp;
	}
	public void setNewApp(boolean newApp) {
		this.newApp = newApp;
	}
	public boolean isNewCategroy() {
		return newCategroy;
	}
	public void setNewCategroy(boolean newCategroy) {
		this.newCategroy = newCategroy;
	}
	public boolean isAppUpdated() {
		return appUpdated;
	}
	public void setAppUpdated(boolean appUpdated) {
		this.appUpdated = appUpdated;
	}
	public boolean isCategoryUpdated() {
		return categoryUpdated;
	}
	public void setCategoryUpdated(boolean categoryUpdated) {
		this.categoryUpdated = categoryUpdated;
	}

	public String getAppUpdatePath() {
		return appUpdatePath;
	}
	public void setAppUpdatePath(String appUpdatePath) {
		this.appUpdatePath = appUpdatePath;
	}
	/**
	 * Returns null for null input or when any present key has a value that cannot be read as the
	 * expected type, e.g. "NewApp":"maybe"; on success every field is set.
	 */
	public static VersionInfo jsonParse(JSONObject obj) {
		VersionInfo versionInfo = null;
		if(obj==null){
			return null;
		}
		boolean newApp = false;
		boolean newCategroy = false;
		boolean appUpdated = false;
		boolean categoryUpdated = false;
		// The "none" default lets callers tell a missing string key from an empty one, e.g.
		// {"AppVersion":""} gives "" while {} gives "none".
		String appVersion = "none";
		String categroyVersion = "none";
		String updateFile = "none";
		String appUpdatePath ="none";
		
		try {
			
			if (obj.has(APPVERSION)) {
				appVersion = obj.getString(APPVERSION);
			}
			if (obj.has(NEWAPP)) {
				newApp = obj.getBoolean(NEWAPP);
			}
			if (obj.has(CATEGORYVERSION)) {
				categroyVersion = obj.getString(CATEGORYVERSION);
			}
			if (obj.has(NEWCATEGORY)) {
				newCategroy = obj.getBoolean(NEWCATEGORY);
				
			}
			if (obj.has(UPDATEFILE)) {
				updateFile = obj.getString(UPDATEFILE);
			}
			if (obj.has(APPUPDATED)) {
				appUpdated = obj.getBoolean(APPUPDATED);
			}
			if (obj.has(CATEGORYUPDATED)) {
				categoryUpdated = obj.getBoolean(CATEGORYUPDATED);
			}
			if (obj.has(APPUPDATEPATH)) {
				appUpdatePath = obj.getString(APPUPDATEPATH);
			}
			// Built only after all reads succeed, so a single bad value discards the whole result
			// rather than returning partial data.
			versionInfo = new VersionInfo(appVersion, categroyVersion, updateFile);  
			versionInfo.setNewApp(newApp);  
			versionInfo.setNewCategroy(newCategroy);  
			versionInfo.setAppUpdated(appUpdated);  
			versionInfo.setCategoryUpdated(categoryUpdated);  
			versionInfo.setAppUpdatePath(appUpdatePath);  
		} catch (JSONException e){
			e.printStackTrace();
			Log.e("json parese VersionInfo error:",
					"JSONException");
		}
		return versionInfo;
	}
}
