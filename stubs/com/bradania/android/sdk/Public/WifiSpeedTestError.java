// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * An error of a WiFi test; id 0 is a warning that does not end the test.
 */
public class WifiSpeedTestError {
    private final int errorID;
    private final String message;

    public WifiSpeedTestError(int errorID, String message) {
        this.errorID = errorID;
        this.message = message;
    }

    public int getErrorID() {
        return errorID;
    }

    public String getMessage() {
        return message;
    }
}
