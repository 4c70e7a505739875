/*
 * Wraps an Android CountDownTimer, passes each tick and the finish to an optional Listener, and
 * tracks a TimerState alongside. startTimer runs only after markStarted has been called.
 * startTimer moves the state to runningState, the timer's finish moves it to overState, and
 * stopTimer cancels the timer and returns the state to normalState.
 */
package com.dh.gamedatasdk.utils;

import android.os.CountDownTimer;

public class CountdownController {
	private Listener listener;
	private CountdownTimerImpl timer;
	private boolean started = false;

	public enum TimerState {
		normalState("normal waitting running"), runningState(
				"running in time"), overState("is over running,waitting running");
		private String description;

		TimerState(String des) {
			this.description = des;
		}

		private String getDescription() {
			return this.description;
		}
	}

	private TimerState state = TimerState.normalState;

	public CountdownController(long millisInFuture, long intervalInFuture) {
		timer = new CountdownTimerImpl(millisInFuture, intervalInFuture);
	}

	private boolean isStarted() {
		return started;
	}

	/**
	 * After this call started stays true; no method here sets it back to false.
	 */
	public final void markStarted(boolean started) {
		this.started = true;
	}

	/**
	 * Example: started true with overState gives true; any runningState gives false.
	 */
	private boolean canStart() {
		return started
				&& (this.state == TimerState.normalState || this.state == TimerState.overState);
	}

	private Listener getListener() {
		return listener;
	}

	/**
	 * 设置定时器回调
	 * 
	 * @param listener
	 *            定时器回调
	 */
	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 启动倒计时
	 */
	public final void startTimer() {
		if (timer != null && started) {
			this.state = TimerState.runningState;
			timer.start();
		}
	}

	/**
	 * Cancels and resets to normalState only when the timer is not running; a running timer is
	 * left alone.
	 */
	private void resetIfIdle() {
		if (timer != null
				&& (this.state != TimerState.runningState)) {
			this.state = TimerState.normalState;
			timer.cancel();
		}
	}

	/**
	 * 停止倒计时
	 */
	public final void stopTimer(boolean isFinishedTime) {
		// Resets the state and cancels in every state, including runningState, so no further ticks
		// or finish reach the listener.
		if (timer != null) {
			this.state = TimerState.normalState;
			timer.cancel();

		}
	}

	private final class CountdownTimerImpl extends CountDownTimer {
		public CountdownTimerImpl(long millisInFuture, long intervalInFuture) {
			super(millisInFuture, intervalInFuture);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// With no listener set, ticks are dropped.
			if (listener != null) {
				listener.onTick();
			}
		}

		@Override
		public final void onFinish() {
			// State is set before the callback, so a startTimer call made inside the listener's
			// onFinish leaves the state as runningState.
			state = TimerState.overState;
			if (listener != null) {
				listener.onFinish();
			}
		}
	}

	public interface Listener {
		/**
		 * 定时循环
		 */
		public void onTick();

		/**
		 * 定时完成
		 */
		public void onFinish();
	}

}
