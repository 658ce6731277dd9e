/*
 * Turns horizontal gestures into ScrollingListener calls. Finger drags go straight to onScroll,
 * while flings and scroll() run a Scroller that a main-looper Handler samples every 16ms, passing
 * each step's delta. When a scroll animation ends, onJustify is called and the handler keeps
 * ticking under MESSAGE_JUSTIFY. So a scroll the listener starts inside onJustify is animated, and
 * its end calls onFinished instead of justifying again. isScrollingPerformed makes onStarted and
 * onFinished fire once per run.
 */
package com.bralara.gpswatchtracker.view.rulerwheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 刻度尺的水平滚动器：把拖动、惯性滑动和定格动画转换成 ScrollingListener 的回调。
 */
public class WheelHorizontalScroller {

	/**
	 * 滚动监听
	 */
	public interface ScrollingListener {
		/** 开始滚动 */
		void onStarted();

		/** 滚动了 distance 像素（向右为正） */
		void onScroll(int distance);

		/** 滚动结束 */
		void onFinished();

		/** 滚动停下，需要对齐到刻度 */
		void onJustify();
	}

	private static final int SCROLLING_DURATION = 400;// 默认动画时长 ms
	private static final int MIN_DELTA_FOR_SCROLLING = 1;// 离终点小于此值即停止
	private static final int FRAME_DELAY = 16;// 动画每帧间隔 ms

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private ScrollingListener listener;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollX;
	private float lastTouchedX;
	private boolean isScrollingPerformed;

	public WheelHorizontalScroller(Context context, ScrollingListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * 动画滚动。监听收到的距离之和为 -distance。
	 * 
	 * @param distance
	 *            滚动距离 px
	 * @param timeMs
	 *            动画时长，0 表示默认时长
	 */
	public void scroll(int distance, int timeMs) {
		// Stops any running animation; lastScrollX restarts at 0 because the new scroll starts
		// from x=0.
		scroller.forceFinished(true);
		lastScrollX = 0;
		scroller.startScroll(0, 0, distance, 0, timeMs != 0 ? timeMs
				: SCROLLING_DURATION);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedX = event.getX();
			// A touch-down catches the wheel: the animation stops and pending frames are dropped.
			scroller.forceFinished(true);
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指拖动的距离直接交给监听
			int distanceX = (int) (event.getX() - lastTouchedX);
			if (distanceX != 0) {
				startScrolling();
				listener.onScroll(distanceX);
				lastTouchedX = event.getX();
			}
			break;
		}
		// 没有惯性滑动时，抬手后对齐刻度
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			// On ACTION_UP the detector returns true when onFling handled it, and then justifying
			// waits for the fling to end.
			justify();
		}
		return true;
	}

	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 拖动已在 onTouchEvent 中处理
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			lastScrollX = 0;
			// Velocity is negated because deltas are lastScrollX - currX: a rightward fling drives
			// currX negative and yields positive deltas, matching a rightward drag. The bounds
			// leave it effectively unlimited.
			scroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2,
					Integer.MAX_VALUE / 2, 0, 0);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * 每帧取滚动器的位置，把增量交给监听；滚动完成后先对齐，对齐完成后结束。
	 */
	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currX = scroller.getCurrX();
			// Within less than 1px of the end, the position snaps to the final value and the
			// scroller stops, so the last delta lands exactly.
			if (Math.abs(currX - scroller.getFinalX()) < MIN_DELTA_FOR_SCROLLING) {
				currX = scroller.getFinalX();
				scroller.forceFinished(true);
			}
			int delta = lastScrollX - currX;
			lastScrollX = currX;
			if (delta != 0) {
				listener.onScroll(delta);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void justify() {
		listener.onJustify();
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			listener.onStarted();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			listener.onFinished();
			isScrollingPerformed = false;
		}
	}
}
