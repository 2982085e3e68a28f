// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

	public static final Api<Api<?>> API = new Api<Api<?>>("Drive.API");
	public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
	public static final DriveApi DriveApi = new DriveApi();
}
