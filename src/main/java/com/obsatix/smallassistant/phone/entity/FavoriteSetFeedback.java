/*
 * Parses the reply to a set-favourite request into a FavoriteSetFeedback carrying the request
 * State, its Message and the resulting Favorite flag. The static pareseJSON returns null for a
 * null object or when a present value has the wrong type. Otherwise it fills defaults for absent
 * keys.
 */
package com.obsatix.smallassistant.phone.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSetFeedback extends LHObject {

    private static final long serialVersionUID = 2121639052401311929L;

    private static final String STATE = "State";            // 反馈的状态
    private static final String MESSAGE = "Message";        // 设置收藏的 状态信息
    private static final String FAVORITE = "Favorite";      // 是否是收藏

    /**
     * Holds the reply's State value; there is no separate access key in the JSON.
     */
    private boolean access;
    /**
     * The Favorite value after the call; it is false both when the reply says false and when the
     * key is absent.
     */
    private boolean favorite;
    private String feedbackMessage;

    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    /**
     * 解析 设置收藏的操作 反馈信息
     * @param json      返回的 json 数据
     * @return          返回设置收藏的操作  反馈信息
     */
    public static FavoriteSetFeedback pareseJSON(JSONObject json) {
        FavoriteSetFeedback item = null;

        if (json == null) {     // json 对象为空
            return item;
        }

        boolean sta = false;
        String message = "none";
        boolean fav = false;

        try {
            if (json.has(STATE)) {
                sta = json.getBoolean(STATE);
            }
            if (json.has(MESSAGE)) {
                message = json.getString(MESSAGE);
            }
            if (json.has(FAVORITE)) {
                fav = json.getBoolean(FAVORITE);
            }

            item = new FavoriteSetFeedback();
            item.setAccess(sta);
            item.setFeedbackMessage(message);
            item.setFavorite(fav);

        } catch (JSONException e) {
            // On failure the stack trace is printed and item remains null, so the caller gets null
            // rather than a partly filled object.
            e.printStackTrace();
            Log.e("parse FavoriteSetFeedback error: ", "JSONEXCEPTION");
        }



        return item;
    }
}
