/*
 * Groups the config part of a step-style detail: a material drawer, an array of step groups and an
 * array of notices, each parsed from its own key by pareseJSON. Material and step groups are
 * handed to their own parsers, while notices are built inline.
 */
package com.obsatix.smallassistant.phone.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailConfig extends LHObject {
	private static final String NOTICES = "Notices";
	private static final String MATERIAL = "Material";
	private static final String STEPGROUPS = "StepGroups";
	private static final long serialVersionUID = -1465501016301884378L;
	private InfoDetailMaterial Material;
	private InfoDetailStepGroup[] StepGroups;
	private InfoDetailNotice[] Notices;
	public void setMaterial(InfoDetailMaterial material){
		this.Material = material;
	}
	public InfoDetailMaterial getMaterial(){
		return Material;
	}
	public void setStepGroup(InfoDetailStepGroup []stepGroup){
		this.StepGroups = stepGroup;
	}
	public InfoDetailStepGroup []getStepGroup(){
		return StepGroups;
	}
	public void setNotices(InfoDetailNotice []notices){
		this.Notices = notices;
	}
	public InfoDetailNotice [] getNotices(){
		return Notices;
	}
	/**
	 * A new config is created before any read, so a JSONException returns an instance whose three
	 * parts are all null, since the setters at the end are skipped.
	 */
	public static InfoDetailConfig pareseJSON(JSONObject json){
		InfoDetailConfig config = null;
		InfoDetailMaterial material = null;
		InfoDetailStepGroup [] stepGroup = null;
		InfoDetailNotice []notices = null;
		
		try {
			config = new InfoDetailConfig();
			if(json.has(MATERIAL)){
				JSONObject jsonM = json.getJSONObject(MATERIAL);
				material = InfoDetailMaterial.pareseJSON(jsonM);
			}
			if(json.has(STEPGROUPS)){
				JSONArray jsonArr = json.getJSONArray(STEPGROUPS);
				// An empty array leaves stepGroup null rather than a zero-length array.
				if( jsonArr != null && jsonArr.length() != 0){
					stepGroup = new InfoDetailStepGroup[jsonArr.length()];
					for(int i=0; i<jsonArr.length(); i++){
						stepGroup[i] = InfoDetailStepGroup.pareseJSON(jsonArr.getJSONObject(i));
					}					
				}
			}
			if(json.has(NOTICES)){
				JSONArray jsonArr = json.getJSONArray(NOTICES);
				if(jsonArr != null && jsonArr.length() != 0 ){
					notices = new InfoDetailNotice[jsonArr.length()];
					for(int i=0; i<jsonArr.length(); i++){
						// A notice without Content or OrderBy keeps null and 0 for them.
						InfoDetailNotice notice = new InfoDetailNotice();
						JSONObject jo = jsonArr.getJSONObject(i);
						if(jo.has(InfoDetailNotice.CONTENT)){
							notice.setContent(jo.getString(InfoDetailNotice.CONTENT));
						}
						if(jo.has(InfoDetailNotice.ORDERBY)){
							notice.setOrderBy(jo.getInt(InfoDetailNotice.ORDERBY));
						}
						notices[i] = notice;
					}
				}
			}
			// The parts are attached only after every array has been read, so a partial parse
			// never leaks into the returned config.
			config.setStepGroup(stepGroup);
			config.setNotices(notices);
			config.setMaterial(material);			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return config;
		
	}
}
