/*
 * Reacts to each network-change broadcast in two stages. First, if the session says a teacher
 * connection is active and a saved network name and password exist, it checks the current Wi-Fi
 * network and, when that differs, builds and enables a matching WifiConfiguration from the latest
 * scan list. Every failure path in that stage posts a delayed message 218 to
 * HomeScreen.mTaskHandler, and a confirmed match cancels it. Second, it checks the active network:
 * when connected, it pokes the handler with message 1 several times and starts
 * SendDataToServerService. When there is no active network it posts message 227.
 */
package com.ralvatix.one.master.selfevaluation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.SessionManager;

import java.util.List;

public class CheckInternetReceiver extends BroadcastReceiver {

	/**
	 * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i(TAG, "the network is changes in some where !! ");
		SessionManager smsp = SessionManager.getInstance(context);
		// Reconnection is attempted only while the session flag is set; with the flag off, the
		// receiver just posts a disconnect and goes on to the connectivity stage.
		if (smsp.getSpIsTeacherConnected()) {
			String ssidlastConnected = smsp.getSpSsidLastConnected();
			String passwordLastConnected = smsp.getSpPasswordLastConnected();

			if (ssidlastConnected != null && passwordLastConnected != null) {
				// Both stored values must be non-empty; if either is empty, this stage does
				// nothing and posts no disconnect.
				if (ssidlastConnected.length() > 0
						&& passwordLastConnected.length() > 0) {

					try {
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							if (wifiManager.isWifiEnabled()) {
								if (wifiManager.getConnectionInfo() == null) {
									makeAsDisconnect();
									// This return and the one below skip the connectivity stage
									// entirely, so no service start or handler messages follow.
									return;
								} else {

									if (wifiManager.getConnectionInfo()
											.getSSID() == null) {
										wifiManager.startScan();
										connectionProperties(
												ssidlastConnected,
												passwordLastConnected,
												wifiManager);
									}
									// getSSID usually returns the name wrapped in double quotes,
									// so a stored Lab compared with "Lab" fails here. That sends
									// the call into connectionProperties, which strips the quotes,
									// finds the match and cancels the pending disconnect.
									if (!wifiManager.getConnectionInfo()
											.getSSID()
											.equalsIgnoreCase(ssidlastConnected)) {
										wifiManager.startScan();
										connectionProperties(
												ssidlastConnected,
												passwordLastConnected,
												wifiManager);
									}
								}

							} else {
								makeAsDisconnect();
							}
						} else {
							makeAsDisconnect();
							return;
						}
					} catch (NullPointerException e) {
						Log.e(TAG, "Null pointer exception");
						makeAsDisconnect();

					} catch (Exception e) {
						Log.e(TAG, "Null pointer exception");
						makeAsDisconnect();

					}
				}

			} else {
				makeAsDisconnect();
			}
		} else {
			makeAsDisconnect();
		}

		// This stage runs whatever the reconnection stage decided, except after the two early
		// returns.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return;
		}
		try {
			if (connectivityManager.getActiveNetworkInfo() != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();

				if (networkInfo == null) {
					return;
				}

				if (networkInfo.isConnected()) {

					if (HomeScreen.mTaskHandler != null) {

						// Message 1 is delivered five times: now and at 3, 6, 9 and 12 seconds,
						// covering the period while the link settles.
						HomeScreen.mTaskHandler.sendEmptyMessage(1);

						HomeScreen.mTaskHandler.sendEmptyMessageDelayed(1, 3000);
						HomeScreen.mTaskHandler.sendEmptyMessageDelayed(1, 6000);
						HomeScreen.mTaskHandler.sendEmptyMessageDelayed(1, 9000);
						HomeScreen.mTaskHandler
								.sendEmptyMessageDelayed(1, 12000);
					}

					Intent intentService = new Intent(context,
							SendDataToServerService.class);
					context.startService(intentService);
				}

			} else {
				// Reads the flag through HomeScreen's static session field rather than the local
				// smsp. Any exception in this stage is swallowed below.
				if (HomeScreen.smsp.getSpIsTeacherConnected()) {
					if (HomeScreen.mTaskHandler != null) {
						HomeScreen.mTaskHandler.sendEmptyMessage(227);
					}
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * To make a disconnect
	 */
	private void makeAsDisconnect() {
		// The half-second delay leaves a window in which removeMakeAsDisconnect can withdraw the
		// message once a match is confirmed.
		if (HomeScreen.mTaskHandler != null) {
			HomeScreen.mTaskHandler.sendEmptyMessageDelayed(218, 500);
		}
	}

	/**
	 * To remove make a disconnect
	 */
	private void removeMakeAsDisconnect() {
		if (HomeScreen.mTaskHandler != null) {

			// Removes every queued 218, including those queued by earlier broadcasts.
			HomeScreen.mTaskHandler.removeMessages(218);
		}
	}

	/**
	 * Tries to join the stored network. It returns early when the current SSID, without its
	 * quotes, already matches case-insensitively. Otherwise it configures the first scan result
	 * whose SSID matches exactly.
	 */
	public void connectionProperties(String ssid, String password,
			WifiManager wifiManager) {
		WifiConfiguration wifiConfig = new WifiConfiguration();

		String ssidAvail = wifiManager.getConnectionInfo().getSSID();

		if (ssid != null && ssidAvail != null) {
			if (ssid.equalsIgnoreCase(ssidAvail.contains("\"") ? ssidAvail
					.replace("\"", "") : ssidAvail)) {
				removeMakeAsDisconnect();
				return;
			}
		}

		// startScan only requests a scan, so this list can come from an earlier one; if the
		// network is not in it, nothing is added.
		List<ScanResult> scanList = wifiManager.getScanResults();
		if (scanList != null) {
			for (ScanResult scanResult : scanList) {
				// Unlike the check above, this comparison is case-sensitive and unquoted, and the
				// break below stops at the first matching access point.
				if (scanResult.SSID.equals(ssid)) {
					String security = getScanResultSecurity(scanResult);

					if (security.equalsIgnoreCase("OPEN")) {

						wifiConfig.SSID = "\"" + ssid + "\"";
						wifiConfig.allowedKeyManagement
								.set(WifiConfiguration.KeyMgmt.NONE);

						int res = wifiManager.addNetwork(wifiConfig);
						Log.d(TAG, "# add Network returned " + res);
						boolean b = wifiManager.enableNetwork(res, true);
						Log.d(TAG, "# enableNetwork returned " + b);
						wifiManager.setWifiEnabled(true);
					} else if (security.equalsIgnoreCase("WEP")) {

						wifiConfig.SSID = "\"" + ssid + "\"";
						// The password goes into key slot 0, which wepTxKeyIndex selects for
						// transmit.
						wifiConfig.wepKeys[0] = "\"" + password + "\"";
						wifiConfig.wepTxKeyIndex = 0;
						wifiConfig.allowedKeyManagement
								.set(WifiConfiguration.KeyMgmt.NONE);
						wifiConfig.allowedGroupCiphers
								.set(WifiConfiguration.GroupCipher.WEP40);

						int res = wifiManager.addNetwork(wifiConfig);
						Log.d(TAG, "### 1 ### add Network returned " + res);
						boolean b = wifiManager.enableNetwork(res, true);
						Log.d(TAG, "# enableNetwork returned " + b);

						wifiManager.setWifiEnabled(true);
					} else {

						// Any PSK or EAP result is configured as WPA/WPA2 personal with both TKIP
						// and CCMP allowed.
						wifiConfig.SSID = "\"" + ssid + "\"";
						wifiConfig.preSharedKey = "\"" + password + "\"";
						wifiConfig.hiddenSSID = true;
						wifiConfig.allowedGroupCiphers
								.set(WifiConfiguration.GroupCipher.TKIP);
						wifiConfig.allowedGroupCiphers
								.set(WifiConfiguration.GroupCipher.CCMP);
						wifiConfig.allowedKeyManagement
								.set(WifiConfiguration.KeyMgmt.WPA_PSK);

						wifiConfig.allowedPairwiseCiphers
								.set(WifiConfiguration.PairwiseCipher.TKIP);
						wifiConfig.allowedPairwiseCiphers
								.set(WifiConfiguration.PairwiseCipher.CCMP);
						wifiConfig.allowedProtocols
								.set(WifiConfiguration.Protocol.RSN);
						wifiConfig.allowedProtocols
								.set(WifiConfiguration.Protocol.WPA);

						int updateNetwork = wifiManager.addNetwork(wifiConfig);
						wifiManager.enableNetwork(updateNetwork, true);
						boolean isChanging = wifiManager.saveConfiguration();
						// Only this branch reports the outcome through the handler: success needs
						// a valid network id (not -1) and a saved configuration.
						if (updateNetwork != -1 && isChanging) {
							Log.d(TAG, "### Change happen");
							removeMakeAsDisconnect();
						} else {
							makeAsDisconnect();
							Log.d(TAG, "*** Change NOT happen");
						}
						wifiManager.setWifiEnabled(true);
					}

					break;
				}
			}
		}
	}

	/**
	 * To get the particular security type from the scan result's capabilities
	 * 
	 * @param scanResult
	 * @return type of Security
	 */
	private String getScanResultSecurity(ScanResult scanResult) {
		Log.i(TAG, "* getScanResultSecurity");
		final String cap = scanResult.capabilities;
		// Checked from last to first, so EAP wins over PSK and PSK over WEP. For example,
		// "[WPA2-PSK-CCMP][ESS]" gives PSK, "[WEP][ESS]" gives WEP, and "[ESS]" falls through to
		// OPEN.
		final String[] securityModes = { "WEP", "PSK", "EAP" };
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
		return "OPEN";
	}

}
