// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * Result of an Internet test: speeds in Mbit/s, ping in ms, and the server's URL.
 */
public class SpeedTestResult {
    private final String serverInfo;
    private final double downloadSpeed;
    private final double uploadSpeed;
    private final int ping;

    public SpeedTestResult(String serverInfo, double downloadSpeed, double uploadSpeed, int ping) {
        this.serverInfo = serverInfo;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.ping = ping;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public double getUploadSpeed() {
        return uploadSpeed;
    }

    public int getPing() {
        return ping;
    }
}
