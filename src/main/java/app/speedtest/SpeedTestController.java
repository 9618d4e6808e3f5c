/*
 * Drives the speed test screen for both the WiFi test and the internet test. At a test start the
 * event handlers call resetTimers, prepareGraphs and startTest; they call onProgress for each
 * update and a finish callback at the end. currentTestType, set by the handlers, decides which
 * series, text views and dialog messages each call touches. Records from the internet phases are
 * buffered in results until onInternetTestFinished stamps and saves them, while the WiFi record is
 * saved at once. The series, both graphs and the theme must be set before a test starts, since
 * these paths dereference them.
 */
package app.speedtest;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quasarel.android.localwifispeedtester.MainFragmentActivity;
import com.quasarel.android.localwifispeedtester.R;
import com.quasarel.android.localwifispeedtester.gui.SpeedMeter;
import com.quasarel.android.localwifispeedtester.gui.TextProgressBar;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.Public.SpeedTestResult;
import com.bradania.android.sdk.Public.WifiSpeedTestResult;
import com.bradania.android.sdk.BradaniaSDK;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.jjoe64.graphview.series.DataPoint;

import device.DeviceInfo;
import records.ResultRecord;
import speedtest.ResultUtils;
import utils.SpeedUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestController {
    private FragmentActivity activity;

    /**
     * Set by attachSeries. The WiFi test fills wifiSeries and the internet download and upload
     * phases fill the other two; prepareGraphs clears each for its test.
     */
    private GraphViewSeries wifiSeries;
    private GraphViewSeries uploadSeries;
    private GraphViewSeries downloadSeries;
    private LineGraphView downloadGraph;
    private LineGraphView uploadGraph;

    private ToggleButton toggleButton;
    private SpeedMeter speedMeter;
    private TextProgressBar progressBar;
    private TextView upSpeedText;
    private TextView downSpeedText;
    private DeviceInfo resultStore;
    private Switch wifiSwitch;
    private Switch internetSwitch;
    /**
     * The internet switch's text color at construction, used to undo the gold highlight that
     * startTest puts on the active switch.
     */
    private int defaultTextColor;
    private TextView wifiTitle;
    private TextView wifiSpeedText;
    private TextView wifiLatencyText;
    private TextView wifiServerText;
    private TextView internetTitle;
    private TextView internetUploadText;
    private TextView internetDownloadText;
    private TextView internetPingText;
    private TextView internetServerText;
    private TabHost tabHost;
    private ProgressDialog progressDialog;
    private boolean gridEnabled;
    /**
     * Unit code handed to SpeedUtils for conversion and formatting and stored in each record; 0
     * until setDataRateUnit is called.
     */
    private int dataRateUnit;
    /**
     * Set by the event handlers as phases begin; onProgress, prepareGraphs, startTest and
     * onPingStarted branch on it.
     */
    private TestType currentTestType;
    /**
     * Checked only when a WiFi test ends, to decide whether the internet test follows.
     */
    private TestType preferredTestType;
    private String theme;
    private Server server;
    /**
     * Largest number of points appendData keeps in a series.
     */
    private int maxGraphPoints;
    private int maxSpeedValue;
    /**
     * Set only for the internet test in startTest and cleared in onInternetTestFinished; the WiFi
     * test leaves it unchanged.
     */
    public boolean testRunning;
    /**
     * System.nanoTime of the first progress update after resetTimers; 0 means the clock has not
     * started.
     */
    private long startTime;
    /**
     * Elapsed seconds at that first update; later points earlier than this are not graphed.
     */
    private float lastTimeStamp;
    /**
     * ResultRecords of the finished internet phases, held until onInternetTestFinished stamps,
     * saves and clears them.
     */
    private ArrayList results;
    /**
     * Written on the background thread that startTest starts and read on the calling thread when
     * records are built, hence volatile.
     */
    private volatile int lastResultIndex;

    public SpeedTestController(
            FragmentActivity activity,
            SpeedMeter speedMeter,
            ToggleButton toggleButton,
            TextProgressBar progressBar,
            TextView upSpeedText,
            TextView downSpeedText,
            DeviceInfo resultStore,
            TextView wifiTestTitle,
            Switch wifiSwitch,
            Switch internetSwitch,
            TextView internetSwitchTitle,
            View fragmentView
    ) {

        this.startTime = 0;
        this.lastTimeStamp = 0;

        this.results = new ArrayList();
        this.dataRateUnit = 0;

        this.preferredTestType = TestType.WIFI;
        this.currentTestType = TestType.WIFI;
        this.server = null;
        this.maxGraphPoints = SpeedUtils.limitValue(600, 50);
        this.testRunning = false;
        this.lastResultIndex = 0;

        this.activity = activity;
        this.speedMeter = speedMeter;
        this.toggleButton = toggleButton;
        this.progressBar = progressBar;
        this.upSpeedText = upSpeedText;
        this.downSpeedText = downSpeedText;
        this.resultStore = resultStore;
        this.wifiSwitch = wifiSwitch;
        this.internetSwitch = internetSwitch;
        // Read before any highlight is applied, so it holds the plain color that finishTest
        // restores.
        this.defaultTextColor = this.internetSwitch.getCurrentTextColor();
        this.internetTitle = fragmentView.findViewById(R.id.InternetTestTitle);
        this.wifiTitle = fragmentView.findViewById(R.id.WiFiTestTitle);
        this.wifiSpeedText = fragmentView.findViewById(R.id.WiFiTestSpeed);
        this.wifiLatencyText = fragmentView.findViewById(R.id.WiFiTestLatency);
        this.wifiServerText = fragmentView.findViewById(R.id.WiFiTestServer);
        this.internetUploadText = fragmentView.findViewById(R.id.InternetTestUpload);
        this.internetDownloadText = fragmentView.findViewById(R.id.InternetTestDownload);
        this.internetPingText = fragmentView.findViewById(R.id.InternetTestPing);
        this.internetServerText = fragmentView.findViewById(R.id.InternetTestServer);
        this.tabHost = fragmentView.findViewById(R.id.Tabs);
    }

    public void setPreferredTestType(TestType pref) {
        this.preferredTestType = pref;
    }

    public void attachDownloadSeries(GraphViewSeries newSeries) {
    }

    public void attachUploadSeries(GraphViewSeries newSeries) {
    }

    public void setDownloadGraph(LineGraphView gv) {
        this.downloadGraph = gv;
    }

    // Index of the latest stored result, or 0 when there is none
    private void updateResultIndex() {
        // For example, 5 entries give 4, while both an empty history and a single entry give 0.
        int size = resultStore.getResultHistory(true).getEntries().size();
        this.lastResultIndex = size != 0 ? size - 1 : size;
    }

    /**
     * Captures the speed meter's state at the end of the download phase as a Down record built
     * from the download series; onInternetTestFinished fills in the server, status and timestamp
     * later.
     */
    void onDownloadFinished(double downloadSpeed) {
        this.results.add(
                this.createResultRecord(
                        false,
                        this.downloadSeries,
                        "",
                        this.speedMeter,
                        this.currentTestType,
                        this.dataRateUnit,
                        this.resultStore,
                        this.lastResultIndex
                )
        );

        // Two decimals with Locale.US, so 12.3456 shows as 12.35 with a dot separator on any
        // device locale.
        this.internetDownloadText.setText(
                String.format(
                        Locale.US,
                        "%s: " + "%.2f Mbit/s",
                        this.activity.getString(R.string.ResultDialog_DownloadSpeed_Text),
                        downloadSpeed
                )
        );
        this.showToast("Download test finished, starting upload test, please wait...", Toast.LENGTH_LONG);
    }

    void onFindingServer() {
        this.updateDialogMessage(this.activity.getString(R.string.StartTest_Progress_FindServer));
    }

    /**
     * Ends the internet test on success and failure alike. Each buffered phase record gets the
     * same server and status and its own timestamp, and is saved. Then the text views, toast,
     * switches and start button are updated.
     */
    void onInternetTestFinished(SpeedTestResult speedTestResult, String errorMessage) {
        this.testRunning = false;
        // Without a result, as on a failed server fetch, the records get N/A as their server.
        String serverInfo = speedTestResult != null ? speedTestResult.getServerInfo() : "N/A";
        Iterator iterator = this.results.iterator();

        while (iterator.hasNext()) {
            ResultRecord rec = (ResultRecord) iterator.next();
            rec.setServer(serverInfo);
            if (errorMessage != null && !errorMessage.isEmpty()) {
                rec.setStatus(errorMessage);
            } else {
                rec.setStatus("OK");
            }

            // Epoch milliseconds as a decimal string, read again for each record.
            rec.setTimestamp(
                    String.format("%s",
                            Calendar.getInstance().getTimeInMillis()
                    )
            );

            ResultUtils.saveResult(rec, this.activity);
        }

        // Cleared so the next internet test does not save these records again.
        this.results.clear();
        // A null result restores only the plain title and leaves the other internet texts as they
        // are.
        if (speedTestResult != null) {
            this.internetTitle.setText(
                    String.format(Locale.US, "Internet")
            );

            this.internetUploadText.setText(
                    String.format(
                            Locale.US,
                            "%s: " + "%.2f Mbit/s",
                            this.activity.getString(R.string.ResultDialog_UploadSpeed_Text),
                            speedTestResult.getUploadSpeed()
                    )
            );

            this.internetDownloadText.setText(
                    String.format(
                            Locale.US,
                            "%s: " + "%.2f Mbit/s",
                            this.activity.getString(R.string.ResultDialog_DownloadSpeed_Text),
                            speedTestResult.getDownloadSpeed()
                    )
            );

            // The ping goes through %s, so its value is printed as it is, followed by ms.
            this.internetPingText.setText(
                    String.format(
                            Locale.US,
                            "%s: " + "%s ms",
                            this.activity.getString(R.string.ResultDialog_Ping_Text),
                            speedTestResult.getPing()
                    )
            );

            this.internetServerText.setText(
                    String.format(
                            Locale.US,
                            "%s: " + "%s",
                            this.activity.getString(R.string.ResultDialog_Server_Text),
                            speedTestResult.getServerInfo()
                    )
            );
        } else {
            this.internetTitle.setText(this.activity.getString(R.string.InternetTest_Title));
        }

        // An empty message shows the success text.
        this.showToast(errorMessage, Toast.LENGTH_SHORT);
        this.finishTest();
        SpeedUtils.resetStartButton(activity, toggleButton, theme);
    }

    /**
     * The ping text stored here is what createResultRecord saves as latency and what the WiFi
     * summary shows.
     */
    void onPingResult(int ping) {
        this.speedMeter.setLatency(
                String.format(
                        "%s",
                        ping
                )
        );

    }

    /**
     * The WiFi test is described as pinging the router and any other type as receiving servers;
     * the message changes only while the dialog is still shown.
     */
    void onPingStarted() {
        if (this.currentTestType == TestType.WIFI) {
            this.updateDialogMessage(this.activity.getString(R.string.StartTest_Progress_WifiRouter));
        } else {
            this.updateDialogMessage(this.activity.getString(R.string.StartTest_Progress_ReceiveServers));
        }

    }

    /**
     * Readies the graphs for a new test: the series of the current type are emptied, the download
     * graph title reads zero speed, the grid setting is applied and both speed texts read N/A.
     * attachSeries and setDownloadGraph must have run first.
     */
    void prepareGraphs() {
        DataPoint startPoint = new DataPoint(0.0, 0.0);
        // Each test starts with the series that it fills empty: the clock restarts at each test,
        // and a point below the last x is refused.
        if (this.currentTestType == TestType.WIFI) {
            this.wifiSeries.resetData(new DataPoint[0]);
        } else {
            this.downloadSeries.resetData(new DataPoint[0]);
            this.uploadSeries.resetData(new DataPoint[0]);
        }
        this.downloadGraph.setManualMaxY(false);
        this.downloadGraph.setTitle(String.format(Locale.US, "C: %s", SpeedUtils.formatSpeed(0.0F, this.dataRateUnit)));
        SpeedUtils.applyGridSetting(this.downloadGraph, this.gridEnabled);
        this.downSpeedText.setText("N/A");
        this.upSpeedText.setText("N/A");
    }

    /**
     * Zeros make the next onProgress restart the clock, so the first graph x value is near zero.
     */
    public void resetTimers() {
        startTime = 0;
        lastTimeStamp = 0;
    }

    /**
     * Turns one progress update into needle, meter, graph, progress bar and text changes; speed
     * arrives in Mbit/s and transferedData in megabytes, as the event handlers log them.
     */
    void onProgress(int progress, double speed, double transferedData) {
        this.dismissDialog();
        if (this.startTime == 0) {
            this.startTime = System.nanoTime();
        }

        // Nanoseconds to seconds; for example, 2,500,000,000 ns since the first update gives 2.5
        // s.
        float elapsedTimeInSeconds = (System.nanoTime() - this.startTime) / 1000000000.0F;
        // Pinned to the first update's time and not moved afterwards, so the check below drops
        // only points earlier than the first one.
        if (this.lastTimeStamp == 0.0F) {
            this.lastTimeStamp = elapsedTimeInSeconds;
        }

        // Needle degrees per speed unit, scaled to the current speed
        float oldDegree = this.speedMeter.getDegree() / this.speedMeter.getRouterSpeedInCurrentDataRateUnit();
        // Mbit/s to kbit/s, so 12.5 becomes 12500. For the needle above: at 180 degrees with a
        // router speed of 600 units the factor is 0.3, and a converted speed of 100 gives 30
        // degrees.
        float usedSpeedKbit = (float) speed * 1000.0F;
        float usedConvertedSpeed = SpeedUtils.convertSpeed(usedSpeedKbit, this.dataRateUnit);
        float newDegree = usedConvertedSpeed * oldDegree;
        // Above the router speed the needle is rotated to its current degree instead of the scaled
        // one.
        if (usedConvertedSpeed > this.speedMeter.getRouterSpeedInCurrentDataRateUnit()) {
            this.speedMeter.rotateNeedle(this.speedMeter.getDegree());
        } else {
            this.speedMeter.rotateNeedle(newDegree);
        }

        if (this.speedMeter.isShown()) {
            this.speedMeter.invalidate();
        }

        // Rounded to whole seconds, so 2.4 shows 2 and 2.5 shows 3.
        this.speedMeter.setElapsedTime(Math.round(elapsedTimeInSeconds));
        String title = SpeedUtils.formatSpeed(usedSpeedKbit, this.dataRateUnit);
        this.speedMeter.setAvgSpeedKbitPerSec(usedSpeedKbit);
        this.speedMeter.setTitle(title);
        // Megabytes to bytes, so 1.5 becomes 1,500,000.
        long currentByte = (long) (transferedData * 1000000L);
        this.speedMeter.updateProcessedDataSize(currentByte);
        if (elapsedTimeInSeconds >= this.lastTimeStamp && elapsedTimeInSeconds >= 0.0F) {
            try {
                usedConvertedSpeed = SpeedUtils.convertSpeed(usedSpeedKbit, this.dataRateUnit);
                // The x value is cut to two decimals by formatting and parsing, so 2.3456 s
                // becomes 2.35; Locale.US keeps a dot so that Float.valueOf can parse it.
                DataPoint dataPoint = new DataPoint(Float.valueOf(String.format(Locale.US, "%.2f", elapsedTimeInSeconds)).floatValue(), usedConvertedSpeed);
                // Only the phase types append; INTERNET, the type before the download phase
                // starts, graphs nothing.
                if (this.currentTestType == TestType.INTERNET_DOWN) {
                    this.downloadSeries.appendData(dataPoint, false, this.maxGraphPoints);
                } else if (this.currentTestType == TestType.INTERNET_UP || this.currentTestType == TestType.WIFI) {
                    if (this.currentTestType == TestType.INTERNET_UP) {
                        this.uploadSeries.appendData(dataPoint, false, this.maxGraphPoints);
                    } else {
                        this.wifiSeries.appendData(dataPoint, false, this.maxGraphPoints);
                    }
                }

                this.downloadGraph.setTitle(String.format(Locale.US, "%s", title));
            } catch (IllegalArgumentException exception) {
                if (!this.activity.isFinishing()) {
                    Toast.makeText(this.activity, String.format(Locale.US, "Unknown error: %s", exception.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Only visible graphs are redrawn; uploadGraph must have been set through setUploadGraph.
        if (this.downloadGraph.isShown()) {
            this.downloadGraph.redrawAll();
        }

        if (this.uploadGraph.isShown()) {
            this.uploadGraph.redrawAll();
        }

        // Setting progress - 1 first makes the next call a real change even when the percent
        // repeats, so the bar is refreshed.
        this.progressBar.setProgress(progress - 1);
        this.progressBar.setProgress(progress);
        this.progressBar.setText(String.format(Locale.US, "%d %%", progress));
        // WiFi and upload speeds go to the up text and download to the down text; INTERNET updates
        // neither.
        if (this.currentTestType == TestType.WIFI) {
            this.upSpeedText.setText(title);
        } else if (this.currentTestType == TestType.INTERNET_UP) {
            this.upSpeedText.setText(title);
        } else if (this.currentTestType == TestType.INTERNET_DOWN) {
            this.downSpeedText.setText(title);
        }

    }

    /**
     * Prepares the screen for a test of the current type. It refreshes the result index, locks
     * both switches, highlights the active one, blanks its result texts and shows a non-cancelable
     * starting dialog at 0%.
     */
    void startTest() {
        // The history read runs on its own thread so this call does not wait for it; records built
        // later read the index from the volatile field.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            this.updateResultIndex();
        });
        // The worker thread ends once the task has run.
        executor.shutdown();
        this.wifiSwitch.setEnabled(false);
        this.internetSwitch.setEnabled(false);
        GraphViewSeries.GraphViewSeriesStyle seriesStyle = new GraphViewSeries.GraphViewSeriesStyle();
        if (this.currentTestType == TestType.WIFI) {
            this.wifiTitle.setText(this.activity.getString(R.string.WiFiTest_LongTitle));
            this.wifiSwitch.setTextColor(this.activity.getResources().getColor(R.color.Gold));
            this.internetSwitch.setTextColor(this.defaultTextColor);
            this.wifiSpeedText.setText("");
            this.wifiSpeedText.setTextColor(Color.rgb(51, 153, 255));
            this.wifiLatencyText.setText("");
            this.wifiServerText.setText("");
            seriesStyle.color = Color.rgb(51, 153, 255);
            seriesStyle.thickness = this.activity.getResources().getInteger(R.integer.line_thickness);
        } else {
            // Only the internet branch marks the test as running.
            this.testRunning = true;
            this.internetTitle.setText(this.activity.getString(R.string.InternetTest_LongTitle));
            this.internetSwitch.setTextColor(this.activity.getResources().getColor(R.color.Gold));
            this.wifiSwitch.setTextColor(this.defaultTextColor);
            this.internetUploadText.setText("");
            this.internetUploadText.setTextColor(Color.rgb(200, 50, 0));
            this.internetDownloadText.setText("");
            this.internetDownloadText.setTextColor(Color.rgb(90, 250, 0));
            // theme must be set before an internet test; any theme without dark in its name gets a
            // darker green.
            if (!this.theme.contains("dark")) {
                this.internetDownloadText.setTextColor(ContextCompat.getColor(this.activity, R.color.darkgreen));
            }

            this.internetPingText.setText("");
            this.internetServerText.setText("");
            seriesStyle.color = Color.rgb(200, 50, 0);
            seriesStyle.thickness = this.activity.getResources().getInteger(R.integer.line_thickness);
        }

        // Dismissed at the first progress update or when the test finishes.
        this.progressDialog = SpeedUtils.createProgressDialog(activity, theme);
        this.progressDialog.setMessage(this.activity.getString(R.string.StartTest_Progress_StartTesting));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.progressBar.setProgress(0);
        this.progressBar.setText(String.format(Locale.US, "%d %%", 0));
        this.progressBar.invalidate();
    }

    /**
     * Captures the meter's state after the upload phase as an Up record built from the upload
     * series; it is buffered with the download record until onInternetTestFinished.
     */
    void onUploadFinished() {
        this.results.add(this.createResultRecord(true, this.uploadSeries, "", this.speedMeter, this.currentTestType, this.dataRateUnit, this.resultStore, this.lastResultIndex));
    }

    /**
     * Ends the WiFi test. The record is built, given the gateway address as its server and saved
     * at once, and the WiFi summary texts are filled from the speed meter. Then either the
     * internet test starts or the test is closed.
     */
    void onWifiTestFinished(WifiSpeedTestResult speedTestResult, String errorMessage) {
        // finishTest runs first, so the dialog closes and the switches unlock even when the
        // internet test follows.
        this.finishTest();
        ResultRecord wifiResult = this.createResultRecord(true, this.wifiSeries, errorMessage, this.speedMeter, this.currentTestType, this.dataRateUnit, this.resultStore, this.lastResultIndex);
        wifiResult.setServer(this.resultStore.getGatewayAddress());
        wifiResult.setTimestamp(String.format("%s",
                Calendar.getInstance().getTimeInMillis()
        ));
        ResultUtils.saveResult(wifiResult, this.activity);


        this.wifiTitle.setText(
                String.format(Locale.US, "WiFi")
        );
        this.wifiSpeedText.setText(
                String.format(Locale.US, "%s: %s",
                        this.activity.getString(R.string.ResultDialog_UploadSpeed_Text),
                        this.speedMeter.getTitle()
                )
        );
        this.wifiLatencyText.setText(
                String.format(Locale.US, "%s: %s ms",
                        this.activity.getString(R.string.ResultDialog_Ping_Text),
                        this.speedMeter.getLatency()
                )
        );
        this.wifiServerText.setText(
                String.format(Locale.US, "%s: %s",
                        this.activity.getString(R.string.ResultDialog_Server_Text),
                        wifiResult.getServer()
                )
        );

        // A successful WiFi test continues with the internet test when both were requested
        if (this.currentTestType == TestType.WIFI && this.preferredTestType == TestType.WIFI_AND_INTERNET && (errorMessage == null || errorMessage.isEmpty())) {
            // Without a server set through setServer, the SDK overload that takes no server is
            // used.
            SpeedTestOptions options = SpeedUtils.createSpeedTestOptions();
            if (this.server == null) {
                BradaniaSDK.SpeedTest.startTest(this.activity, options);
            } else {
                BradaniaSDK.SpeedTest.startTest(this.activity, this.server, options);
            }
        } else {
            // Only this branch resets the start button; when the internet test follows,
            // onInternetTestFinished resets it.
            this.showToast(errorMessage, Toast.LENGTH_SHORT);
            this.dismissDialog();
            SpeedUtils.resetStartButton(activity, toggleButton, theme);
        }

    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so each phase may call it.
     */
    private void dismissDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * A null or empty text shows the success string instead.
     */
    private void showToast(String toastText, int length) {
        String defText = this.activity.getString(R.string.Success_Test);
        if (toastText == null || toastText.isEmpty()) {
            toastText = defText;
        }

        Toast.makeText(this.activity, toastText, length).show();
    }

    /**
     * Unlocks both switches, removes their highlight, redraws the download graph and passes true
     * to setTabsEnabled for the tab host; downloadGraph must be set.
     */
    private void finishTest() {
        this.dismissDialog();
        this.wifiSwitch.setEnabled(true);
        this.internetSwitch.setEnabled(true);
        this.wifiSwitch.setTextColor(this.defaultTextColor);
        this.internetSwitch.setTextColor(this.defaultTextColor);
        this.downloadGraph.redrawAll();
        MainFragmentActivity.setTabsEnabled(this.activity, tabHost, true, true, this.theme);
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public void setTheme(String theme) {
        this.theme = theme;

    }

    public void setUploadGraph(LineGraphView gv) {

        this.uploadGraph = gv;

    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeedValue = SpeedUtils.limitValue(maxSpeed, 50);

    }

    /**
     * Must run before a test, since prepareGraphs and onProgress use all three series; the WiFi
     * and download series both take the download title string.
     */
    public void attachSeries(GraphViewSeries wifiSeries, GraphViewSeries uploadSeries, GraphViewSeries downloadSeries) {
        this.wifiSeries = wifiSeries;
        this.wifiSeries.setTitle(this.activity.getString(R.string.ColorPicker_Download_Text));
        this.uploadSeries = uploadSeries;
        this.uploadSeries.setTitle(this.activity.getString(R.string.ColorPicker_Upload_Text));
        this.downloadSeries = downloadSeries;
        this.downloadSeries.setTitle(this.activity.getString(R.string.ColorPicker_Download_Text));
    }

    /**
     * Builds a record from the speed meter's current values and the device's current network data,
     * so calling it right after a phase captures that phase. True means Up, with the series saved
     * as upload graph data; false means Down, with download graph data.
     */
    public static ResultRecord createResultRecord(Boolean direction, GraphViewSeries series, String errMsg, SpeedMeter currentTestSpeedMeter, TestType currentTestType, int currentDataRateUnit, DeviceInfo resultStore, int resultIndex) {
        String directionStr = !direction ? "Down" : "Up";
        ResultRecord record = new ResultRecord();
        record.setAvgSpeed(String.valueOf(currentTestSpeedMeter.getAvgSpeed()));
        record.setLatency(currentTestSpeedMeter.getLatency());
        // Processed and transferred data both come from the same byte count, rounded to two places
        // and then cut to a whole number.
        record.setProcessedData(String.valueOf((long) SpeedUtils.roundValue(currentTestSpeedMeter.getProcessedDataSizeInByte(), 2)));
        record.setTransferredData(String.valueOf((long) SpeedUtils.roundValue(currentTestSpeedMeter.getProcessedDataSizeInByte(), 2)));
        record.setTestType(currentTestType.toString());
        record.setDirection(directionStr);
        if (direction) {
            record.setUploadGraphData(ResultUtils.seriesToString(series, currentDataRateUnit));
        } else {
            record.setDownloadGraphData(ResultUtils.seriesToString(series, currentDataRateUnit));
        }

        record.setElapsedTime(String.valueOf(currentTestSpeedMeter.getElapsedTime()));
        record.setDataRateUnit(String.valueOf(currentDataRateUnit));
        record.setJitter("-1");
        record.setSsid(resultStore.getSsid());
        record.setBssid(resultStore.getBssid());
        record.setLinkSpeed(String.valueOf(resultStore.getLinkSpeed()));
        record.setFrequency(String.valueOf(resultStore.getFrequency()));
        int nrType = resultStore.getNetworkType();
        record.setNetworkType(String.valueOf(nrType));
        record.setNetworkTypeName(String.valueOf((new DeviceInfo.NetworkTypeNames()).getName(nrType)));
        record.setResultIndex(String.valueOf(resultIndex));
        // Any non-empty message becomes the status; null or empty gives OK.
        if (errMsg != null && !errMsg.isEmpty()) {
            record.setStatus(errMsg);
        } else {
            record.setStatus("OK");
        }

        return record;
    }

    /**
     * Ignored once the dialog is dismissed, so late phase messages do not bring it back.
     */
    private void updateDialogMessage(String text) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(text);
        }

    }

    public void setDataRateUnit(int dataRateUnit) {
        this.dataRateUnit = dataRateUnit;
    }

    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    void setTestType(TestType type) {
        this.currentTestType = type;
    }
}
