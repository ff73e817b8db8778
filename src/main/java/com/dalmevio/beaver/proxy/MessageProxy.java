package com.dalmevio.beaver.proxy;

import android.os.Handler;
import android.os.Message;

/**
 * Carries a control's results to the handler of its screen or service.
 */
public class MessageProxy {
	private Handler mHandler;

	public MessageProxy(Handler handler) {
		mHandler = handler;
	}

	public Message ObtionMessage(int what) {
		return mHandler.obtainMessage(what);
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void sendMessageDelay(Message msg, long delayMillis) {
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	public void postRunnable(Runnable runnable) {
		mHandler.post(runnable);
	}

	public void postRunnableDelay(Runnable runnable, long delayMillis) {
		mHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Removes every message and runnable still queued, delayed ones included.
	 */
	public void clearAllMessage() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
