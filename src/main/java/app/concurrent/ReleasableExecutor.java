/*
 * An Executor that can be released, plus a factory that delegates execution to a wrapped executor
 * and hands that executor to a callback on release.
 */
package app.concurrent;

import java.util.concurrent.Executor;

import app.util.ReleaseConsumer;

public interface ReleasableExecutor extends Executor {
	void release();

	/**
	 * 包装一个executor, release时把它交给回调处理.
	 */
	static ReleasableExecutor withRelease(Executor executor, ReleaseConsumer onRelease) {
		return new ReleasableExecutor() {
			@Override public void execute(Runnable command) {
				executor.execute(command);
			}

			@Override public void release() {
				onRelease.accept(executor);
			}
		};
	}
}
