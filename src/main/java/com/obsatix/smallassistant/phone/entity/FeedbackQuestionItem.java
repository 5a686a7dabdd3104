/*
 * Parses a single feedback option into a FeedbackQuestionItem holding its Key, Title and Expand
 * flag. FeedbackQuestion.parseJSON calls parseJSON here once per element of its Config Items
 * array.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestionItem extends LHObject {

    private static final long serialVersionUID = 5912115808692861102L;

    private static final String KEY = "Key";
    private static final String TITLE = "Title";
    private static final String EXPAND = "Expand";

    private String key;
    private String title;
    /**
     * Read from Expand; it is false when the key is absent.
     */
    private boolean expand;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * 解析子反馈目录
     * @param json  返回的 json 数据
     * @return      反馈目录
     */
    public static FeedbackQuestionItem parseJSON(JSONObject json) {
        // Null is returned for null input or a read failure. A missing Key or Title becomes
        // "none", and a missing Expand becomes false.
        FeedbackQuestionItem item = null;

        if (json == null) {
            return item;
        }

        String key = "none";
        String title = "none";
        boolean expand = false;

        try {
            if (json.has(KEY)) {
                key = json.getString(KEY);
            }
            if (json.has(TITLE)) {
                title = json.getString(TITLE);
            }
            if (json.has(EXPAND)) {
                // getBoolean also takes the strings "true" or "false" in any letter case. Any
                // other value, such as 1, throws and the method returns null.
                expand = json.getBoolean(EXPAND);
            }

            item = new FeedbackQuestionItem();
            item.setKey(key);
            item.setTitle(title);
            item.setExpand(expand);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("parse CategrayItem error: ", "JSONEXCEPTION");
        }




        return item;
    }
}
