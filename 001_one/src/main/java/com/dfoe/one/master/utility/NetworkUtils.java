package com.dfoe.one.master.utility;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own address on the classroom network.
 */
public class NetworkUtils {

	public static String getIPAddress(boolean useIPv4) {
		try {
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
