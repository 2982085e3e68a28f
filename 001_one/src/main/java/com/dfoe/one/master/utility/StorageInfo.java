package com.dfoe.one.master.utility;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the device's storage, checked before large downloads.
 */
public class StorageInfo {

	public long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
