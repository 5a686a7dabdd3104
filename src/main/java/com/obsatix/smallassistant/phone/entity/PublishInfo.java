/*
 * Turns a JSON response into a PublishInfo holding one pagination block and a list of page items.
 * parseJSON reads the optional "Module_Page" object through PublishInfoModulePage.parseJSON and
 * each element of the optional "PageListInfos" array through PublishInfoPageItem.parseJSON, then
 * sets both on a new instance. The nested parsers catch their own errors and return null, so their
 * failures leave a null field or null list entries rather than aborting this parse.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishInfo extends LHObject {
	private static final long serialVersionUID = 4091061751575847845L;

	PublishInfoModulePage Module_Page;
	ArrayList<PublishInfoPageItem> PageListInfos;

	public final PublishInfoModulePage getModule_Page() {
		return Module_Page;
	}

	public final void setModule_Page(PublishInfoModulePage module_Page) {
		Module_Page = module_Page;
	}

	public final ArrayList<PublishInfoPageItem> getPageListInfos() {
		return PageListInfos;
	}

	public final void setPageListInfos(ArrayList<PublishInfoPageItem> pageListInfos) {
		PageListInfos = pageListInfos;
	}

	public static PublishInfo parseJSON(JSONObject json) {
		PublishInfo item = null;
		if (json == null) {
			return item;
		}
		PublishInfoModulePage modulePage = null;
		ArrayList<PublishInfoPageItem> listInfos = null;
		try {
			if (json.has("Module_Page")) {
				JSONObject modulePageJo = json.getJSONObject("Module_Page");
				modulePage = PublishInfoModulePage.parseJSON(modulePageJo);
			}
			if (json.has("PageListInfos")) {
				JSONArray publishList = json.getJSONArray("PageListInfos");
				// An absent or empty array leaves the list null rather than empty, so callers must
				// null-check getPageListInfos().
				if (publishList != null && publishList.length() != 0) {
					listInfos = new ArrayList<PublishInfoPageItem>();
					for (int i = 0; i < publishList.length(); i++) {
						PublishInfoPageItem pip = PublishInfoPageItem.parseJSON(publishList
								.getJSONObject(i));
						listInfos.add(pip);
					}
				}
			}
			item = new PublishInfo();
			item.setModule_Page(modulePage);
			item.setPageListInfos(listInfos);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("parse PublishInfo error: ", "JSONEXCEPTION");
		}
		return item;
	}

}
