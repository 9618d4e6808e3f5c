// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * Options of a test; the stand-in has none to set (it always transfers 4 MB each way).
 */
public class SpeedTestOptions {
}
