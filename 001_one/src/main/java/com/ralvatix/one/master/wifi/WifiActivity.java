/*
 * Connects the device to a target Wi-Fi network whose SSID and password come from the launching
 * intent, or from the last-connected values kept in SessionManager. When the network can't be
 * found or the intent forces it, the activity shows a dialog listing scanned access points, and
 * the user can pick one and type a password. A WifiReceiver, registered for scan, Wi-Fi state,
 * supplicant and connectivity broadcasts, rebuilds the accessPoints list behind
 * MyAccessPointAdapter and drives the status texts. Connection requests go through
 * connectionProperties, which checks location permission, and then through connectAndScanWifi,
 * which finds the SSID in the scan results and adds and enables a configuration for it. Results
 * are also written to HomeScreen's static room label and wait dialog, and the activity finishes
 * once connectivity arrives after a matched SSID, or when the picker dialog is dismissed.
 */
package com.ralvatix.one.master.wifi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.DfoeCustomDialog;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class WifiActivity extends Activity {
    public String TAG = "WifiActivity";
    private WifiManager wifiManager;
    private WifiReceiver receiverWifi;
    private IntentFilter intentFilter;
    private TextView mainText;
    private Button connect;
    /**
     * Last scan results read by WifiReceiver to rebuild accessPoints on each
     * SCAN_RESULTS_AVAILABLE_ACTION broadcast.
     */
    private List<ScanResult> wifiList;
    /**
     * Scan results that connectAndScanWifi searches for the target SSID.
     */
    private List<ScanResult> scanResultList;
    /**
     * Backing list for MyAccessPointAdapter. It is cleared and refilled on each scan-results
     * broadcast, and setStatus rewrites the status of entries whose SSID matches the
     * last-connected SSID.
     */
    private List<AccessPoints> accessPoints;
    private LayoutInflater inflater;
    private MyAccessPointAdapter myAdapter;
    private ListView listView;
    private Dialog warningDialog;
    /**
     * Set true once connectAndScanWifi has found the target SSID and issued the connection. The
     * receiver then dismisses the dialog and finishes the activity on the next connectivity
     * broadcast.
     */
    private boolean flag = false;
    private boolean enabledflag = true;
    /**
     * True while a connection requested from a button is pending. It lets an IDLE supplicant state
     * be reported once as an authentication problem, and lets connectivity broadcasts mark the
     * entry as connected.
     */
    private boolean connectpress = false;
    private EditText editTextPassword;
    private Dialog dialog;
    private Dialog mainDialog;
    /**
     * Access point shown in the latest password dialog. Its SSID and capabilities are used by that
     * dialog's connect button.
     */
    private AccessPoints current;
    /**
     * Launch mode flags read from intent extras; they pick between connecting directly, enabling
     * Wi-Fi first, or showing the picker.
     */
    private boolean fromEnableClassRoom = false;
    private boolean fromAutoEnableClassRoom = false;
    private boolean fromForceEnableClassRoom = false;
    private SessionManager spf;
    private WifiInfo activeWifi;
    /**
     * Result code from the "Resultcode" extra, defaulting to 102. It is set as the activity result
     * both at creation and in onDestroy.
     */
    private int resultcode;
    private WifiConfiguration wifiConfiguration;
    /**
     * Target network credentials. They start as the intent extras, are overwritten by every
     * connectAndScanWifi call, and are persisted by settingHomeScreenName.
     */
    private String wifiSsid;
    private String wifiPswd;
    private MasterDB masterDB;
    public boolean isWiFiConnected = false;
    /**
     * Counts delayed retries made while the SSID is missing from the scan results. With misses at
     * counts 0, 1 and 2, a retry is scheduled each time; at 3 the check attemptToConnect > 2 gives
     * up and resets it, so there are three retries before the error.
     */
    private int attemptToConnect = 0;
    /**
     * Connect button of the list dialog; it retries the SSID and password stored as last
     * connected.
     */
    public View.OnClickListener connectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Set before connecting, so that supplicant and connectivity states that follow are
            // attributed to this button press.
            connectpress = true;
            try {
                connectionProperties(spf.getSpSsidLastConnected(), spf.getSpPasswordLastConnected());
            } catch (Exception io) {
                io.printStackTrace();
            }
            setStatus("Verifying the password, Please wait..");
        }
    };
    /**
     * Created on the main thread in onCreate. Background threads post UI work through it, and it
     * also delays retries.
     */
    private Handler handler;
    /**
     * Kept so that onRequestPermissionsResult can resume the same connection after the user grants
     * location access.
     */
    private String selectedWifiSsid="";
    private String selectedWifiPswd="";

    /**
     * Sets up the window, reads the launch extras, registers the receiver and builds the list
     * dialog, then either connects at once, enables Wi-Fi first, or shows the picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The landscape lock is requested only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        spf = SessionManager.getInstance(this);
        // When the session's Mdm value equals "Y", ignoring case, the activity may show over the
        // lock screen.
        if (spf.getSpMdm().equalsIgnoreCase("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        handler = new Handler();
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        // If the database can't be opened, the early return skips all setup below, so receiverWifi
        // and mainDialog stay null; onDestroy checks both for null.
        try {
            masterDB = MasterDB.getInstance(WifiActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WifiActivity.this, "Error while accessing database", Toast.LENGTH_SHORT).show();
            return;
        }
        wifiConfiguration = new WifiConfiguration();
        Intent fromCabinChecking = getIntent();
        fromEnableClassRoom = fromCabinChecking.getBooleanExtra("fromEnableClassRoom", false);
        fromAutoEnableClassRoom = fromCabinChecking.getBooleanExtra("fromAutoEnableClassRoom", false);
        fromForceEnableClassRoom = fromCabinChecking.getBooleanExtra("fromForceEnableClassRoom", false);
        // The result is set right away so the caller receives it even if the activity finishes
        // during setup.
        resultcode = fromCabinChecking.getExtras().getInt("Resultcode", 102);
        setResult(resultcode);
        wifiSsid = fromCabinChecking.getStringExtra("ssid");
        wifiPswd = fromCabinChecking.getStringExtra("password");
        Log.i("WIFI Activity", ":" + fromForceEnableClassRoom);
        // WifiManager is taken from the application context rather than the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        receiverWifi = new WifiReceiver();
        // Intents to be filtered while registering receivers
        intentFilter = new IntentFilter();
        // Each of these actions is handled by its own branch in WifiReceiver.onReceive.
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Register for Broadcast receiver to set up initial variables
        registerReceiver(receiverWifi, intentFilter);
        // Custom dialog for some minimum operations
        mainDialog = new DfoeCustomDialog(this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        mainDialog.setContentView(R.layout.checkupdates);
        mainDialog.setCanceledOnTouchOutside(true);
        mainDialog.setCancelable(true);
        // The dialog width is the screen width minus 300 pixels; for example, a display 1280
        // pixels wide gives a dialog width of 980.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = mainDialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels - 300;
        mainDialog.getWindow().setAttributes(lp);
        accessPoints = new ArrayList<AccessPoints>();
        listView = (ListView) mainDialog.findViewById(R.id.devices);
        mainText = (TextView) mainDialog.findViewById(R.id.text);
        mainText.setText("Listener registered");
        connect = (Button) mainDialog.findViewById(R.id.connect);
        connect.setOnClickListener(connectClick);
        if (spf.getSpMdm().equalsIgnoreCase("Y")) {
            mainDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // In forced mode the picker is shown unless a teacher is already connected. In every other
        // mode the intent credentials are tried immediately.
        if (fromForceEnableClassRoom) {
            if (!spf.getSpIsTeacherConnected()) {
                mainDialog.show();
                mainDialog.setCanceledOnTouchOutside(true);
            }
        } else {
            try {
                connectionProperties(wifiSsid, wifiPswd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fromAutoEnableClassRoom) {
            if (!wifiManager.isWifiEnabled()) {
                // Enabling Wi-Fi is asynchronous, so a background thread polls the state once per
                // second until it is enabled. It then posts the connection to the main thread,
                // because connectionProperties shows toasts and dialogs.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            wifiManager.setWifiEnabled(true);
                            while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                                Thread.sleep(1000);
                            }
                            Log.i(TAG, String.valueOf(wifiManager.getWifiState()));
                            Log.i(TAG, "ssid " + wifiSsid);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    connectionProperties(wifiSsid, wifiPswd);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();

            } else {
                try {
                    connectionProperties(wifiSsid, wifiPswd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fromForceEnableClassRoom) {
            // In forced mode, Wi-Fi is switched on so that the receiver's WIFI_STATE_ENABLED
            // branch starts a scan that fills the list.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            lp.width = (int) metrics.widthPixels - 300;
            mainDialog.getWindow().setAttributes(lp);
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Dismissing or cancelling the picker ends the activity in forced mode.
            mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    finish();
                }
            });
            mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    finish();
                }
            });
            // Each row's tag holds its AccessPoints object, set in MyAccessPointAdapter.getView,
            // so a tap opens the password dialog for that network.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    createPasswordDialog((AccessPoints) view.getTag());
                }
            });
        }
        // Stores the current credentials and updates HomeScreen's room label.
        settingHomeScreenName();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the retry counter, unregisters the receiver and dismisses the list dialog so its
     * window is not left attached, then sets the result once more.
     */
    @Override
    public void onDestroy() {
        attemptToConnect = 0;
        // Unregistering a receiver that is not registered throws, which can happen after onStop
        // has already unregistered it, so the call is wrapped.
        try {
            if (receiverWifi != null) {
                unregisterReceiver(receiverWifi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mainDialog != null) {
                mainDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(resultcode);
        super.onDestroy();
    }

    /**
     * Registers the receiver again, because onStop unregistered it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (receiverWifi != null) {
            registerReceiver(receiverWifi, intentFilter);
        }
    }

    /**
     * Broadcasts are not received while the activity is stopped; an exception from a second
     * unregister is caught.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(receiverWifi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a supplicant DetailedState to status text, shown both in the dialog header and on the
     * list entry for the last-connected SSID. States without a branch, and null, change nothing.
     */
    public void changeState(DetailedState state) {
        if (state != null) {
            if (state == DetailedState.CONNECTING) {
                if (mainText != null) {
                    mainText.setText("WiFi Connecting...");
                }
                setStatus("WiFi Connecting...");
            } else if (state == DetailedState.OBTAINING_IPADDR) {
                setStatus("WiFi obtaining ip address");
            } else if (state == DetailedState.CONNECTED) {
                if (mainText != null) {
                    mainText.setText("WiFi Connected.");
                }
                setStatus("WiFi Connected.");
                String contDssid = wifiManager.getConnectionInfo().getSSID();
                if (contDssid.contains("\""))
                    contDssid.replace("\"", "");
            } else if (state == DetailedState.AUTHENTICATING) {
                setStatus("WiFi authenticating..");
            } else if (state == DetailedState.IDLE) {
                // After a button press, IDLE is reported as an authentication problem. setStatus
                // then reopens the password dialog, and connectpress is cleared so this happens
                // once per press.
                if (connectpress) {
                    setStatus("WiFi authentication problem.");
                    connectpress = false;
                } else {
                    if (mainText != null) {
                        mainText.setText("WiFi enabled");
                    }
                }
            }
        }
    }

    /**
     * Builds the password dialog for one access point. It shows the SSID, a strength label and the
     * capabilities, and pre-fills the stored password when the SSID matches the last-connected
     * one, ignoring case.
     */
    private void createPasswordDialog(AccessPoints accessPoint) {
        current = accessPoint;
        if (mainText != null) {
            if (wifiManager.isWifiEnabled()) {
                mainText.setText("WiFi enabled.");
                Log.d(TAG, "Wifi Enabled in Teacher Master");
            } else {
                mainText.setText("WiFi disabled.");
                Log.d("Wifi Disabled", "");
            }
        }
        dialog = new DfoeCustomDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        dialog.setContentView(R.layout.setpassword);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus 325 pixels.
        lp.width = (int) (width - 325);
        dialog.getWindow().setAttributes(lp);
        TextView ssidText = (TextView) dialog.findViewById(R.id.ssid);
        int level = current.getLevel();
        ssidText.setText(current.getSsid());
        TextView strength = (TextView) dialog.findViewById(R.id.strength);
        // The level is in dBm. From 0 down to -50 is Excellent; below -50 and above -75 is Good;
        // anything else is Fair, including -75 and positive values. For example, -60 gives Good.
        if (level <= 0 && level >= -50) {
            strength.setText("Excellent");
        } else if (level < -50 && level > -75) {
            strength.setText("Good");
        } else {
            strength.setText("Fair");
        }
        TextView security = (TextView) dialog.findViewById(R.id.security);
        security.setText(current.getCapabilities());
        editTextPassword = (EditText) dialog.findViewById(R.id.password);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        if (spf.getSpSsidLastConnected().equalsIgnoreCase(current.getSsid())) {
            editTextPassword.setText(spf.getSpPasswordLastConnected());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button connectButton = (Button) dialog.findViewById(R.id.connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new SSID and password are saved before setStatus runs, so setStatus finds
                // and marks this network's entry.
                final String password = editTextPassword.getText().toString();
                try {
                    connectionProperties(current.getSsid(), password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                spf.putSpLastConnectedSsidPwdType(current.getSsid(), password, current.getCapabilities());
                connectpress = true;
                dialog.dismiss();
                Log.d(TAG, "Verfiying the password, Please wait..");
                setStatus("Verifying the password, Please wait..");
            }
        });
        // When a teacher is connected the dialog is built but not shown; current is still updated.
        if (!spf.getSpIsTeacherConnected()) {
            dialog.show();
        }
    }

    /**
     * Sets the status on every entry whose SSID exactly equals the last-connected SSID. For the
     * authentication-problem text, it opens a password dialog for each such entry. With an empty
     * list, only the adapter refresh runs.
     */
    public void setStatus(String string) {
        String connectedSsid = spf.getSpSsidLastConnected();
        for (int i = 0; i < accessPoints.size(); i++) {
            if (connectedSsid != null && accessPoints.get(i).getSsid().equals(connectedSsid)) {
                accessPoints.get(i).setStatus(string);
                if (string.equalsIgnoreCase("WiFi authentication problem.")) {
                    createPasswordDialog(accessPoints.get(i));
                }
            }
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    // Continues connecting once all requested location permissions are granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes with the remembered SSID and password only when no result in grantResults is a
        // denial; a single denial returns without connecting.
        if (requestCode == 74565) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            connectAndScanWifi(selectedWifiSsid,selectedWifiPswd);
        }
    }

    /**
     * Remembers the credentials first, so the permission callback can resume with them. When
     * Utilities.isAndroidVersionAboveM() is true and coarse location is not granted, it asks for
     * coarse and fine location; otherwise it connects at once. Exceptions are swallowed.
     */
    public void connectionProperties(final String ssid, final String password) {
        try {
            selectedWifiSsid=ssid;
            selectedWifiPswd=password;
            if (Utilities.isAndroidVersionAboveM()) {
                if (WifiActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 74565);
                } else
                    connectAndScanWifi(ssid,password);
            } else
                connectAndScanWifi(ssid,password);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a scan, returns early if the device is already on the target SSID, and otherwise
     * looks for the SSID in the scan results. A match builds and enables a configuration; a miss
     * retries or shows the picker.
     */
    private void connectAndScanWifi(final String ssid, final String password) {
        try {
            wifiSsid = ssid;
            wifiPswd = password;
            // startScan only requests a new scan; getScanResults below reads the results the
            // system already holds.
            wifiManager.startScan();
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // getSSID can return the name wrapped in double quotes, so the quotes are stripped
            // before a case-insensitive comparison. A match updates the label and finishes without
            // reconnecting.
            String connectedSsid = wifiManager.getConnectionInfo().getSSID();
            if (this.wifiSsid != null) {
                if (connectedSsid != null) {
                    if (connectedSsid.contains("\"")) {
                        connectedSsid = connectedSsid.replace("\"", "");
                    }
                    if (this.wifiSsid.equalsIgnoreCase(connectedSsid)) {
                        settingHomeScreenName();
                        finish();
                        return;
                    }
                }
            }
            Log.d(TAG, "# password ****");
            scanResultList = wifiManager.getScanResults();

            if (scanResultList != null) {
                // i counts the results examined and is reset to 0 on a match, so i == size below
                // means the SSID was not found. For example, 5 results with no match leave i at 5;
                // an empty list gives 0 == 0, which also counts as not found.
                int i = 0;
                for (ScanResult result : scanResultList) {
                    ++i;
                    // The SSID match here is exact and case-sensitive, unlike the
                    // already-connected check above.
                    if (result.SSID.equals(this.wifiSsid)) {
                        boolean val;
                        int networkId1;
                        Toast toast = Toast.makeText(this, "Please wait.. " + "\n Connecting to access point : " + this.wifiSsid, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // An EAP result matches none of the branches below, so no configuration is
                        // added, yet the steps after the branches still run.
                        String eapType = getScanResultSecurity(result);
                        if (eapType.equalsIgnoreCase("OPEN")) {
                            // WifiConfiguration expects SSIDs and ASCII keys wrapped in double
                            // quotes.
                            wifiConfig.SSID = "\"" + this.wifiSsid + "\"";
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            int networkId = wifiManager.addNetwork(wifiConfig);
                            Log.d(TAG, "# add Network returned " + networkId);
                            this.isWiFiConnected = wifiManager.enableNetwork(networkId, true);
                            Log.d(TAG, "# enableNetwork returned " + this.isWiFiConnected);
                            wifiManager.setWifiEnabled(true);
                        } else if (eapType.equalsIgnoreCase("WEP")) {
                            wifiConfig.SSID = "\"" + this.wifiSsid + "\"";
                            // The password is used as a quoted ASCII WEP key at index 0, which is
                            // also the transmit key.
                            wifiConfig.wepKeys[0] = "\"" + this.wifiPswd + "\"";
                            wifiConfig.wepTxKeyIndex = 0;
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            networkId1 = wifiManager.addNetwork(wifiConfig);
                            Log.d(TAG, "### 1 ### add Network returned " + networkId1);
                            this.isWiFiConnected = wifiManager.enableNetwork(networkId1, true);
                            Log.d(TAG, "# enableNetwork returned " + this.isWiFiConnected);
                            wifiManager.setWifiEnabled(true);
                        } else if (eapType.equalsIgnoreCase("PSK")) {
                            // Allows both WPA and RSN with TKIP or CCMP ciphers. hiddenSSID is
                            // set, and the password is the quoted pre-shared key.
                            wifiConfig.SSID = "\"" + this.wifiSsid + "\"";
                            wifiConfig.preSharedKey = "\"" + this.wifiPswd + "\"";
                            wifiConfig.hiddenSSID = true;
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            wifiConfig.priority = 99999;
                            networkId1 = wifiManager.addNetwork(wifiConfig);
                            Log.d(TAG, "### 2 ### add Network returned " + networkId1);
                            val = wifiManager.enableNetwork(networkId1, true);
                            // val is overwritten, so the log below reflects addNetwork's id and
                            // the saveConfiguration result, not enableNetwork.
                            val = wifiManager.saveConfiguration();
                            if (networkId1 != -1 && val) {
                                Log.d(TAG, "### Change happen");
                            } else
                                Log.d(TAG, "*** Change NOT happen");
                        }
                        // Setting flag lets the receiver finish the activity when connectivity
                        // arrives; the label is updated and HomeScreen's wait dialog is closed.
                        wifiManager.setWifiEnabled(true);
                        flag = true;
                        settingHomeScreenName();
                        closeHomeScreenDialog();
                        i = 0;
                        break;
                    }
                }
                if (i == scanResultList.size()) {
                    if (this.wifiSsid != null) {
                        // Gives up after three retries, or at once when a teacher is connected. It
                        // shows an error toast with a coloured background, resets the label, and
                        // shows the picker unless a teacher is connected.
                        if (attemptToConnect > 2 || spf.getSpIsTeacherConnected()) {
                            attemptToConnect = 0;
                            Toast toast = Toast.makeText(this, "Classroom Access Point " + this.wifiSsid + " is not available", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            View view = toast.getView();
                            view.setBackgroundColor(0xffFF0000);
                            toast.show();
                            if(HomeScreen.textViewClassConnected!=null){
                                HomeScreen.textViewClassConnected.setText("Choose room");
                            }
                            if (mainDialog != null && !mainDialog.isShowing()) {
                                if (!spf.getSpIsTeacherConnected()) {
                                    mainDialog.show();
                                    mainDialog.setCanceledOnTouchOutside(true);
                                }
                            }
                        } else {
                            // Retries after 2000 ms. If Wi-Fi is off, a background thread enables
                            // it and polls once per second before calling connectionProperties
                            // again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(WifiActivity.this, "Retrying to connect: " + wifiSsid, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    if (!wifiManager.isWifiEnabled()) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    wifiManager.setWifiEnabled(true);
                                                    int state = wifiManager.getWifiState();
                                                    while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                                                        Thread.sleep(1000);
                                                        Log.i("HomeScreen", getName()
                                                                + "Thread:Wifi:Enabling..");
                                                    }
                                                    connectionProperties(wifiSsid, wifiPswd);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }.start();
                                    } else {
                                        try {
                                            connectionProperties(wifiSsid, wifiPswd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return;
                                }
                            }, 2000);
                            // Incremented right after scheduling, so the next miss compares
                            // against the updated count.
                            attemptToConnect++;
                        }
                    }
                    // The not-found path also sizes the picker and sets its listeners.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    WindowManager.LayoutParams lp = mainDialog.getWindow().getAttributes();
                    lp.width = (int) metrics.widthPixels - 300;
                    mainDialog.getWindow().setAttributes(lp);
                    // Replaces the dismiss and cancel listeners set in onCreate. A cancel still
                    // dismisses the dialog, so the dismiss listener finishes the activity either
                    // way.
                    mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

                    mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            createPasswordDialog((AccessPoints) view.getTag());
                        }
                    });
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Persists wifiSsid and wifiPswd, then sets HomeScreen's label. A non-empty room name from the
     * database wins; otherwise the SSID is shown, and "Choose room" when nothing fits.
     */
    private void settingHomeScreenName() {
        spf.putSsidPwd(wifiSsid, wifiPswd);
        String roomName = masterDB.getRoomNameForSsid(wifiSsid);
        if(HomeScreen.textViewClassConnected!=null) {
            if (roomName != null) {
                if (roomName.length() > 0) {
                    HomeScreen.textViewClassConnected.setText("" + roomName);
                } else {
                    // When the room name is an empty string, any non-null SSID is shown, even an
                    // empty one.
                    if (wifiSsid != null) {
                        HomeScreen.textViewClassConnected.setText("" + wifiSsid);
                    } else {
                        HomeScreen.textViewClassConnected.setText("Choose room");
                    }
                }
            } else {
                if (wifiSsid != null) {
                    // When no room name exists, the SSID must be non-empty and must not equal "0x"
                    // (ignoring case); for example, an SSID of "0x" shows "Choose room".
                    if (wifiSsid.length() > 0 && !wifiSsid.equalsIgnoreCase("0x")) {
                        HomeScreen.textViewClassConnected.setText("" + wifiSsid);
                    } else {
                        HomeScreen.textViewClassConnected.setText("Choose room");
                    }
                } else {
                    HomeScreen.textViewClassConnected.setText("Choose room");
                }
            }
        }
    }

    /**
     * Dismisses HomeScreen's static wait dialog only if it exists and is showing.
     */
    private void closeHomeScreenDialog() {
        if(HomeScreen.mDfoeWaitDialog!=null && HomeScreen.mDfoeWaitDialog.isShowing()){
            HomeScreen.mDfoeWaitDialog.dismiss();
        }
    }

    /**
     * Checks the capabilities string for "EAP", then "PSK", then "WEP", and returns the first one
     * it contains, or "OPEN" when none match. For example, "[WPA2-PSK-CCMP][ESS]" gives PSK, and a
     * string containing both EAP and PSK gives EAP.
     */
    public String getScanResultSecurity(ScanResult scanResult) {
        Log.i(TAG, "* getScanResultSecurity");
        final String cap = scanResult.capabilities;
        final String[] securityModes = {"WEP", "PSK", "EAP"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return "OPEN";
    }

    /**
     * List adapter over accessPoints. A row whose status is "connected", ignoring case, is drawn
     * in a highlight colour and makes the connect button visible; other rows are white.
     */
    public class MyAccessPointAdapter extends BaseAdapter {

        public int getCount() {
            return accessPoints.size();
        }

        public Object getItem(int position) {
            return accessPoints.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused when the list passes one in; otherwise a new row is inflated.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_list, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            name.setText(accessPoints.get(position).getSsid());
            status.setText(accessPoints.get(position).getStatus());
            if (accessPoints.get(position).getStatus().equalsIgnoreCase("connected")) {
                name.setTextColor(Color.rgb(254, 132, 22));
                status.setTextColor(Color.rgb(254, 132, 22));
                if (connect != null) {
                    connect.setVisibility(View.VISIBLE);
                }
            } else {
                name.setTextColor(Color.rgb(255, 255, 255));
                status.setTextColor(Color.rgb(255, 255, 255));
            }

            // The tag lets item click listeners recover the AccessPoints object for the tapped
            // row.
            convertView.setTag(accessPoints.get(position));
            return convertView;
        }
    }

    /**
     * Receives the five registered broadcasts and updates the list, the status texts and the
     * activity's lifetime.
     */
    class WifiReceiver extends BroadcastReceiver {

        // Handles scan results, WiFi state, supplicant state and connectivity changes
        public void onReceive(Context c, Intent intent) {
            // Rebuilds accessPoints from the latest results. Entries with an empty SSID are
            // skipped, and an entry is marked Connected when its SSID equals the current
            // connection SSID with quotes removed.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                accessPoints.clear();
                wifiList = wifiManager.getScanResults();
                activeWifi = wifiManager.getConnectionInfo();
                // An empty scan shows a toast and dismisses the picker; in forced mode, its
                // dismiss listener then finishes the activity.
                if (wifiList.size() == 0) {
                    Toast toast = Toast.makeText(WifiActivity.this, "No access points are available", Toast.LENGTH_LONG);
                    toast.show();
                    if (mainDialog != null) {
                        mainDialog.dismiss();
                    }
                }
                for (int i = 0; i < wifiList.size(); i++) {
                    AccessPoints ap = new AccessPoints();
                    ScanResult result = wifiList.get(i);
                    if (!result.SSID.equalsIgnoreCase("")) {
                        ap.setSsid(result.SSID);
                        ap.setBssid(result.BSSID);
                        ap.setCapabilites(result.capabilities);
                        ap.setFrequency(result.frequency);
                        ap.setLevel(result.level);

                        if (activeWifi.getSSID() != null) {
                            if (activeWifi.getSSID().replaceAll("\"", "").equals(result.SSID)) {
                                ap.setStatus("Connected");
                            } else {
                                ap.setStatus("Not Connected");
                            }
                        } else {
                            ap.setStatus("Not Connected");
                        }
                        accessPoints.add(ap);
                    }
                }
                // A new adapter is made for each scan, so the list view shows the rebuilt entries.
                myAdapter = new MyAccessPointAdapter();
                listView.setAdapter(myAdapter);
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The fallback value matches none of the cases below, so a missing extra changes
                // nothing.
                int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 4);
                switch (wifiStateExtra) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        if (mainText != null) {
                            mainText.setText("Enabling WiFi ...");
                        }
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        if (mainText != null) {
                            mainText.setText("WiFi enabled.");
                        }
                        // Starts a scan as soon as Wi-Fi is on, so the list fills with access
                        // points.
                        wifiManager.startScan();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        if (mainText != null) {
                            mainText.setText("WiFi disabling..");
                        }
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        if (mainText != null) {
                            mainText.setText("WiFi disabled.");
                        }
                        break;
                }
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // Converts the new supplicant state into a DetailedState for changeState.
                DetailedState state = WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
                changeState(state);
            }

            // This check is separate from the chain above and runs for every broadcast. It acts
            // only when connectivity exists and the launch mode is enable or auto.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    if (fromEnableClassRoom || fromAutoEnableClassRoom) {
                        if (connectpress) {
                            mainText.setText("WiFi Connected.");
                            setStatus("WiFi Connected.");
                            wifiManager.startScan();

                            String contDssid = wifiManager.getConnectionInfo().getSSID();
                            if (contDssid.contains("\""))
                                contDssid.replace("\"", "");
                        }
                        // flag is set only after connectAndScanWifi matched the SSID. The dialog
                        // is dismissed and nulled before finishing, so onDestroy and later
                        // broadcasts skip it.
                        if (flag) {
                            if (mainDialog != null) {
                                mainDialog.dismiss();
                                mainDialog = null;
                            }
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * On API 19 and above, reapplies sticky immersive fullscreen on every focus change. On focus
     * loss, it broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to ask system dialogs to close.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Focus debug", "Focus changed !");
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
        if (hasFocus == false) {
            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
