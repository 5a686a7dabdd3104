/*
 * Stores the display data of one sub-category entry: two int ids, an int background colour, and
 * optionally an icon URL and text. It has no parsing of its own; values arrive through the
 * constructors or setters.
 */
package com.obsatix.smallassistant.phone.entity;

/**
 * 子类型项目类，用于存储子类型信息。
 */
public class SubCategrayItem extends LHObject {
	
	private int categrayDrawableId;
	private int categrayStringId;
	private int categrayBgColor;
	private String categrayIconUrl;
	private String categrayText;
	/**
	 * Leaves every int 0 and both strings null.
	 */
	public SubCategrayItem() {
		super();
	}
	/**
	 * Leaves the icon URL and text null; callers that read them must handle null.
	 */
	public SubCategrayItem(int categrayDrawableId,int categrayStringId,int categrayBgColor){
		this.categrayDrawableId=categrayDrawableId;
		this.categrayStringId=categrayStringId;
		this.categrayBgColor=categrayBgColor;
	}
	/**
	 * Background colour is the last parameter here but the third in the shorter constructor, so
	 * positional calls must follow each signature.
	 */
	public SubCategrayItem(int categrayDrawableId,int categrayStringId,
			String categrayIconUrl,String categrayText,int categrayBgColor){
		this.categrayDrawableId=categrayDrawableId;
		this.categrayStringId=categrayStringId;
		this.categrayIconUrl=categrayIconUrl;
		this.categrayText=categrayText;
		this.categrayBgColor=categrayBgColor;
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
		return categrayIconUrl;
	}
	public void setCategrayIconUrl(String categrayIconUrl) {
		this.categrayIconUrl = categrayIconUrl;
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

}
