package com.obsatix.base.function.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * One job for AsyncExecutor: pre runs on the caller's thread, the work in the callback's async off
 * it, and post gets the result on the main thread.
 */
public class BaseTask implements Runnable {

	/** What async hands back: the value that post receives as msg.obj. */
	public static class TaskResult {
		public Object result;

		public TaskResult(Object result) {
			this.result = result;
		}
	}

	private final int mRequestCode;
	private final AsyncExecuteCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public BaseTask(int requestCode, AsyncExecuteCallback callback) {
		mRequestCode = requestCode;
		mCallback = callback;
	}

	public void pre(Object... objs) {
		mCallback.pre(objs);
	}

	@Override
	public void run() {
		TaskResult result = mCallback.async(mRequestCode, this);
		final Message msg = Message.obtain(null, mRequestCode, result == null ? null : result.result);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.post(msg);
			}
		});
	}
}
