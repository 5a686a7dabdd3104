/*
 * Models a category node parsed from JSON, together with the display data shown for it: a string
 * resource, a background color and a drawable. parseJSON reads the raw fields and builds a tree by
 * calling itself for each nested entry. Setting the id then picks the display data by matching the
 * id against seven known keys, so the display values depend on setId having run. The constructors
 * that take a drawable and a text id set the display data directly instead.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import com.obsatix.smallassistant.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * main category, examine study phone and so on
 *
 */
public class CategroyItem extends LHObject{

	private static final long serialVersionUID = 6904793261730665944L;
	
	private final static String ID = "Id";
	private final static String NAME = "Name";
	private final static String KEY  = "Key";
	private final static String ORDERBY = "OrderBy";
	private final static String ICON = "Icon";
	private final static String SUBITEM = "SubItems";
	private static final String CHILDREN = "Children";
	
	/**
	 * These keys are matched against the id, not the key field, in setId, and the comparison
	 * ignores case.
	 */
	private final static String KEY_HEALTHY = "yundongjiankang";
	private final static String KEY_FALV = "falvzhidao";
	private final static String KEY_EAT = "meishipengren";
	private final static String KEY_SHFW = "Life";
	private final static String KEY_DIANQI = "ElectricalAppliance";	
	private final static String KEY_NEWS   = "MobilePhone";
	private final static String KEY_SHOUJISHUMA = "Computer";

	private final static int COLOR_HEALTHY = 0xFF45ACD9;
	private final static int COLOR_FALV = 0xFFF3AC12;
	private final static int COLOR_EAT = 0xFF20AC5E;
	private final static int COLOR_SHFW = 0xFFFFB2B2;
	private final static int COLOR_DIANQI = 0xFF6899C4;
	private final static int COLOR_NEWS  = 0XFF21AB5E;
	private final static int COLOR_SHOUJISHUMA = 0XFFC9BB8A;
	
	/**
	 * Twelve colors: eight literals followed by four of the per-category constants, so valid
	 * indexes run from 0 to 11.
	 */
	public final static int[] colors = {0XFFEEB834,
									 0XFF5ABB86,
									 0XFF7CA4C7,
									 0XFFF29D9A,
									 0XFFA1A6E0,
									 0XFFBFAC74,
									 0XFF9CDDB3,
									 0XFFFFABAE,
									 COLOR_FALV,
									 COLOR_NEWS,
									 COLOR_HEALTHY,
									 COLOR_DIANQI
									  };
	//id
	private String id;
	//key
	private String key;
	//name
	private String name;
	//icon url
	private String icon;
	//orderby
	private int orderby;
	
	private CategroyItem[] subItems;
	
	private int type;// 0 --- main category 1 --- subItem
	
	// main categray icon, text, bg color
	private String categrayText;
	private String categrayIconUrl;
	/**
	 * Set by setId or a constructor; it stays 0 when neither has run.
	 */
	private int categrayBgColor;
	/**
	 * Resource id of the category label. setId leaves it unchanged for an id that matches no known
	 * key, so it stays 0 unless it was set earlier.
	 */
	private int categrayStringId;
	private int categrayDrawableId;
	
	public CategroyItem() {
	}
	
	/**
	 * For items built in code rather than from JSON: fills only the display fields and leaves id,
	 * key, name and subItems null.
	 */
	public CategroyItem(int drawableId, int textId, int color) {
		this.categrayDrawableId = drawableId;
		this.categrayStringId = textId;
		this.categrayBgColor = color;
	}
	
	/**
	 * Also stores an icon URL and label text for display; id and key stay null.
	 */
	public CategroyItem(int drawableId, int textId, String iconUrl,
			String text, int color) {
		super();
		this.categrayDrawableId = drawableId;
		this.categrayStringId = textId;
		this.categrayIconUrl = iconUrl;
		this.categrayText = text;
		this.categrayBgColor = color;
	}

	public int getCategrayDrawableId() {
		return categrayDrawableId;
	}
	public void setCategrayDrawableId(int categrayDrawableId) {
		this.categrayDrawableId = categrayDrawableId;
	}
	public int getCategrayStringId() {
		return categrayStringId;
	}
	public void setCategrayStringId(int categrayStringId) {
		this.categrayStringId = categrayStringId;
	}	
	public String getCategrayIconUrl() {
		return this.categrayIconUrl;
	}
	public void setCategrayIconUrl(String url) {
		this.categrayIconUrl = url;
	}	
	
	public String getCategrayText() {
		return categrayText;
	}
	public void setCategrayText(String categrayText) {
		this.categrayText = categrayText;
	}
	public int getCategrayBgColor() {
		return categrayBgColor;
	}

	public void setCategrayBgColor(int categrayBgColor) {
		this.categrayBgColor = categrayBgColor;
	}
	
	public String getId() {
		return id;
	}
	/**
	 * Stores the id and derives the display data from it. The comparison ignores case, so Computer
	 * and computer both select the pc string, color and drawable. An id that matches none of the
	 * seven keys, including the none default from parseJSON, gets the healthy color and drawable
	 * but no string id.
	 */
	public void setId(String id) {
		this.id = id;

		if(KEY_NEWS.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_phone);
			setCategrayBgColor(COLOR_NEWS);
			setCategrayDrawableId(R.drawable.phone_w);
		} else if (KEY_HEALTHY.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_healthy);
			setCategrayBgColor(COLOR_HEALTHY);
			setCategrayDrawableId(R.drawable.healthy_w);
		} else if (KEY_FALV.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_law);
			setCategrayBgColor(COLOR_FALV);
			setCategrayDrawableId(R.drawable.phone_w);
		} else if (KEY_DIANQI.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_ele);
			setCategrayBgColor(COLOR_DIANQI);
			setCategrayDrawableId(R.drawable.ele_w);
		} else if (KEY_SHFW.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_life);
			setCategrayBgColor(COLOR_SHFW);
			setCategrayDrawableId(R.drawable.life_w);
		} else if (KEY_SHOUJISHUMA.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_pc);
			setCategrayBgColor(COLOR_SHOUJISHUMA);
			setCategrayDrawableId(R.drawable.pc_w);
		} else if (KEY_EAT.equalsIgnoreCase(id)) {
			setCategrayStringId(R.string.main_categroy_eat);
			setCategrayBgColor(COLOR_EAT);
			setCategrayDrawableId(R.drawable.niceeat);
		} 
		else {
			setCategrayBgColor(COLOR_HEALTHY);
			setCategrayDrawableId(R.drawable.healthy_w);
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getOrderby() {
		return orderby;
	}
	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}
	public void setKey(String key) {
		this.key = key;
	}	
	public CategroyItem[] getSubItems() {
		return subItems;
	}	
	public void setSubItems(CategroyItem[] subItems) {
		this.subItems = subItems;
	}
	/**
	 * Missing keys keep their defaults: none for the strings and -1 for orderby. A nested entry
	 * whose own parsing fails becomes a null slot in the array. An entry that is not a JSON object
	 * throws in this call instead, so the whole call returns null.
	 */
	public static CategroyItem parseJSON(JSONObject object) {
		CategroyItem categroyItem = null;
		if(object == null) {
			return categroyItem;
		}
		
		String id = "none";
		String name = "none";
		String key = "none";
		int orderby = -1;
		CategroyItem[] subItems = null;
		String icon = "none";
		try {
			if(object.has(ID)) {
				id = object.getString(ID);
			}
			
			if(object.has(NAME)) {
				name = object.getString(NAME);
			}		
			
			if(object.has(KEY)) {
				key = object.getString(KEY);
			}		
			
			if(object.has(ORDERBY)) {
				orderby = object.getInt(ORDERBY);
			}	
			
			if(object.has(ICON)) {
				icon = object.getString(ICON);
			}	
			
			// Each nested entry is parsed by this same method, so the tree can be any depth, and
			// every node, nested or not, is given type 0.
			if(object.has(SUBITEM)) {
				JSONArray jsonArray = object.getJSONArray(SUBITEM);
				subItems = new CategroyItem[jsonArray.length()];				
				for(int i = 0; i<jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);
					CategroyItem cItem = parseJSON(jObj);
					subItems[i] = cItem;
				}
			}
			// Children is read after SubItems and replaces that array when both keys are present.
			if(object.has(CHILDREN)) {
				JSONArray jsonArray = object.getJSONArray(CHILDREN);
				subItems = new CategroyItem[jsonArray.length()];				
				for(int i = 0; i<jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);
					CategroyItem cItem = parseJSON(jObj);
					subItems[i] = cItem;
				}
			}
			categroyItem = new CategroyItem();
			// 0 --- main category
			categroyItem.setType(0);
			// setId runs here, so the display fields are filled from the parsed id. With no Id key
			// the id is none, and the fallback branch applies.
			categroyItem.setId(id);
			categroyItem.setName(name);
			categroyItem.setKey(key);
			categroyItem.setOrderby(orderby);
			categroyItem.setIcon(icon);
			categroyItem.setSubItems(subItems);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("parse CategrayItem error: ", "JSONEXCEPTION");
		}
		
		return categroyItem;
	}

}
