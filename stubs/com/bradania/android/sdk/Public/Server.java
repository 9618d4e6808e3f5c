// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver).
package com.bradania.android.sdk.Public;

/**
 * A speed-test server; its URL (e.g. "http://127.0.0.1:8080") overrides the system property
 * speedtest.server for the test it is passed to.
 */
public class Server {
    private final String url;

    public Server(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
