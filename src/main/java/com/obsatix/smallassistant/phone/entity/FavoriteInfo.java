/*
 * Parses a paged favourites reply into a FavoriteInfo: request state, message, whether the access
 * token validated, paging numbers and an array of CategroyItem2 entries. pareseJSON reads each
 * top-level key only when it is present and keeps defaults for missing ones. It builds the entry
 * array from the Items or the Infos array by handing each element to CategroyItem2.parseJSON_2. A
 * null return means some present value could not be read as its expected type.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteInfo extends LHObject {

    private static final long serialVersionUID = 4884973342545692606L;

    private static final String STATE = "State";        // 查询状态
    private static final String MESSAGE = "Message";    // 请求状态信息
    private static final String ACCESSTOKENVALIDATEDRESULT = "AccessTokenValidatedResult";     // Token 验证结果
    private static final String ITEMS = "Items";        // Item2 对象信息
    private static final String INFOS = "Infos";        // 发送数据的 Json 对象信息
    private static final String PAGECOUNT = "PageCount";                // 查询这类信息共 页数
    private static final String PAGENUM = "PageNum";                    // 第几页
    private static final String PAGESIZE = "PageSize";                  // 每页条数

    private boolean state;
    private String message;
    private CategroyItem2[] items;
    /**
     * False unless the reply carries AccessTokenValidatedResult, so a missing key is treated as
     * not validated.
     */
    private boolean accessTokenValidatedResult = false;
    private int pageCount;
    private int pageNum;
    private int pageSize;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CategroyItem2[] getItems() {
        return items;
    }

    public void setItems(CategroyItem2[] items) {
        this.items = items;
    }

    /**
     * Despite its is prefix this method stores the flag; read it back with
     * getAccessTokenValidatedResult.
     */
    public void isAccessTokenValidatedResult(boolean accessTokenValidatedResult) {
        this.accessTokenValidatedResult = accessTokenValidatedResult;
    }

    public boolean getAccessTokenValidatedResult() {
        return accessTokenValidatedResult;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 解析收藏应用的结果数据
     * @param json      返回的 json 对象
     * @return          解析后的 json 数据对象
     */
    public static FavoriteInfo pareseJSON(JSONObject json) {
        FavoriteInfo info = null;

        // Stays null when the reply has neither Items nor Infos, so getItems() can return null
        // rather than an empty array.
        CategroyItem2[] arr = null;
        boolean sta = false;
        boolean valid = false;
        String msg = "none";
        JSONArray array;
        JSONObject jobj;
        // Paging values default to 0 when absent; for example, a reply without PageCount yields
        // getPageCount() == 0.
        int count = 0;
        int size = 0;
        int num = 0;

        try {
            if (json.has(STATE)) {
                sta = json.getBoolean(STATE);
            }
            if (json.has(MESSAGE)) {
                msg = json.getString(MESSAGE);
            }
            if (json.has(ACCESSTOKENVALIDATEDRESULT)) {
                valid = json.getBoolean(ACCESSTOKENVALIDATEDRESULT);
            }
            if (json.has(PAGECOUNT)) {
                count = json.getInt(PAGECOUNT);
            }
            if (json.has(PAGENUM)) {
                num = json.getInt(PAGENUM);
            }
            if (json.has(PAGESIZE)) {
                size = json.getInt(PAGESIZE);
            }
            if (json.has(ITEMS)) {
                array = json.getJSONArray(ITEMS);
                arr = new CategroyItem2[array.length()];

                for (int i = 0; i < array.length(); i++) {
                    jobj = array.getJSONObject(i);
                    arr[i] = CategroyItem2.parseJSON_2(jobj);
                }
            }
            // Infos is read after Items and replaces arr outright. If a reply holds Items with 3
            // entries and Infos with 2, the result keeps only the 2 from Infos.
            if (json.has(INFOS)) {
                array = json.getJSONArray(INFOS);
                arr = new CategroyItem2[array.length()];

                for (int i = 0; i < array.length(); i++) {
                    jobj = array.getJSONObject(i);
                    arr[i] = CategroyItem2.parseJSON_2(jobj);
                }
            }

            // Built only after every read succeeded. A JSONException from any key or array element
            // skips this, and the method returns null.
            info = new FavoriteInfo();
            info.setMessage(msg);
            info.setState(sta);
            info.isAccessTokenValidatedResult(valid);
            info.setItems(arr);
            info.setPageCount(count);
            info.setPageNum(num);
            info.setPageSize(size);

        } catch (JSONException e) {
            Log.e("parse FavoriteInfo error:", "JSONException");
        }
        return info;
    }
}
