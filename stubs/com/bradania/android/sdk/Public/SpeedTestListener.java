// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * Callbacks of an Internet test, on the main thread, in this order: onTestStarted,
 * onFindingBestServerStarted, onPingStarted, onPingFinished, onDownloadTestStarted,
 * onDownloadTestProgress..., onDownloadTestFinished, onUploadTestStarted, onUploadTestProgress...,
 * onUploadTestFinished, onTestFinished. An unreachable server gives onFetchServerFailed instead of
 * onPingStarted; a failure later gives onTestFatalError. Speeds are Mbit/s, data sizes megabytes.
 */
public interface SpeedTestListener {
    void onTestStarted();

    void onFindingBestServerStarted();

    void onFetchServerFailed(Integer code);

    void onPingStarted();

    void onPingFinished(int ping, int jitter);

    void onDownloadTestStarted();

    void onDownloadTestProgress(int percent, double speed, double transferredMB);

    void onDownloadTestFinished(double downloadSpeed);

    void onUploadTestStarted();

    void onUploadTestProgress(int percent, double speed, double transferredMB);

    void onUploadTestFinished(double uploadSpeed);

    void onTestFinished(SpeedTestResult result);

    void onTestWarning(String errorMessage);

    void onTestFatalError(String errorMessage);

    void onTestInterrupted(String errorMessage);
}
