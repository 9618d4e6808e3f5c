/*
 * Forwards the SDK's internet speed test callbacks to the controller, switching its test type as
 * each phase begins so that progress lands in the right series and text. A test start resets the
 * timers, clears the graphs and shows the dialog. Completion, a failed server fetch, a fatal error
 * and an interruption each go to onInternetTestFinished, with an empty message for success and a
 * null result otherwise.
 */
package app.speedtest;

import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestResult;

public class SpeedTestEventHandler implements SpeedTestListener {

    private SpeedTestController controller;


    public SpeedTestEventHandler(SpeedTestController controller) {
        this.controller = controller;
    }

    @Override
    public void onTestStarted() {
        log("Internet Test Started");
        // The type is set first because prepareGraphs and startTest both branch on it; INTERNET
        // clears both the download and upload series.
        controller.setTestType(TestType.INTERNET);
        this.controller.resetTimers();
        this.controller.prepareGraphs();
        this.controller.startTest();
    }

    @Override
    public void onPingStarted() {
        log("Internet Ping Started");
        controller.onPingStarted();
    }

    @Override
    public void onDownloadTestStarted() {
        log("Download Test Started");
        // From here on, progress updates go to the download series and the download text.
        controller.setTestType(TestType.INTERNET_DOWN);
    }

    @Override
    public void onUploadTestStarted() {
        log("Upload Test Started");
        // Restarting the clock makes the upload curve begin again near zero seconds instead of
        // continuing the download timeline.
        controller.resetTimers();
        controller.setTestType(TestType.INTERNET_UP);
    }

    @Override
    public void onDownloadTestProgress(int percent, double speed, double client) {
        log("Download Test Progress: "+ percent +"% -> "+speed+" Mb/s" +
                "transferredMB " + client);
        controller.onProgress(percent, speed, client);
    }

    @Override
    public void onUploadTestProgress(int percent, double speed, double server) {
        log("Upload Test Progress: "+ percent +"% -> "+speed+" Mb/s" +
                "transferredMB " + server);
        controller.onProgress(percent, speed, server);
    }

    @Override
    public void onPingFinished(int ping, int jitter) {
        log("Ping Finished: "+ping +" ms");
        // Jitter is not passed on; only the ping reaches the speed meter.
        controller.onPingResult(ping);
    }

    @Override
    public void onDownloadTestFinished(double downloadSpeed) {
        log("Download Test Finished: "+downloadSpeed+ " Mb/s");
        controller.onDownloadFinished(downloadSpeed);
        log("Download Test exited");

    }

    @Override
    public void onUploadTestFinished(double uploadSpeed) {
        log("Upload Test Finished: " + uploadSpeed + " Mb/s");
        controller.onUploadFinished();
    }

    @Override
    public void onFetchServerFailed(Integer code) {
        log("Fetch Server Failed");
        controller.onInternetTestFinished(null, "Fetch Server Failed");

    }

    @Override
    public void onFindingBestServerStarted() {
        log("Finding best server");
        controller.onFindingServer();
    }

    @Override
    public void onTestFinished(SpeedTestResult speedTestResult) {
        log("Test Finished: "+speedTestResult.toString());
        // The empty message makes the controller store OK as the status and show the success
        // toast.
        controller.onInternetTestFinished(speedTestResult, "");
    }

    @Override
    public void onTestWarning(String errorMessage) {

    }

    @Override
    public void onTestFatalError(String errorMessage) {
        log("Test Fatal Error: " + errorMessage);
        controller.onInternetTestFinished(null, errorMessage);

    }

    @Override
    public void onTestInterrupted(String errorMessage) {
        log("Test Interrupted: " + errorMessage);
        controller.onInternetTestFinished(null, errorMessage);

    }

    private void log(String message) {
    }
}
