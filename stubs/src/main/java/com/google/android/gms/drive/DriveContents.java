// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

public interface DriveContents {
	ParcelFileDescriptor getParcelFileDescriptor();
}
