// Stand-in for the Zoom SDK's entry type (not served here; no Zoom meeting runs on this device).
package us.zoom.sdk;

public class ZoomSDK {
}
