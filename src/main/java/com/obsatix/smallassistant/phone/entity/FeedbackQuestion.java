/*
 * Parses one feedback category from JSON into a FeedbackQuestion with its Id, Title, Description
 * and an array of FeedbackQuestionItem options. The options sit one level down, in the Items array
 * inside a Config object, and each element is passed to FeedbackQuestionItem.parseJSON. The static
 * parseJSON returns null for null input or any read failure. Otherwise missing strings become
 * "none".
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestion extends LHObject {

    private static final long serialVersionUID = 4525340274624515388L;

    private static final String ID = "Id";                  // 反馈问题的 id
    private static final String TITLE = "Title";            // 反馈问题的标题
    private static final String DESCRIPTION = "Description";    // 反馈问题的 描述信息
    /**
     * Name of the nested object that holds ITEMS; options are read only from there, never from a
     * top-level Items key.
     */
    private static final String CONFIG = "Config";              // 提取得子项数据的 key
    private static final String ITEMS = "Items";                // 所有反馈问题的选项数据

    private String id;
    private String title;
    private String description;
    private FeedbackQuestionItem[] items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FeedbackQuestionItem[] getItems() {
        return items;
    }

    public void setItems(FeedbackQuestionItem[] items) {
        this.items = items;
    }

    /**
     * 解析某个反馈类型的信息
     * @param json      返回的 json 对象
     * @return          解析后的反馈信息
     */
    public static FeedbackQuestion parseJSON(JSONObject json) {
        FeedbackQuestion item = null;

        if (json == null) {     // json 对象为空
            return item;
        }

        String id = "none";
        String title = "none";
        String description = "none";
        JSONArray jsArr;
        JSONObject config;
        // Remains null when Config or its Items is missing, while an empty Items array gives a
        // zero-length array.
        FeedbackQuestionItem[] items = null;

        try {
            if (json.has(ID)) {
                id = json.getString(ID);
            }
            if (json.has(TITLE)) {
                title = json.getString(TITLE);
            }
            if (json.has(DESCRIPTION)) {
                description = json.getString(DESCRIPTION);
            }
            if (json.has(CONFIG)) {
                config = json.getJSONObject(CONFIG);

                if (config.has(ITEMS)) {
                    jsArr = config.getJSONArray(ITEMS);

                    items = new FeedbackQuestionItem[jsArr.length()];
                    for (int i = 0; i < jsArr.length(); ++i) {
                        // getJSONObject throws if an element is not an object, for example a plain
                        // string. That discards the whole question, not just that option.
                        items[i] = FeedbackQuestionItem.parseJSON(jsArr.getJSONObject(i));
                    }
                }
            }

            // Reached only when all reads above succeeded, so a bad option never yields a question
            // with a partial items array.
            item = new FeedbackQuestion();
            item.setId(id);
            item.setTitle(title);
            item.setDescription(description);
            item.setItems(items);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("parse CategrayItem error: ", "JSONEXCEPTION");
        }



        return item;
    }
}
