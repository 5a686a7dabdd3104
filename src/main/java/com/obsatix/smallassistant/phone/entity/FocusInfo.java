package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusInfo extends LHObject {
    private FocusItem[] items;

    private HashMap<String, FocusItem> mFocusMap;

    public FocusItem[] getItems() {
        return items;
    }

    public void setItems(FocusItem[] items) {
        this.items = items;
    }

    /**
     * 设置 焦点的 hashmap 对象
     * @param map   按 id 索引的焦点信息
     */
    public void setFocusMap(HashMap<String, FocusItem> map) {
        this.mFocusMap = map;
    }

    /**
     * 返回按照 id 的 焦点 的哈希表
     * @return      哈希表
     */
    public HashMap<String, FocusItem> getFocusMap() {
        return mFocusMap;
    }

    /**
     * 按照 id 返回焦点信息
     * @param id    id
     * @return      对应的 焦点信息
     */
    public FocusItem getFocusItem(String id) {
        return null == mFocusMap ? null : mFocusMap.get(id);
    }

    /**
     * 解析 轮播焦点数据
     * @param jsonArr   json 数组
     * @return      数组中 json 解析成的 焦点信息对象
     */
    public static FocusInfo parseJson(JSONArray jsonArr) {
        FocusInfo info = null;

        if (null == jsonArr || 0 == jsonArr.length()) {
            return info;
        }

        try {
            HashMap<String, FocusItem> map = new HashMap<String, FocusItem>();
            FocusItem[] arr = new FocusItem[jsonArr.length()];
            JSONObject obj;
            FocusItem item;

            for (int i = 0; i < jsonArr.length(); ++i) {
                obj = jsonArr.getJSONObject(i);
                item = FocusItem.parseFocusRecommend(obj);
                arr[i] = item;
                map.put(item.getId(), item);
            }

            info = new FocusInfo();
            info.setItems(arr);
            info.setFocusMap(map);
        } catch (JSONException e) {
            Log.e("parse FocusInfo error:", "JSONException");
        }

        return info;
    }
}
