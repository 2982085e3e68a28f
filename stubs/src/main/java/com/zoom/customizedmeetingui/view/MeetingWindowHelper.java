// Stand-in for the Zoom meeting UI's floating window (the Zoom SDK is not served here).
package com.zoom.customizedmeetingui.view;

public class MeetingWindowHelper {

	private static final MeetingWindowHelper INSTANCE = new MeetingWindowHelper();
	private boolean hidden;

	public static MeetingWindowHelper getInstance() {
		return INSTANCE;
	}

	public void hiddenMeetingWindow(boolean hide) {
		hidden = hide;
	}
}
