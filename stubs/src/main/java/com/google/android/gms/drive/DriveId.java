// Stand-in for Google Drive's Play services API (not served here; this device has no Play services
// and no Google account, so no client ever connects and no Drive file is reached).
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {

	private final String resourceId;

	public DriveId(String resourceId) {
		this.resourceId = resourceId;
	}

	public DriveFile asDriveFile() {
		return new DriveFile();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resourceId);
	}

	public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
		@Override
		public DriveId createFromParcel(Parcel in) {
			return new DriveId(in.readString());
		}

		@Override
		public DriveId[] newArray(int size) {
			return new DriveId[size];
		}
	};
}
