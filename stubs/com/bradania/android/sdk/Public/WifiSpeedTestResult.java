// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

import java.util.Locale;

/**
 * Result of a WiFi test: speed in Mbit/s, ping in ms, and the server's URL.
 */
public class WifiSpeedTestResult {
    private final String serverInfo;
    private final double speed;
    private final int ping;

    public WifiSpeedTestResult(String serverInfo, double speed, int ping) {
        this.serverInfo = serverInfo;
        this.speed = speed;
        this.ping = ping;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "server %s, speed %.2f Mbit/s, ping %d ms", serverInfo, speed, ping);
    }
}
