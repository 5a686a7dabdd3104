package com.obsatix.base.function.net;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.BaseJsonResponseHandler.TypeInfoes;

import org.apache.http.Header;

public interface AsyncNetCallback {

	public void onResponseSuccess(int statusCode, Header[] headers, ResultObject<?> result, TypeInfoes typeInfo);
	
	public void onResponseFailure(int statusCode, Header[] headers, Throwable throwable, ResultObject<?> result, TypeInfoes typeInfo);
	
}
