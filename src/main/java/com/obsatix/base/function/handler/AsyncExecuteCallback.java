/*
 * Callback contract: pre takes varargs, async returns a BaseTask.TaskResult, and post takes a
 * Message.
 */
package com.obsatix.base.function.handler;

import android.os.Message;

/**
 * 异步线程回调接口
 */
public interface AsyncExecuteCallback {
	public BaseTask.TaskResult async(int requestCode, BaseTask task);

	public void post(Message obj);

	public void pre(Object... obj);
}
