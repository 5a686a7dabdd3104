/*
 * Turns the JSON reply of the favourite-count request into a FavoriteCount that holds the reply's
 * State, Message and Count values. The static pareseJSON reads each key only when it is present
 * and falls back to false, "none" and 0 for missing keys. It returns null if any present value has
 * the wrong type.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteCount extends LHObject {

    private static final long serialVersionUID = 4884973342545692606L;

    private static final String STATE = "State";            // 查询状态
    private static final String MESSAGE = "Message";        // 返回的 信息
    private static final String COUNT = "Count";            // 收藏的信息条数

    private boolean state;
    private String message;
    private int count;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 解析查询收藏信息条数的结果
     * @param json      返回的 json 对象
     * @return          解析后的 json 数据对象
     */
    public static FavoriteCount pareseJSON(JSONObject json) {
        // Stays null unless every read succeeds, so callers must check for null. The json argument
        // itself must be non-null because json.has is called on it directly.
        FavoriteCount info = null;
        
        boolean sta = false;
        String msg = "none";
        int c = 0;
        
        try {
            if (json.has(STATE)) {
                sta = json.getBoolean(STATE);
            }
            if (json.has(MESSAGE)) {
                msg = json.getString(MESSAGE);
            }
            if (json.has(COUNT)) {
                // getInt also accepts a numeric string such as "5", while a value like "five"
                // throws and makes the method return null.
                c = json.getInt(COUNT);
            }
            
            info = new FavoriteCount();
            info.setMessage(msg);
            info.setState(sta);
            info.setCount(c);
        } catch (JSONException e) {
            Log.e("parse FavoriteCount error:", "JSONException");
        }
        
        
        return info;
    }
}
