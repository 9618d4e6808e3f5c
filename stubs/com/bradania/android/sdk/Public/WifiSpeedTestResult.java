// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * Result of a WiFi test; the app reads none of its values.
 */
public class WifiSpeedTestResult {
}
