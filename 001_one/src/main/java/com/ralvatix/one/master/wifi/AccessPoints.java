package com.ralvatix.one.master.wifi;

/**
 * A Wi-Fi access point found by a scan, as WifiActivity lists it.
 */
public class AccessPoints {

	private String ssid;
	private String bssid;
	private String capabilities;
	private int frequency;
	private int level;
	private String status;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilites(String capabilities) {
		this.capabilities = capabilities;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
