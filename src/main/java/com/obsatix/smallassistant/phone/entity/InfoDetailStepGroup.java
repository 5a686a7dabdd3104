/*
 * Parses one step group of a detail config into a title, an order value and an array of steps,
 * where each step may carry an array of quotes. Step and Quote are inner classes created through
 * the group instance, and pareseJSON fills their public fields directly.
 */
package com.obsatix.smallassistant.phone.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailStepGroup extends LHObject{
	private static final long serialVersionUID = -3487704782987767129L;
	private static final String STEPS = "Steps";
	private static final String ORDERBY = "OrderBy";
	private static final String TITLE = "Title";
	private String Title;
	private int OrderBy;
	private Step Steps[];
	/**
	 * 
	 *项目中InfoDetail 中Config中StepGroups步骤组中Steps内的步骤 类
	 */
	public class Step extends LHObject{
		public static final String ATTACHMENTURL = "AttachmentUrl";
		public static final String QUOTES = "Quotes";
		/**
		 * Steps are read with the key Orderby, while groups and quotes use OrderBy.
		 */
		public static final String ORDERBY = "Orderby";
		public static final String CONTENT = "Content";
		public static final long serialVersionUID = 236067191257322445L;
		public String Content;
		public int OrderBy;
		public String AttachmentUrl;
		public Quote Quotes[];
	}
	/**
	 * 
	 * 项目中InfoDetail 中Config中StepGroups步骤组中Steps内的Quotes  的 类(步骤性详情中的相关信息)
	 */
	public class Quote extends LHObject{
		public static final long serialVersionUID = -5439211503938824863L;
		/**
		 * stepId is set only for quote URLs that start with the fixed prefix checked in the
		 * parser; otherwise it stays null.
		 */
		public String stepId;
		public String Title;
		public String QuoteType;
		public String Url;
		public int OrderBy;
	}
	public final String getTitle() {
		return Title;
	}
	public final void setTitle(String title) {
		Title = title;
	}
	public final Step[] getSteps() {
		return Steps;
	}
	public final void setSteps(Step[] steps) {
		Steps = steps;
	}
	public final int getOrderBy() {
		return OrderBy;
	}
	public final void setOrderBy(int orderBy) {
		OrderBy = orderBy;
	}
	/**
	 * 
	 * @param json 形式为StepGroup的部分
	 * @return 获取到的 InfoDetailStepGroup
	 */
	public static InfoDetailStepGroup pareseJSON(JSONObject json){
		// The group exists before any read and its fields are assigned at the end, so a
		// JSONException returns a group with a null title, OrderBy 0 and null steps. Missing keys
		// default to "nil" and -1 for the group and its steps, and to 0 for a quote's order.
		InfoDetailStepGroup stepGroup = null;
		Step steps[] = null;
		String title = "nil";
		int orderby = -1;
		try {
			stepGroup = new InfoDetailStepGroup();
			
			if(json.has(TITLE))
				title = json.getString(TITLE);
			if(json.has(ORDERBY))
				orderby = json.getInt(ORDERBY);
			if(json.has(STEPS)){
				JSONArray jsonArr1 = json.getJSONArray(STEPS);
				// Empty Steps or Quotes arrays leave null instead of zero-length arrays.
				if(jsonArr1 != null && jsonArr1.length() != 0){
					steps = new Step[jsonArr1.length()];
					for(int i = 0; i<jsonArr1.length(); i++){
						String content = "nil";
						String attachmentUrl = "nil";
						int orderBy = -1;
						Quote[] quotes = null;
						JSONObject jo = jsonArr1.getJSONObject(i);
						if(jo.has(Step.CONTENT))
							content = jo.getString(Step.CONTENT);
						if(jo.has(Step.ATTACHMENTURL))
							attachmentUrl = jo.getString(Step.ATTACHMENTURL);
						if(jo.has(Step.ORDERBY))
							orderBy = jo.getInt(Step.ORDERBY);
						if(jo.has(Step.QUOTES)){
							JSONArray joarr = jo.getJSONArray(Step.QUOTES);
							if(joarr != null && joarr.length() != 0){
								quotes = new Quote[joarr.length()];
								for(int k=0; k< joarr.length(); k++){
									JSONObject quoteJo = joarr.getJSONObject(k);
									String QuoteType = "nil";
									String QuoteTitle = "nil";
									String QuoteUrl = "nil";
									int QuoteOrderBy = 0;
									if(quoteJo.has("Title"))
										QuoteTitle = quoteJo.getString("Title");
									if(quoteJo.has("QuoteType"))
										QuoteType = quoteJo.getString("QuoteType");
									if(quoteJo.has("Url"))
										QuoteUrl = quoteJo.getString("Url");
									if(quoteJo.has("OrderBy"))
										QuoteOrderBy = quoteJo.getInt("OrderBy");
									// Quotes and steps need the enclosing stepGroup to be
									// constructed, which is why the group is created before the
									// loop.
									Quote quote = stepGroup.new Quote();
									quote.Title = QuoteTitle;
									quote.QuoteType = QuoteType;
									// After the prefix is removed, the rest is split on slashes,
									// and only a five-part path gives an id: for example
									// a/b/c/d/42.html yields stepId 42. Other shapes keep the full
									// URL in Url without an id.
									if(QuoteUrl.contains("http://bang.example/")){//需要跳转为原生的碎步
										String[] strs = QuoteUrl.replace("http://bang.example/", "").split("/");
										if(strs.length==5){
											quote.stepId = strs[4].replace(".html", "");
										}
									}
									quote.Url = QuoteUrl;
									quote.OrderBy = QuoteOrderBy;
									quotes[k] = quote;
								}
							}
						}
						Step step = stepGroup.new Step();
						step.Content = content;
						step.AttachmentUrl = attachmentUrl;
						step.OrderBy = orderBy;
						step.Quotes = quotes;
						steps[i] = step;
					}
				}
			}
			stepGroup.Title = title;
			stepGroup.OrderBy = orderby;
			stepGroup.Steps = steps;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stepGroup;
	}
	
}
