package com.ralvatix.one.steadystate.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that OneScommunicationService checks before it sets the lock PIN
 * (policies in res/xml/device_admin_sample).
 */
public class SteadyStateDeviceAdminReceiver extends DeviceAdminReceiver {

}
