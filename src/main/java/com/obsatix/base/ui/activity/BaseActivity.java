/*
 * Lets one activity serve as both the network callback and the task callback. onResponseSuccess
 * and onResponseFailure drop the headers, and on failure the Throwable, then pass status,
 * ResultObject and request type to the two abstract methods every subclass must implement. pre,
 * async and post do nothing, so a subclass overrides only the ones it uses.
 */
package com.obsatix.base.ui.activity;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.AsyncExecuteCallback;
import com.obsatix.base.function.handler.BaseJsonResponseHandler;
import com.obsatix.base.function.handler.BaseTask;
import com.obsatix.base.function.net.AsyncNetCallback;

import org.apache.http.Header;

/**
 * The activity twin of BaseFragment: network callbacks go to two abstract methods without headers,
 * and the task callbacks do nothing by default.
 */
public abstract class BaseActivity extends FragmentActivity implements AsyncNetCallback, AsyncExecuteCallback {

	@Override
	public void pre(Object... objs) {}

	/**
	 * Returning null makes BaseTask post a message whose obj is null.
	 */
	@Override
	public BaseTask.TaskResult async(int what, BaseTask baseTask) { return null; }

	@Override
	public void post(Message msg) {}

	@Override
	public void onResponseSuccess(int statusCode, Header[] headers, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespSuccess(statusCode, result, typeInfo);
	}

	/**
	 * A subclass that needs the failure's Throwable must override this method, because the
	 * abstract hook does not receive it.
	 */
	@Override
	public void onResponseFailure(int statusCode, Header[] headers, Throwable throwable, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespFailure(statusCode, result, typeInfo);
	}

	public abstract void onAsyncRespSuccess(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo);

	public abstract void onAsyncRespFailure(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo);
}
