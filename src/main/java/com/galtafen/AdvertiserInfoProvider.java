package com.galtafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the advertiser ID and its opt-out flag from the device's advertising-id service.
 */
class AdvertiserInfoProvider {

	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	/**
	 * Runs AdvertiserIdTask off the UI thread, since binding to the service blocks; the task
	 * reports back on the UI thread.
	 */
	static void fetchAdvertiserId(Activity activity, ErrorHandler handler) {
		new Thread(new AdvertiserIdTask(activity, handler)).start();
	}

	/**
	 * Blocks until the service answers; throws when no service is there or it cannot be read.
	 */
	static AdvertiserInfo fetchAdvertiserInfo(Context context) throws Exception {
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(SERVICE_PACKAGE);
		// Checked before binding so a device without the service fails with its own message rather
		// than a bind that never connects.
		if (context.getPackageManager().resolveService(intent, 0) == null) {
			throw new IllegalStateException("no advertising-id service");
		}
		BinderWaiter waiter = new BinderWaiter();
		if (!context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("advertising-id service did not bind");
		}
		// The binder is used inside this try so the service is unbound even when a transaction
		// throws.
		try {
			IBinder binder = waiter.takeBinder();
			String advertiserId = readId(binder);
			return new AdvertiserInfo(advertiserId, readOptOut(binder));
		} finally {
			context.unbindService(waiter);
		}
	}

	// transaction 1 of the service: the id
	private static String readId(IBinder binder) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The interface token must be written first; the service rejects a call whose token
			// does not match.
			data.writeInterfaceToken(SERVICE_INTERFACE);
			binder.transact(1, data, reply, 0);
			// Rethrows an exception the service wrote into the reply; it has to come before
			// reading the result.
			reply.readException();
			return reply.readString();
		} finally {
			// Recycled in finally so both parcels go back to the pool even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	// transaction 2 of the service: whether ad tracking is limited
	private static boolean readOptOut(IBinder binder) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_INTERFACE);
			data.writeInt(1);
			binder.transact(2, data, reply, 0);
			reply.readException();
			// Any nonzero int reads as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
