/*
 * ServiceConnection that hands the connected service's binder to one waiting thread through a
 * one-slot blocking queue: onServiceConnected puts the binder, and takeBinder blocks until it
 * arrives.
 */
package com.galtafen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class BinderWaiter implements ServiceConnection {

	private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(
			1);

	boolean connected = false;

	public IBinder takeBinder() throws InterruptedException {

		// Only one take is allowed. The flag is set before blocking, so even an interrupted first
		// call makes later calls throw.
		if (connected) {
			throw new IllegalStateException();
		}

		connected = true;

		return binderQueue.take();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			// With capacity 1, a second connection before the first binder is taken blocks here.
			binderQueue.put(service);
		} catch (InterruptedException e) {

		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}
