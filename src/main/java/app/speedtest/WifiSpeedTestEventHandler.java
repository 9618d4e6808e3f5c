/*
 * Forwards the SDK's WiFi speed test callbacks to the controller. A start sets the WIFI type,
 * resets the timers, clears the WiFi series and shows the dialog, while progress and ping pass
 * straight through. Interruption, fatal errors and completion end the test through
 * onWifiTestFinished.
 */
package app.speedtest;

import com.bradania.android.sdk.Public.WifiSpeedTestError;
import com.bradania.android.sdk.Public.WifiSpeedTestListener;
import com.bradania.android.sdk.Public.WifiSpeedTestResult;

public class WifiSpeedTestEventHandler implements WifiSpeedTestListener {

    private SpeedTestController controller;


    public WifiSpeedTestEventHandler(SpeedTestController controller) {
        this.controller = controller;
    }

    @Override
    public void onTestStarted() {
        log("Wifi Test Started");
        controller.setTestType(TestType.WIFI);
        this.controller.resetTimers();
        this.controller.prepareGraphs();
        this.controller.startTest();
    }

    @Override
    public void onPingStarted() {
        log("Wifi Ping Started");
        controller.onPingStarted();
    }

    @Override
    public void onTestInterrupted(WifiSpeedTestError error) {
        log("Fatal Error onTestInterrupted: " + error.getMessage());
        // With a non-empty message, the saved record takes it as its status and no follow-up
        // internet test starts.
        controller.onWifiTestFinished(null, error.getMessage());
    }

    @Override
    public void onTestProgress(int percent, double downloadSpeed, double clientTraffic) {
        log("Test Progress: "+ percent +"% -> "+downloadSpeed+" Mb/s" +
                "transferredMB " + clientTraffic);
        // The same onProgress serves both testers; while the type is WIFI the points go into the
        // WiFi series.
        controller.onProgress(percent, downloadSpeed, clientTraffic);
    }


    @Override
    public void onPingFinished(int ping) {
        log("Ping Finished: "+ping + "ms");
        controller.onPingResult(ping);

    }


    @Override
    public void onTestWarning(WifiSpeedTestError error) {

    }

    @Override
    public void onTestFatalError(WifiSpeedTestError error) {
        // Errors with id 0 do not end the test
        if (error.getErrorID() != 0) {
            log("Fatal Error onTestFatalError: " + error.getMessage());
            controller.onWifiTestFinished(null, error.getMessage());
        }
    }

    @Override
    public void onTestFinished(WifiSpeedTestResult speedTestResult) {
        log("Test Finished: "+speedTestResult.toString());
        // The empty message marks success, which lets the controller start the internet test when
        // both tests were chosen.
        controller.onWifiTestFinished(speedTestResult, "");
    }
    private void log(String message) {
    }
}
