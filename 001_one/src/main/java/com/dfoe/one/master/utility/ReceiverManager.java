package com.dfoe.one.master.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers receivers on the application context and remembers which are registered.
 */
public class ReceiverManager {

	private static final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private static ReceiverManager ref;
	private final Context context;

	private ReceiverManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ReceiverManager init(Context context) {
		if (ref == null)
			ref = new ReceiverManager(context);
		return ref;
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		receivers.add(receiver);
		return context.registerReceiver(receiver, intentFilter);
	}

	public boolean isReceiverRegistered(BroadcastReceiver receiver) {
		return receivers.contains(receiver);
	}
}
