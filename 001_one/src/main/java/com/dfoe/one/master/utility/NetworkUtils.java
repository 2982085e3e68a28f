package com.dfoe.one.master.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.ralvatix.one.master.student.HomeScreen;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own address on the classroom network: its Wi-Fi address, else the first of its
 * interfaces.
 */
public class NetworkUtils {

	public static String getIPAddress(boolean useIPv4) {
		try {
			if (useIPv4 && HomeScreen.mContext != null) {
				WifiManager wifi = (WifiManager) HomeScreen.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
				if (info != null && info.getIpAddress() != 0)
					return Formatter.formatIpAddress(info.getIpAddress());
			}
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					String address = addr.getHostAddress();
					boolean isIPv4 = address.indexOf(':') < 0;
					if (useIPv4 && isIPv4)
						return address;
					if (!useIPv4 && !isIPv4) {
						int zone = address.indexOf('%');
						return (zone < 0 ? address : address.substring(0, zone)).toUpperCase();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
