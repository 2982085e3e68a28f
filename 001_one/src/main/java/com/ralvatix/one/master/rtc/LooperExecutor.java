package com.ralvatix.one.master.rtc;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks one after another on a single looper thread, shared by its users.
 */
public class LooperExecutor extends Thread {

	private static LooperExecutor instance;
	private final Object looperStartedEvent = new Object();
	private Handler handler;
	private boolean running;

	public static synchronized LooperExecutor getInstance() {
		if (instance == null)
			instance = new LooperExecutor();
		return instance;
	}

	/** Starts the thread once; later calls find it running. */
	public synchronized void requestStart() {
		if (running)
			return;
		running = true;
		setDaemon(true);
		start();
		synchronized (looperStartedEvent) {
			while (handler == null) {
				try {
					looperStartedEvent.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (looperStartedEvent) {
			handler = new Handler(Looper.myLooper());
			looperStartedEvent.notifyAll();
		}
		Looper.loop();
	}

	public void execute(Runnable runnable) {
		if (handler == null)
			throw new IllegalStateException("LooperExecutor is not started");
		handler.post(runnable);
	}
}
