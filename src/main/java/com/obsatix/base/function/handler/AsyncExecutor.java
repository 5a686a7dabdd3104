/*
 * Singleton that submits BaseTask runnables to a new executor for each batch: a single thread for
 * serial order, or a cached thread pool for parallel runs. Each task's pre hook receives the extra
 * arguments on the calling thread just before that task is submitted.
 */
package com.obsatix.base.function.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncExecutor {

	public ExecutorService exec;

	public enum ExecType {
		// 同步类型
		concurrent, synchronous
	}

	/**
	 * AsyncExecutor实例
	 */
	private static final AsyncExecutor self = new AsyncExecutor();

	private AsyncExecutor() {
	}

	public static AsyncExecutor getInstance() {
		return self;
	}

	/**
	 * 单个异步任务(以串行形式执行)
	 * 
	 * @param baseTask
	 */
	public void execMuliteTask(BaseTask baseTask) {
		execMuliteTask(new BaseTask[] { baseTask }, ExecType.synchronous);
	}

	/**
	 * 批量异步任务(默认以并行形式执行)
	 * 
	 * @param baseTasks
	 */
	public void execMuliteTask(BaseTask[] baseTasks) {
		execMuliteTask(baseTasks, ExecType.concurrent);
	}

	/**
	 * 批量异步任务
	 * 
	 * @param baseTasks
	 */
	public void execMuliteTask(BaseTask[] baseTasks, ExecType type,
			Object... objects) {
		if (baseTasks != null) {
			switch (type) {
			case synchronous:
				// exec is replaced on every call, so cancle reaches only the executor of the most
				// recent batch.
				exec = Executors.newSingleThreadExecutor();
				break;
			case concurrent:
				exec = Executors.newCachedThreadPool();
				break;
			}
			for (BaseTask task : baseTasks) {
				task.pre(objects);
				exec.execute(task);
			}
		}
	}

	/**
	 * 取消所有异步任务
	 */
	public void cancle() {
		if (exec != null) {
			// Interrupts running tasks and discards queued ones that have not started.
			exec.shutdownNow();
		}
	}

}
