package com.ralvatix.one.master.projection;

import android.content.Context;

import com.dfoe.one.master.utility.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * A small HTTP server on the classroom network that serves the one image or video being
 * projected, so that a cast device can fetch it by URL.
 */
public class UpnpBrowser {

	private static UpnpBrowser instance;
	private ServerSocket serverSocket;
	private volatile File servedFile;

	public UpnpBrowser(Context context) {
	}

	public static synchronized UpnpBrowser getInstance(Context context) {
		if (instance == null)
			instance = new UpnpBrowser(context);
		return instance;
	}

	/** The URL at which the file is served from now on, or null when it can't be served. */
	public synchronized String prepareMediaServerForImageOrVideo(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		try {
			if (serverSocket == null || serverSocket.isClosed()) {
				serverSocket = new ServerSocket(0);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						serve();
					}
				}, "UpnpBrowser");
				thread.setDaemon(true);
				thread.start();
			}
			servedFile = file;
			return "http://" + NetworkUtils.getIPAddress(true) + ":" + serverSocket.getLocalPort() + "/"
					+ URLEncoder.encode(file.getName(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket client = serverSocket.accept();
				try {
					InputStream request = client.getInputStream();
					while (request.available() > 0)
						request.read();
					File file = servedFile;
					OutputStream out = client.getOutputStream();
					String type = file.getName().toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
							+ "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1)
						out.write(buffer, 0, count);
					in.close();
					out.flush();
				} finally {
					client.close();
				}
			} catch (Exception e) {
				if (serverSocket.isClosed())
					return;
			}
		}
	}
}
