/*
 * Contract for a heartbeat that is started with a result callback and later stopped; the callback
 * reports each outcome through onSuccess or onFail with two typed values.
 */
package com.solrodor.xueche.emp.heartbeat;

public interface HeartbeatScheduler {

	public interface Callback<T,E> {
		void onSuccess(T t, E e);

		void onFail(T t, E e);
	}

	void start(Callback listener);

	void stop();
}
