// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * Callbacks of a WiFi test, on the main thread, in this order: onTestStarted, onPingStarted,
 * onPingFinished, onTestProgress..., onTestFinished. A failure gives onTestFatalError with a
 * non-zero error id instead. Speeds are Mbit/s, data sizes megabytes.
 */
public interface WifiSpeedTestListener {
    void onTestStarted();

    void onPingStarted();

    void onPingFinished(int ping);

    void onTestProgress(int percent, double speed, double transferredMB);

    void onTestFinished(WifiSpeedTestResult result);

    void onTestWarning(WifiSpeedTestError error);

    void onTestFatalError(WifiSpeedTestError error);

    void onTestInterrupted(WifiSpeedTestError error);
}
