/*
 * Parses the material drawer of a step-style detail into a title and an array of MaterialItem
 * entries. Each entry is built as an inner instance tied to the material that owns it.
 */
package com.obsatix.smallassistant.phone.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目中抽屉 所需要的内容  信息  此为记录抽屉的内容， 特别用于 步骤性  详情页  的 "内含材料" 这一块
 */
public class InfoDetailMaterial extends LHObject{
	
	private static final String TITLE = "Title";
	private static final String ITEMS = "Items";
	private static final long serialVersionUID = 1118056308462774713L;
	private String Title;
	private MaterialItem Items[];		
	public void setTitle(String title){
		this.Title = title;
	}
	public String getTitle(){
		return Title;
	}
	public void setItems(MaterialItem [] items){
		this.Items = items;
	}
	public MaterialItem [] getItems(){
		return Items;
	}
	/**
	 * 
	 * @param json 步骤性详情接口返回的Config中的抽屉material部分
	 * @return 解析出的材料信息
	 */
	public static InfoDetailMaterial pareseJSON(JSONObject json){
		// The material is created first and its fields are assigned only at the end, so a
		// JSONException yields a material with a null title and null items instead of null.
		InfoDetailMaterial material= null;
		MaterialItem items[] = null;		
		String title = "nil";		
		
		try {
			material = new InfoDetailMaterial();			
			if(json.has(TITLE))
				title = json.getString(TITLE);
			if(json.has(ITEMS)){
				JSONArray jsonArr = json.getJSONArray(ITEMS);
				if(jsonArr != null && jsonArr.length()!= 0){
					items = new MaterialItem[jsonArr.length()];
					for(int i=0; i< jsonArr.length(); i++){
						// Each item defaults to "nil" and -1 when Name or Orderby is missing.
						String name = "nil";
						int orderby = -1;
						JSONObject jo = jsonArr.getJSONObject(i);
						if(jo.has(MaterialItem.NAME))
							name = jo.getString(MaterialItem.NAME);
						if(jo.has(MaterialItem.ORDERBY))
							orderby = jo.getInt(MaterialItem.ORDERBY);
						// MaterialItem is an inner class, so it is created through the enclosing
						// material instance.
						MaterialItem item = material.new MaterialItem();
						item.Name = name;
						item.Orderby = orderby;
						items[i] = item;
					}
				}
			}
			material.Items = items;
			material.Title = title;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return material;
	}
	
	/**
	 * 
	 * 项目中InfoDetail 步骤性的详情 内的Config中抽屉的 内容
	 */
	public class MaterialItem implements java.io.Serializable{
		/**
		 * The item key is spelled Orderby, unlike the OrderBy key used for notices.
		 */
		public static final String ORDERBY = "Orderby";
		public static final String NAME = "Name";
		private String Name;
		private int Orderby;
		/**
		 * The parser never sets Weight, so parsed items keep "0g" unless setWeight is called.
		 */
		private String Weight = "0g";
		public void setName(String name){
			this.Name = name; 
		}
		public String getName(){
			return Name;
		}
		public void setOrderBy(int orderBy){
			this.Orderby = orderBy;
		}
		public int getOrderBy(){
			return Orderby;
		}
		public void setWeight(String weight){
			this.Weight = weight;
		}
		public String getWeight(){
			return Weight;
		}
		
	}
}
