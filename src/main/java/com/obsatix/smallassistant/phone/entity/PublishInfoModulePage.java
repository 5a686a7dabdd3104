/*
 * Holds the pagination bar state that a JSON response describes: page counts and sizes, the
 * current, first, last, next and previous page numbers, the range of numbers the bar shows, and
 * links for the next, previous, first and end pages. parseJSON reads each key into a local
 * variable, falling back to 0 or an empty string when the key is absent, and copies all locals
 * onto a new instance only after every read has succeeded. The class does no arithmetic of its
 * own, so the fields are only as consistent as the data sent.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页导航条模块实体类
 * 
 * @category 分页导航条模块实体类
 */
public class PublishInfoModulePage extends LHObject {


	/**
	 * 分页导航条模块实体类
	 */
	private static final long serialVersionUID = 4091061659975847845L;

	private int PageCount;// 页的总数目
	private int PageNum;// 页数
	private int PageSize;// 页大小
	private int AllCount;// 条目总数
	private int LastPageCount;// 最后一页条目个数
	private String PageName;// 分页导航条文字

	private int Max;// 最后一页的num
	private int First;// 第一页的num
	private int End;// 结束页页num

	private int NextPageNum;// 下一页的num
	private int PrevPageNum;// 上一页的num

	private int PageListMaxNumber;// 首页导航条的项目总数
	private int PageListFirstNum;// 首页导航条的项目的第一项
	private int PageListEndNum;// 首页导航条的项目的最后一项

	/**
	 * Link strings for the four navigation targets; parseJSON sets them to an empty string, never
	 * null, when the key is missing, but the setters accept null.
	 */
	private String NextPageUrl;
	private String PrevPageUrl;
	private String FirstPageUrl;
	private String EndPageUrl;

	public final int getPageCount() {
		return PageCount;
	}

	public final void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public final int getPageNum() {
		return PageNum;
	}

	public final void setPageNum(int pageNum) {
		PageNum = pageNum;
	}

	public final int getPageSize() {
		return PageSize;
	}

	public final void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public final int getAllCount() {
		return AllCount;
	}

	public final void setAllCount(int allCount) {
		AllCount = allCount;
	}

	public final int getLastPageCount() {
		return LastPageCount;
	}

	public final void setLastPageCount(int lastPageCount) {
		LastPageCount = lastPageCount;
	}

	public final String getPageName() {
		return PageName;
	}

	public final void setPageName(String pageName) {
		PageName = pageName;
	}

	public final int getMax() {
		return Max;
	}

	public final void setMax(int max) {
		Max = max;
	}

	public final int getFirst() {
		return First;
	}

	public final void setFirst(int first) {
		First = first;
	}

	public final int getEnd() {
		return End;
	}

	public final void setEnd(int end) {
		End = end;
	}

	public final int getNextPageNum() {
		return NextPageNum;
	}

	public final void setNextPageNum(int nextPageNum) {
		NextPageNum = nextPageNum;
	}

	public final int getPrevPageNum() {
		return PrevPageNum;
	}

	public final void setPrevPageNum(int prevPageNum) {
		PrevPageNum = prevPageNum;
	}

	public final int getPageListMaxNumber() {
		return PageListMaxNumber;
	}

	public final void setPageListMaxNumber(int pageListMaxNumber) {
		PageListMaxNumber = pageListMaxNumber;
	}

	public final int getPageListFirstNum() {
		return PageListFirstNum;
	}

	public final void setPageListFirstNum(int pageListFirstNum) {
		PageListFirstNum = pageListFirstNum;
	}

	public final int getPageListEndNum() {
		return PageListEndNum;
	}

	public final void setPageListEndNum(int pageListEndNum) {
		PageListEndNum = pageListEndNum;
	}

	public final String getNextPageUrl() {
		return NextPageUrl;
	}

	public final void setNextPageUrl(String nextPageUrl) {
		NextPageUrl = nextPageUrl;
	}

	public final String getPrevPageUrl() {
		return PrevPageUrl;
	}

	public final void setPrevPageUrl(String prevPageUrl) {
		PrevPageUrl = prevPageUrl;
	}

	public final String getFirstPageUrl() {
		return FirstPageUrl;
	}

	public final void setFirstPageUrl(String firstPageUrl) {
		FirstPageUrl = firstPageUrl;
	}

	public final String getEndPageUrl() {
		return EndPageUrl;
	}

	public final void setEndPageUrl(String endPageUrl) {
		EndPageUrl = endPageUrl;
	}

	/**
	 * Returns null for null input or when any present key holds a value of the wrong type;
	 * otherwise returns an instance with every field set.
	 */
	public static PublishInfoModulePage parseJSON(JSONObject json) {
		PublishInfoModulePage item = null;
		if (json == null) {
			return item;
		}
		// Defaults used when a key is missing: 0 for numbers and an empty string for text, so the
		// JSON object {"PageNum":2} yields PageNum 2 with every other number 0 and every link
		// empty.
		int PageCount = 0;
		int PageNum = 0;
		int PageSize = 0;
		int AllCount = 0;
		int LastPageCount = 0;
		String PageName = "";

		int Max = 0;
		int First = 0;
		int End = 0;

		int NextPageNum = 0;
		int PrevPageNum = 0;

		int PageListMaxNumber = 0;
		int PageListFirstNum = 0;
		int PageListEndNum = 0;

		String NextPageUrl = "";
		String PrevPageUrl = "";
		String FirstPageUrl = "";
		String EndPageUrl = "";
		try {
			// json.getInt accepts a number or a numeric string, so "PageCount":"3" gives 3, while
			// "PageCount":"many" throws JSONException and skips the rest of the block.
			if (json.has("PageCount")) {
				PageCount = json.getInt("PageCount");
			}
			if (json.has("PageNum")) {
				PageNum = json.getInt("PageNum");
			}
			if (json.has("PageSize")) {
				PageSize = json.getInt("PageSize");
			}
			if (json.has("AllCount")) {
				AllCount = json.getInt("AllCount");
			}
			if (json.has("LastPageCount")) {
				LastPageCount = json.getInt("LastPageCount");
			}
			// getString converts a non-string value to its text form, so a numeric PageName still
			// parses.
			if (json.has("PageName")) {
				PageName = json.getString("PageName");
			}

			if (json.has("Max")) {
				Max = json.getInt("Max");
			}
			if (json.has("First")) {
				First = json.getInt("First");
			}
			if (json.has("End")) {
				End = json.getInt("End");
			}

			if (json.has("NextPageNum")) {
				NextPageNum = json.getInt("NextPageNum");
			}
			if (json.has("PrevPageNum")) {
				PrevPageNum = json.getInt("PrevPageNum");
			}

			if (json.has("PageListMaxNumber")) {
				PageListMaxNumber = json.getInt("PageListMaxNumber");
			}
			if (json.has("PageListFirstNum")) {
				PageListFirstNum = json.getInt("PageListFirstNum");
			}
			if (json.has("PageListEndNum")) {
				PageListEndNum = json.getInt("PageListEndNum");
			}

			if (json.has("NextPageUrl")) {
				NextPageUrl = json.getString("NextPageUrl");
			}
			if (json.has("PrevPageUrl")) {
				PrevPageUrl = json.getString("PrevPageUrl");
			}
			if (json.has("FirstPageUrl")) {
				FirstPageUrl = json.getString("FirstPageUrl");
			}
			if (json.has("EndPageUrl")) {
				EndPageUrl = json.getString("EndPageUrl");
			}

			// The instance is created only after all reads, so a failure part-way leaves item null
			// instead of returning a half-filled object.
			item = new PublishInfoModulePage();
			item.setPageCount(PageCount);
			item.setPageNum(PageNum);
			item.setPageSize(PageSize);
			item.setAllCount(AllCount);
			item.setLastPageCount(LastPageCount);
			item.setPageName(PageName);

			item.setMax(Max);
			item.setFirst(First);
			item.setEnd(End);
			item.setNextPageNum(NextPageNum);
			item.setPrevPageNum(PrevPageNum);

			item.setPageListMaxNumber(PageListMaxNumber);
			item.setPageListEndNum(PageListEndNum);
			item.setPageListFirstNum(PageListFirstNum);

			item.setNextPageUrl(NextPageUrl);
			item.setPrevPageUrl(PrevPageUrl);
			item.setFirstPageUrl(FirstPageUrl);
			item.setEndPageUrl(EndPageUrl);

		} catch (JSONException e) {
			// The exception is swallowed after logging; callers see only the null return.
			e.printStackTrace();
			Log.e("parse PublishInfoModulePage error: ", "JSONEXCEPTION");
		}
		return item;
	}
}
