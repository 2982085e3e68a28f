package com.ralvatix.one.master.socket.connection;

import android.app.Activity;

import com.dfoe.one.master.utility.NetworkUtils;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.student.SessionManager;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on TCP 2220 of the device's own address for the teacher's commands: one message per
 * connection, ended by a carriage return or the end of the stream. Each message from the address
 * of the teacher who invited this device runs in a MultipleSocketServer.
 */
public class ServerSocketThread extends Thread {

	public static final int PORT = 2220;
	public static Activity mContext;
	private static ServerSocketThread serverSocketThread;
	private ServerSocket serverSocket;

	public static synchronized void startListening() {
		if (serverSocketThread == null || !serverSocketThread.isAlive()) {
			serverSocketThread = new ServerSocketThread();
			serverSocketThread.setDaemon(true);
			serverSocketThread.start();
		}
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			String address = NetworkUtils.getIPAddress(true);
			serverSocket.bind(address.length() == 0 ? new InetSocketAddress(PORT) : new InetSocketAddress(address, PORT));
			while (!isInterrupted()) {
				Socket client = serverSocket.accept();
				try {
					InputStreamReader reader = new InputStreamReader(new BufferedInputStream(client.getInputStream()), "UTF-8");
					StringBuilder message = new StringBuilder();
					int character;
					while ((character = reader.read()) != 13 && character != -1)
						message.append((char) character);
					if (message.length() > 0 && mContext != null && client.getInetAddress().getHostAddress()
							.equals(SessionManager.getInstance(mContext).getSpIsTeacherIp()))
						RTCUtilities.executorService1.execute(new MultipleSocketServer(mContext, message.toString()));
				} catch (Exception e) {
					Utilities.writeMessageInTxt("ServerSocketThread client " + e.getMessage());
				} finally {
					try {
						client.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			Utilities.writeMessageInTxt("ServerSocketThread " + e.getMessage());
		} finally {
			try {
				if (serverSocket != null)
					serverSocket.close();
			} catch (Exception e) {
			}
		}
	}
}
