/*
 * Base fragment that routes network callbacks into a pair of abstract handlers. A success or
 * failure from the network layer first reaches the overload that still carries the headers and, on
 * failure, the throwable. By default that overload drops them and calls the shorter abstract form,
 * so subclasses override the longer form only when they need headers or the exception. The task
 * callbacks pre, async and post do nothing by default, and async returns null.
 */
package com.obsatix.base.ui.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.AsyncExecuteCallback;
import com.obsatix.base.function.handler.BaseJsonResponseHandler;
import com.obsatix.base.function.handler.BaseTask;
import com.obsatix.base.function.net.AsyncNetCallback;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment implements AsyncNetCallback, AsyncExecuteCallback {

	@Override
	public void pre(Object... objs) {}

	@Override
	public BaseTask.TaskResult async(int what, BaseTask baseTask) { return null; }

	@Override
	public void post(Message msg) {}

	@Override
	public void onResponseSuccess(int statusCode, Header[] headers, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespSuccess(statusCode,headers,result,typeInfo);
	}
	
	@Override
	public void onResponseFailure(int statusCode, Header[] headers, Throwable throwable, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespFailure(statusCode,headers,throwable,result,typeInfo);
	}
	
	public void onAsyncRespSuccess(int statusCode, Header[] headers, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespSuccess(statusCode,result,typeInfo);
	}
	
	public void onAsyncRespFailure(int statusCode, Header[] headers, Throwable throwable, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
		onAsyncRespFailure(statusCode,result,typeInfo);
	}
	
	public abstract void onAsyncRespSuccess(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo);
	
	public abstract void onAsyncRespFailure(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo);
}
