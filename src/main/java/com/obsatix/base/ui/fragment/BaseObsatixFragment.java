/*
 * Fragment base that implements both short-form response handlers as no-ops, so subclasses
 * override only the results they care about.
 */
package com.obsatix.base.ui.fragment;

import com.obsatix.base.function.entity.ResultObject;
import com.obsatix.base.function.handler.BaseJsonResponseHandler;

public class BaseObsatixFragment extends BaseFragment {

	@Override
	public void onAsyncRespSuccess(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
	}

	@Override
	public void onAsyncRespFailure(int statusCode, ResultObject<?> result, BaseJsonResponseHandler.TypeInfoes typeInfo) {
	}
}
