/*
 * Each run opens a new TCP socket to port 2111 of the given host and writes the message as UTF-8,
 * ending it with a carriage return. It then shuts down output and closes the socket. Failures are
 * only logged, so the caller gets no signal that the message was not delivered.
 */
package com.ralvatix.one.master.socket.connection;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SendViolationMessageThread implements Runnable {
	private String hostAddress;
	private String message;
	private Socket connection;
	private int senderPort = 2111;

	public SendViolationMessageThread(String hostAddress, String message) {
		this.hostAddress = hostAddress;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			InetAddress addr = InetAddress.getByName("" + hostAddress);
			Log.i("OneAppLock", "AppMonitorService : In createSocketConnection : new try SocketConnection" + hostAddress + ":" + addr);
			connection = new Socket(addr, senderPort);
			Log.i("OneAppLock", "AppMonitorService : In createSocketConnection :success SocketConnection");
			OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			Log.d("OneAppLock : Message:" + message, "HostAddress:" + hostAddress);
			writer.write(message + "\r");
			writer.flush();

		} catch (IOException ioExcp) {
			Log.i("OneAppLock", "IOException failed SocketConnection");
			ioExcp.printStackTrace();
		} catch (Exception ex) {
			Log.i("OneAppLock", "Exception failed SocketConnection");
			ex.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					Log.i("Master Send Message Thread", "connection shutdown");
					// Shutting down output first sends end-of-stream to the receiver after the
					// flushed message, and only then is the socket closed.
					connection.shutdownOutput();
					connection.close();
				}
			} catch (Exception ex) {
				Log.e("OneAppLock", "Error in connection shutdown");
				ex.printStackTrace();
			}

		}
	}
}
