package com.ralvatix.one.master.student;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dfoe.one.master.utility.Utilities;

/**
 * Clients bind to this service through a Messenger. It binds onward to the steady-state service
 * and answers on that connection.
 */
public class SteadyStateCommunicationService extends Service {


	/** Messenger for sending messages to the bound steady state service. */
	Messenger mService = null;
	/** Flag indicating whether we are bound to the steady state service. */
	boolean mBound = false;

	/**
	 * These what codes are sent across the process boundary in both directions, so their numbers
	 * must match the peer's.
	 */
	static final int MSG_SAY_HELLO_NO_HOME = 0;

	static final int MSG_SAY_HELLO = 1;
	static final int IS_ALIVE = 2;
	static final int IS_MDM = 3;
	static final int SET_PASSWORD = 4;

	private SessionManager smsp;

	/**
	 * As soon as the binder arrives, MSG_SAY_HELLO is sent. mBound gates every later reply.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// This is called when the connection with the service has been
			// established; wrap the binder in a Messenger and say hello.
			mService = new Messenger(service);
			mBound = true;
			Message msg= new Message();
			msg.what = MSG_SAY_HELLO;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
			mBound = false;
		}
	};

	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The home screen opens only after the master sync has finished and no violation
				// check is due. A Service context needs FLAG_ACTIVITY_NEW_TASK to start an
				// activity.
				case MSG_SAY_HELLO_NO_HOME:
					Utilities Utilities = new Utilities();
					if(smsp.getSpDownloadedMasterSync() && !Utilities.isDoViolationCheckOrNot()) {
						Intent homeActivity = new Intent(SteadyStateCommunicationService.this, HomeScreen.class);;
						homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeActivity);
						smsp.putSpViolationStudentChangeHome(true);
                        if(HomeScreen.mTaskHandler!=null) {
                            // HomeScreen gets message 24 after 1000 ms, but only if its handler
                            // exists.
                            HomeScreen.mTaskHandler.sendEmptyMessageDelayed(24, 1000);
                        }
					}
					break;
				// Every hello calls bindService again.
				case MSG_SAY_HELLO:
					connectToSteadySTateService();
					break;
				// IS_ALIVE is echoed only while bound. Otherwise the request is dropped without a
				// reply.
				case IS_ALIVE:
                    Message msg1 = new Message();
					if(mBound) {
						msg1.what = IS_ALIVE;
						try {
							mService.send(msg1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				// The stored MDM flag is sent under the key "isMdm", and only once bound and the
				// master sync has finished.
				case IS_MDM:
                    if(mBound && smsp.getSpDownloadedMasterSync()) {
                        Message msgMdm= new Message();
                        msgMdm.what = IS_MDM;
                        Bundle bundle = new Bundle();
                        bundle.putString("isMdm", smsp.getSpMdm());
                        msgMdm.setData(bundle);
						try {
							mService.send(msgMdm);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
                    }
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * When binding to the service, we return an interface to our messenger
	 * for sending messages to the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * handleMessage dereferences smsp, so it must be set here before any message arrives.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		smsp=SessionManager.getInstance(this);
	}

	/**
	 * The explicit package and class name let the intent reach only that one service.
	 */
	public void connectToSteadySTateService() {
		Intent intent = new Intent("com.ralvatix.one.steadystate.OneScommunicationService");
		intent.setClassName("com.ralvatix.one.steadystate", "com.ralvatix.one.steadystate.OneScommunicationService");
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		smsp=SessionManager.getInstance(this);
		super.onStart(intent, startId);
	}

}
