package com.sylelin.tive.util;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.listener.OnTiveTimerListener;

/**
 * 
 * 일정 간격으로 리스너를 반복 호출하는 타이머 클래스
 * 
 *
 */
public class TiveTimer {
	/**
	 * The flag is checked in the handler as well as in run and stop. A message already being
	 * handled after stop then neither calls the listener nor reschedules.
	 */
	private boolean mIsRunning;
	private int mTimerID;
	private long mDelayMillis;
	private OnTiveTimerListener mTiveTimerListener;

	/**
	 * TiveTimer의 생성자 메소드
	 * @param timerID 호출하고자 하는 리스너가 구현된 객체를 구별하기 위한 ID
	 * @param delayMillis 다음 호출까지의 간격 (밀리초)
	 * @param TiveTimerListener 구현된 리스너 객체
	 */
	public TiveTimer(int timerID, long delayMillis, OnTiveTimerListener TiveTimerListener) {
		mTimerID = timerID;
		mDelayMillis = delayMillis;
		mIsRunning = false;
		mTiveTimerListener = TiveTimerListener;
	}
	
	/**
	 * run 현재 변수들의 설정으로 타이머를 시작한다.
	 */
	public void run() {
		if(!mIsRunning) {
			mIsRunning = true;
			// The first tick is posted with no delay. After that each tick schedules the next one.
			mTimerHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * stop 타이머를 중지한다. 대기 중인 메세지를 제거한다.
	 */
	public void stop() {
		if(mIsRunning) {
			mIsRunning = false;
			// Removing message 0 cancels the pending tick, which is what ends the repeating chain.
			mTimerHandler.removeMessages(0);
		}
	}

    /**
     * The Handler is bound to the looper of the thread that creates the TiveTimer. The listener
     * therefore runs on that thread, which must have a looper.
     */
    Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(mIsRunning) {
            	if(mTiveTimerListener != null) {
            		mTiveTimerListener.OnTiveTimer(mTimerID);
            	}
            	// The next tick is scheduled after the listener returns, so the real period is
            	// mDelayMillis plus the time the listener takes.
            	if(mIsRunning && !mTimerHandler.hasMessages(0)) {
            		mTimerHandler.sendEmptyMessageDelayed(0, mDelayMillis);
            	}
        	}
        }
    };
}
