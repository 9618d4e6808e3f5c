/*
 * Drives full test runs from the main screen against a SpeedTestServer on a free port and checks
 * the labels, toasts and saved history. Before each test, the server is started and its address
 * goes into the speedtest.server system property, so every run in the test reaches it. The
 * first-start preferences and the location permission are set before MainFragmentActivity is
 * built. run() sets the switches, clicks Start and pumps the main looper until the toggle is
 * unchecked and enabled again, then returns the whole saved history. History builds up across runs
 * within one test, oldest first, which is why the second run's records start at index 3.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quasarel.android.localwifispeedtester.MainFragmentActivity;
import com.quasarel.android.localwifispeedtester.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.DeviceInfo;
import speedtestserver.SpeedTestServer;

/**
 * The speed test page as the main screen shows it, run against the server stand-in on a free
 * loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

    /**
     * One context for the preferences, the permission grant and the DeviceInfo that reads the
     * history.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeedTestServer server;
    private MainFragmentActivity activity;

    @Before
    public void startServerAndScreen() throws Exception {
        // Port 0 asks for any free port, and getPort reads back the one actually bound.
        server = SpeedTestServer.start(0);
        System.setProperty("speedtest.server", "http://127.0.0.1:" + server.getPort());
        // later start: no first-start dialog in the way
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ONETIME_EULA_2019_05_24", true)
                .putBoolean("anonymouscollectionalreadyanswered-2019-05-24", true).commit();
        // Granted before the activity is built, so a permission check made during start-up already
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Runs the start-up work posted to the main looper before any test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are global to the JVM, so clearing this keeps the stopped server's
        // address out of later tests.
        System.clearProperty("speedtest.server");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the run with the switches so and lets the main looper run until the toggle is back. */
    private List<JSONObject> run(boolean wifi, boolean internet) throws Exception {
        ((Switch) activity.findViewById(R.id.WiFiSwitch)).setChecked(wifi);
        ((Switch) activity.findViewById(R.id.InternetSwitch)).setChecked(internet);
        ToggleButton start = activity.findViewById(R.id.StartButton);
        start.performClick();
        // The third tab, index 2, must be disabled immediately after the click, while the run is
        // in progress.
        assertFalse(((TabHost) activity.findViewById(R.id.Tabs)).getTabWidget().getChildAt(2).isEnabled());
        long end = System.currentTimeMillis() + 60000;
        // The run posts its callbacks to the main looper from another thread. idle() runs the
        // posted callbacks and sleep gives that thread time, repeating until the toggle is
        // unchecked and enabled again or 60 s of wall-clock time pass.
        while (start.isChecked() || !start.isEnabled()) {
            assertTrue("the run did not end in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(((Switch) activity.findViewById(R.id.WiFiSwitch)).isEnabled());
        assertTrue(((Switch) activity.findViewById(R.id.InternetSwitch)).isEnabled());
        assertTrue(((TabHost) activity.findViewById(R.id.Tabs)).getTabWidget().getChildAt(2).isEnabled());
        // Reads the saved results back, oldest first, including the records of earlier runs in the
        // same test.
        return new DeviceInfo(app, true).getResultHistory(true).getEntries();
    }

    private static void assertMeasured(JSONObject record, String testType, String graphKey) throws Exception {
        assertEquals("OK", record.getString("status"));
        assertEquals(testType, record.getString("testType"));
        assertTrue(Float.parseFloat(record.getString("avgSpeed")) > 0);
        // the last progress reports all 4 MiB, as megabytes with a fraction
        assertEquals(String.valueOf(4 * 1024 * 1024), record.getString("processedData"));
        // At least one time:value pair, each number with two decimals, and pairs separated by ';'.
        assertTrue(record.getString(graphKey).matches("\\d+\\.\\d\\d:\\d+\\.\\d\\d(;\\d+\\.\\d\\d:\\d+\\.\\d\\d)*"));
    }

    @Test
    public void wifiRunShowsItsResultAndSavesOneRecord() throws Exception {
        List<JSONObject> records = run(true, false);

        assertEquals(app.getString(R.string.WiFiTest_Title), text(R.id.WiFiTestTitle));
        assertTrue(text(R.id.WiFiTestSpeed).matches("Upload speed: \\d+\\.\\d\\d Mbit/s"));
        assertTrue(text(R.id.WiFiTestLatency).matches("Ping: \\d+ ms"));
        // With the Internet switch off, only the WIFI record is saved.
        assertEquals(1, records.size());
        assertMeasured(records.get(0), "WIFI", "uploadGraphData");
        assertEquals(app.getString(R.string.Success_Test), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoWifiAndInternetRunsShowBothResultsAndSaveOnlyTheirOwnPoints() throws Exception {
        // Counted first, so toasts from start-up do not count against the expected four.
        int toasts = ShadowToast.shownToastCount();
        run(true, true);
        List<JSONObject> records = run(true, true);

        String url = "http://127.0.0.1:" + server.getPort();
        assertTrue(text(R.id.WiFiTestSpeed).matches("Upload speed: \\d+\\.\\d\\d Mbit/s"));
        assertEquals("Internet", text(R.id.InternetTestTitle));
        assertTrue(text(R.id.InternetTestDownload).matches("Download speed: \\d+\\.\\d\\d Mbit/s"));
        assertTrue(text(R.id.InternetTestPing).matches("Ping: \\d+ ms"));
        assertEquals("Server: " + url, text(R.id.InternetTestServer));
        // each run shows only the download notice and its result, no graph error
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        // Three records per run times two runs gives six; the first run's records are at indexes 0
        // to 2.
        assertEquals(6, records.size());
        String[] types = {"WIFI", "INTERNET_DOWN", "INTERNET_UP"};
        String[] graphs = {"uploadGraphData", "downloadGraphData", "uploadGraphData"};
        for (int i = 0; i < 3; i++) {
            // Index 3 + i picks the second run's WIFI, INTERNET_DOWN and INTERNET_UP records in
            // that order.
            JSONObject record = records.get(3 + i);
            assertMeasured(record, types[i], graphs[i]);
            // the second run's clock starts at 0 s, and one point at most a percent of its own
            String graph = record.getString(graphs[i]);
            assertTrue(graph.startsWith("0.00:"));
            // At most 100 points, one per percent of progress.
            assertTrue(graph.split(";").length <= 100);
        }
        // Index 5 is the second run's INTERNET_UP record, which names the server it measured
        // against.
        assertEquals(url, records.get(5).getString("server"));
        // the saved upload speed (kbit/s) is the Speed tab's, in Mbit/s to the two decimals shown
        String upload = text(R.id.InternetTestUpload);
        assertTrue(upload.matches("Upload speed: \\d+\\.\\d\\d Mbit/s"));
        // split(" ")[2] takes the number from "Upload speed: 12.35 Mbit/s". Dividing, say, 12345.6
        // kbit/s by 1000 gives 12.3456, which is shown as 12.35, a gap of 0.0044. Rounding to two
        // decimals gives at most 0.005, inside 0.006.
        assertEquals(Double.parseDouble(upload.split(" ")[2]),
                Double.parseDouble(records.get(5).getString("avgSpeed")) / 1000, 0.006);
    }

    @Test
    public void runWithTheServerDownEndsWithItsErrorAsStatus() throws Exception {
        // Stopped before the run, so the first request fails to connect.
        server.stop();
        List<JSONObject> records = run(true, true);

        // The failed WiFi test leaves only its own record.
        assertEquals(1, records.size());
        String status = records.get(0).getString("status");
        // The status holds the error text instead of "OK".
        assertFalse(status.isEmpty() || status.equals("OK"));
        // The same error text is shown as the last toast.
        assertEquals(status, ShadowToast.getTextOfLatestToast());
        // no Internet test follows a failed WiFi test
        assertEquals(app.getString(R.string.InternetTest_Title), text(R.id.InternetTestTitle));
    }
}
