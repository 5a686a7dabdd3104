/*
 * Base activity that accepts the asynchronous success and failure response callbacks and ignores
 * both, so subclasses override only the results they need.
 */
package com.obsatix.base.ui.activity;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.BaseJsonResponseHandler;

public class BaseObsatixActivity extends BaseActivity {

	@Override
	public void onAsyncRespSuccess(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
	}

	@Override
	public void onAsyncRespFailure(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
	}
}
