/*
 * Holds one notice of a detail config as an order and a text; InfoDetailConfig fills it using the
 * CONTENT and ORDERBY key names defined here.
 */
package com.obsatix.smallassistant.phone.entity;

/**
 * 项目中 配置Config 中  注意事项 部分的内容
 */
public class InfoDetailNotice extends LHObject{
	public static final String ORDERBY = "OrderBy";
	public static final String CONTENT = "Content";
	private static final long serialVersionUID = -5559537449195420099L;
	private int OrderBy;
	private String Content;
	public void setOrderBy(int orderBy){
		this.OrderBy = orderBy;
	}
	public int getOrderBy(){
		return OrderBy;
	}
	public void setContent(String content){
		this.Content = content;
	}
	public String getContent(){
		return Content;
	}
}
