// Stand-in for the speed-test SDK (com.bradania.android.sdk), which no registry serves: it measures
// against the stand-in speed-test server (stubs/speedtestserver) with real, timed HTTP transfers.
package com.bradania.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.Public.SpeedTestResult;
import com.bradania.android.sdk.Public.WifiSpeedTestError;
import com.bradania.android.sdk.Public.WifiSpeedTestListener;
import com.bradania.android.sdk.Public.WifiSpeedTestResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BradaniaSDK {

    /**
     * Runs the tests on a background thread and calls the registered listener on the main thread.
     * The server is the system property "speedtest.server" (default http://127.0.0.1:8080), read at
     * each start, unless a Server with a URL is passed.
     */
    public static class SpeedTest {
        static final int TRANSFER_BYTES = 4 * 1024 * 1024;
        static final int CHUNK_BYTES = 64 * 1024;
        static final int PINGS = 5;

        private static SpeedTestListener listener;
        private static WifiSpeedTestListener wifiListener;

        public static void setSpeedTestListener(SpeedTestListener speedTestListener) {
            listener = speedTestListener;
        }

        public static void setWifiSpeedTestListener(WifiSpeedTestListener wifiSpeedTestListener) {
            wifiListener = wifiSpeedTestListener;
        }

        /**
         * Internet test: ping, then 4 MB download, then 4 MB upload.
         */
        public static void startTest(Context context, SpeedTestOptions options) {
            startTest(context, null, options);
        }

        public static void startTest(Context context, Server server, SpeedTestOptions options) {
            SpeedTestListener l = listener;
            String url = serverUrl(server);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                main.post(l::onTestStarted);
                main.post(l::onFindingBestServerStarted);
                int code;
                try {
                    code = get(url + "/ping");
                } catch (IOException e) {
                    code = -1;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    Integer failed = code;
                    main.post(() -> l.onFetchServerFailed(failed));
                    return;
                }
                try {
                    main.post(l::onPingStarted);
                    int[] ping = ping(url);
                    main.post(() -> l.onPingFinished(ping[0], ping[1]));
                    main.post(l::onDownloadTestStarted);
                    double down = download(url, (percent, speed, mb) -> main.post(() -> l.onDownloadTestProgress(percent, speed, mb)));
                    main.post(() -> l.onDownloadTestFinished(down));
                    main.post(l::onUploadTestStarted);
                    double up = upload(url, (percent, speed, mb) -> main.post(() -> l.onUploadTestProgress(percent, speed, mb)));
                    main.post(() -> l.onUploadTestFinished(up));
                    SpeedTestResult result = new SpeedTestResult(url, down, up, ping[0]);
                    main.post(() -> l.onTestFinished(result));
                } catch (IOException e) {
                    main.post(() -> l.onTestFatalError(message(e)));
                }
            }, "SpeedTest").start();
        }

        /**
         * WiFi test: ping, then 4 MB download.
         */
        public static void startWifiTest(Context context, SpeedTestOptions options) {
            WifiSpeedTestListener l = wifiListener;
            String url = serverUrl(null);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                main.post(l::onTestStarted);
                main.post(l::onPingStarted);
                try {
                    int[] ping = ping(url);
                    main.post(() -> l.onPingFinished(ping[0]));
                    download(url, (percent, mbit, mb) -> main.post(() -> l.onTestProgress(percent, mbit, mb)));
                    WifiSpeedTestResult result = new WifiSpeedTestResult();
                    main.post(() -> l.onTestFinished(result));
                } catch (IOException e) {
                    main.post(() -> l.onTestFatalError(new WifiSpeedTestError(1, message(e))));
                }
            }, "WifiSpeedTest").start();
        }

        private interface Progress {
            void report(int percent, double mbitPerSec, double megabytes);
        }

        private static String serverUrl(Server server) {
            if (server != null && server.getUrl() != null) {
                return server.getUrl();
            }
            return System.getProperty("speedtest.server", "http://127.0.0.1:8080");
        }

        private static String message(IOException e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }

        private static HttpURLConnection open(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            return connection;
        }

        private static void expectOk(HttpURLConnection connection) throws IOException {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server replied HTTP " + code + " to " + connection.getURL());
            }
        }

        /**
         * GET whose reply is read and dropped; gives the status code.
         */
        private static int get(String url) throws IOException {
            HttpURLConnection connection = open(url);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                connection.getInputStream().readAllBytes();
            }
            connection.disconnect();
            return code;
        }

        /**
         * PINGS timed requests: the average time and the average change between two, in ms.
         */
        private static int[] ping(String url) throws IOException {
            long sum = 0, jitter = 0, last = -1;
            for (int i = 0; i < PINGS; i++) {
                long start = System.nanoTime();
                if (get(url + "/ping") != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Ping to " + url + " failed");
                }
                long ms = (System.nanoTime() - start) / 1000000L;
                sum += ms;
                if (last >= 0) {
                    jitter += Math.abs(ms - last);
                }
                last = ms;
            }
            return new int[]{(int) (sum / PINGS), (int) (jitter / (PINGS - 1))};
        }

        private static double mbitPerSec(long bytes, long startNanos) {
            double seconds = Math.max(System.nanoTime() - startNanos, 1L) / 1e9;
            return bytes * 8 / 1e6 / seconds;
        }

        private static void report(Progress progress, long done, long startNanos, int[] lastPercent) {
            int percent = (int) (done * 100 / TRANSFER_BYTES);
            if (percent > lastPercent[0]) {
                lastPercent[0] = percent;
                progress.report(percent, mbitPerSec(done, startNanos), done / 1e6);
            }
        }

        private static double download(String url, Progress progress) throws IOException {
            long start = System.nanoTime();
            HttpURLConnection connection = open(url + "/download?bytes=" + TRANSFER_BYTES);
            expectOk(connection);
            long done = 0;
            int[] lastPercent = {0};
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[CHUNK_BYTES];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    done += n;
                    report(progress, done, start, lastPercent);
                }
            }
            if (done != TRANSFER_BYTES) {
                throw new IOException("Download ended after " + done + " of " + TRANSFER_BYTES + " bytes");
            }
            return mbitPerSec(done, start);
        }

        private static double upload(String url, Progress progress) throws IOException {
            long start = System.nanoTime();
            HttpURLConnection connection = open(url + "/upload");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode((long) TRANSFER_BYTES);
            long done = 0;
            int[] lastPercent = {0};
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[CHUNK_BYTES];
                while (done < TRANSFER_BYTES) {
                    int n = (int) Math.min(CHUNK_BYTES, TRANSFER_BYTES - done);
                    out.write(buffer, 0, n);
                    done += n;
                    if (done < TRANSFER_BYTES) {
                        report(progress, done, start, lastPercent);
                    }
                }
            }
            expectOk(connection);
            connection.getInputStream().readAllBytes();
            // 100 % only once the server has replied, with the same speed as the result
            double speed = mbitPerSec(done, start);
            progress.report(100, speed, done / 1e6);
            return speed;
        }
    }
}
