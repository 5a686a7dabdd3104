package com.obsatix.base.function.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obsatix.base.function.handler.BaseJsonResponseHandler.TypeInfoes;
import com.obsatix.base.function.handler.CrtvuJsonResponseHandler;
import com.obsatix.base.function.util.LogUtil;

public class AsyncNet {
    private static final String TAG = "AsyncNet";
    private static AsyncNet instance =  new AsyncNet();

    private AsyncNet() {

    }

    public static AsyncNet getInstance() {
        return instance;
    }

    public void doGet(Context context, String url, AsyncNetCallback callback) {
        LogUtil.log("request Url : ", Log.INFO, url);
        doGet(context, url, callback, TypeInfoes.UNKNOWN);
    }

    public void doGet(Context context, String url, AsyncNetCallback callback, TypeInfoes typeInfo) {
        LogUtil.log("request Url : ", Log.INFO, url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(context, url, new CrtvuJsonResponseHandler(callback, typeInfo));
    }

    public void doPost(Context context, String url, RequestParams params, AsyncNetCallback callback) {
        LogUtil.log("request Url : ", Log.INFO, url + " [params: " + params.toString() + "]");
        doPost(context, url, params, callback, TypeInfoes.UNKNOWN);
    }

    public void doPost(Context context, String url, RequestParams params, AsyncNetCallback callback, TypeInfoes typeInfo) {

        LogUtil.log("request Url : ", Log.INFO, url + " [params: " + params.toString() + "]");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, url, params, new CrtvuJsonResponseHandler(callback, typeInfo));
    }

}
