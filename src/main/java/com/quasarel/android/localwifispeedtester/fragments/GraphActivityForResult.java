/*
 * Displays a finished speed test as a line graph with a current series and an average series, plus
 * labels describing the test. onCreate first validates the intent extras in loadIntentData and
 * finishes when required values are missing, then reads preferences, builds the LineGraphView,
 * resets both series in setupGraph and fills them from "time:speed;..." strings through
 * loadSeriesData. The preferred data rate unit is shared state: it drives both the graph title and
 * the y-axis label formatter. For that reason, loadPreferences has to run before setupZoom and
 * setupGraph.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.LineGraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.quasarel.android.localwifispeedtester.MainFragmentActivity;

import java.util.Locale;

import app.speedtest.TestType;
import ui.LayoutHelper;

public class GraphActivityForResult extends AppCompatActivity {

    private boolean zoomEnabled;
    private LineGraphView graphView;
    private GraphViewSeries currentSeries, averageSeries;
    /**
     * visualizationTimeFrame is passed as the cap argument to appendData for every point, and
     * dataRateUnit is the numeric unit code from parseDataRateUnit that all speed formatting uses.
     */
    private int visualizationTimeFrame, dataRateUnit;
    private Button closeButton;

    /**
     * These hold raw intent strings. averageSpeed goes through Float.parseFloat for the title, so
     * non-numeric text throws in onCreate.
     */
    String averageGraphData, currentGraphData, averageSpeed, ssid;

    TextView ssidLabel, bssidLabel, timestampLabel, targetLabel, wifiChannelLabel, wifiFrequencyLabel, sentDataSizeLabel;

    /**
     * mode stays null when the intent has no mode extra, and onCreate turns that into an empty
     * string before comparing it. The "dark" default for theme is replaced by loadPreferences.
     */
    private String dataRateUnitName, theme = "dark", mode = "";

    private LinearLayout backgroundLayout;

    /**
     * Collects the optional test details from the intent so the labels at the end of onCreate can
     * read them.
     */
    private records.ResultRecord speedTestResult = new records.ResultRecord();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492904);

        MainFragmentActivity.applyOrientation(this);

        // Validation runs before any view lookup. On failure the activity finishes and returns, so
        // nothing below ever runs with averageSpeed or both graph strings missing.
        if (!loadIntentData()) {
            finish();
            return;
        }

        backgroundLayout = findViewById(2131296401);

        // Must precede setupZoom and setupGraph, which read zoomEnabled and dataRateUnit.
        loadPreferences();

        // Find the buttons
        closeButton = findViewById(2131296340);
        closeButton.requestFocus();
        bindCloseButton();

        //Find the labels
        ssidLabel = findViewById(2131296699);
        bssidLabel = findViewById(2131296715);
        timestampLabel = findViewById(2131296718);
        targetLabel = findViewById(2131296717);
        wifiChannelLabel = findViewById(2131296719);
        wifiFrequencyLabel = findViewById(2131296720);
        sentDataSizeLabel = findViewById(2131296716);

        // Init the graph
        DataPoint[] tempDataPoints = new DataPoint[]{
                new DataPoint(0, 0)
        };

        // Both series get the same thickness resource and differ only in colour.
        GraphViewSeries.GraphViewSeriesStyle avgStyle, currentStyle;
        avgStyle = new GraphViewSeries.GraphViewSeriesStyle();
        currentStyle = new GraphViewSeries.GraphViewSeriesStyle();

        avgStyle.color = Color.rgb(51, 153, 255);
        avgStyle.thickness = getResources().getInteger(2131361805);
        currentStyle.color = Color.rgb(90, 250, 0);
        currentStyle.thickness = getResources().getInteger(2131361805);

        // Each series starts with a single (0,0) point until the real data is appended.
        currentSeries = new GraphViewSeries(getString(2131755064), currentStyle, tempDataPoints);
        averageSeries = new GraphViewSeries(getString(2131755061), avgStyle, tempDataPoints);

        graphView = new LineGraphView(this, "");
        graphView.setShowLegend(true);
        graphView.setScrollable(true);
        graphView.getGraphViewStyle().setNumVerticalLabels(getResources().getInteger(2131361803));
        graphView.getGraphViewStyle().setNumHorizontalLabels(getResources().getInteger(2131361802));
        graphView.setLegendAlign(LegendRenderer.LegendAlign.BOTTOM);
        graphView.setMaxYOverFlowPerCent(1.3f);
        graphView.setDrawBackground(true);
        // Pins the y-axis floor at zero.
        graphView.setManualYMinBound(0);
        graphView.setSeriesBackgroundAlpha(45);
        utils.SpeedUtils.setupZoom(graphView, this.zoomEnabled);

        LinearLayout lay = findViewById(2131296402);
        lay.addView(graphView);

        // Replaces both series' points with the (0,0) placeholder and installs the label formatter
        // before any real data is appended.
        setupGraph();

        // A missing mode becomes "", so the TestType comparisons below cannot throw and the SSID
        // label just shows an empty mode.
        String type = (mode == null || mode.isEmpty()) ? "" : mode;

        graphView.setTitle(utils.SpeedUtils.formatSpeed(Float.parseFloat(averageSpeed), dataRateUnit));

        /* If Wifi or Internet test*/
        if (type.equals(TestType.WIFI.toString()) || type.equals(TestType.INTERNET_UP.toString()) || type.equals(TestType.INTERNET_DOWN.toString())) {
            // Wi-Fi and both internet test types get different titles for the two series.
            currentSeries.setTitle(getString(2131755065));
            averageSeries.setTitle(getString(2131755068));
        }

        /* Wifi test only */
        if (type.equals(TestType.WIFI.toString())) {
            avgStyle.color = Color.rgb(51, 153, 255);
            avgStyle.thickness = getResources().getInteger(2131361805);
            averageSeries.setStyle(avgStyle);
        }

        // add current graph data
        if (currentGraphData != null) {
            // A series is added only when its string arrived; loadIntentData guarantees at least
            // one did. If parsing fails, the points appended before the bad item stay and the
            // title is replaced with the error text.
            graphView.addSeries(currentSeries);
            if (!loadSeriesData(currentSeries, currentGraphData)) {
                graphView.setTitle("Unknown data during processing graph values!");
            }
        }
        // add avg graph data
        if (averageGraphData != null) {
            graphView.addSeries(averageSeries);
            if (!loadSeriesData(averageSeries, averageGraphData)) {
                graphView.setTitle("Unknown data during processing graph values!");
            }
        }
        // Redraws once, after both series are filled.
        graphView.redrawAll();

        ssidLabel.setText(String.format("SSID: %s, Mode: %s",  ssid, type));
        bssidLabel.setText(String.format("BSSID: %s", speedTestResult.getBssid()));
        timestampLabel.setText(String.format("%s: %s", getString(2131755215), speedTestResult.getTimestamp()));
        targetLabel.setText(String.format("%s: %s", getString(2131755224), speedTestResult.getTarget()));
        wifiChannelLabel.setText(String.format("%s: %s", getString(2131755229), speedTestResult.getWifiChannel()));
        wifiFrequencyLabel.setText(String.format("%s: %s", getString(2131755230), speedTestResult.getWifiFrequency()));
        sentDataSizeLabel.setText(String.format("%s: %s", getString(2131755221), speedTestResult.getSentDataSize()));

        applyTheme(theme);

        LayoutHelper.adjustLayout(backgroundLayout);
    }

    /**
     * Builds every key as the package name plus a fixed suffix. Four items are required: the
     * bundle, avg_speed, at least one graph string and SSID. Each missing one shows the same toast
     * and returns false. The unit name and mode may be null, and the record fields default to "".
     */
    private boolean loadIntentData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            showToast("No data for graph! Please run a newer test.", Toast.LENGTH_SHORT);
            return false;
        }

        averageSpeed = bundle.getString(getPackageName() + ".fragments.avg_speed");
        if (averageSpeed == null) {
            showToast("No data for graph! Please run a newer test.", Toast.LENGTH_SHORT);
            return false;
        }

        averageGraphData = bundle.getString(getPackageName() + ".fragments.avg_graph_list_items");
        currentGraphData = bundle.getString(getPackageName() + ".fragments.current_graph_list_items");
        // Either graph string on its own is enough; only both missing is rejected.
        if (currentGraphData == null && averageGraphData == null) {
            showToast("No data for graph! Please run a newer test.", Toast.LENGTH_SHORT);
            return false;
        }
        ssid = bundle.getString(getPackageName() + ".fragments.SSID");
        if (ssid == null) {
            showToast("No data for graph! Please run a newer test.", Toast.LENGTH_SHORT);
            return false;
        }
        // dataRateUnitName is only checked for being null or empty by the y-axis formatter; the
        // displayed unit comes from preferences.
        dataRateUnitName = bundle.getString(getPackageName() + ".fragments.data_rate_unit");
        mode = bundle.getString(getPackageName() + ".fragments.mode");

        speedTestResult.setBssid(bundle.getString(getPackageName() + ".fragments.BSSID", ""));
        speedTestResult.setTimestamp(bundle.getString(getPackageName() + ".fragments.timestamp", ""));
        speedTestResult.setTarget(bundle.getString(getPackageName() + ".fragments.target", ""));
        speedTestResult.setWifiChannel(bundle.getString(getPackageName() + ".fragments.wifi_channel", ""));
        speedTestResult.setWifiFrequency(bundle.getString(getPackageName() + ".fragments.wifi_frequency", ""));
        speedTestResult.setSentDataSize(bundle.getString(getPackageName() + ".fragments.sent_data_size", ""));
        // Rewrites the sent size as whole megabytes via convertSpeed with unit 1. Empty or
        // non-numeric text throws, is logged, and the raw string is kept.
        try {
            speedTestResult.setSentDataSize(String.format("%s MB", Math.round(utils.SpeedUtils.convertSpeed(Float.parseFloat(speedTestResult.getSentDataSize()), 1))));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Parses "time:speed" pairs separated by semicolons. For example, "0.5:12.7;1.256:30" yields
     * points (0.5, 12) and (1.26, 30). Returns false at the first item without a colon or with a
     * non-numeric part. An empty string yields one empty item and fails. The "No data" branch is
     * reached only for input made solely of semicolons, since split drops trailing empties.
     */
    private boolean loadSeriesData(GraphViewSeries series, String graphValues) {
        String[] items = graphValues.split(";");
        if (items.length == 0) {
            graphView.setTitle("No data");
            return true;
        }
        else {
            for (String item : items) {
                double time, speed;

                try {
                    time = Double.parseDouble(item.split(":")[0]);
                    speed = Double.parseDouble(item.split(":")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // Locale.US forces a dot decimal so Float.parseFloat accepts the text. For
                // example, 1.256 becomes "1.26", so x keeps two decimals.
                double x = Float.parseFloat(String.format(Locale.US, "%.2f", time));

                // The speed is truncated toward zero by the int cast, false keeps the view from
                // scrolling to the end, and the time frame caps the stored points.
                series.appendData(new DataPoint(x, (int) speed), false, visualizationTimeFrame);
            }
        }
        return true;
    }

    private void loadPreferences() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String timeFrameString = prefs.getString("edittextPrefVisualizationTimeFrame", "");

        int visualizationTimeFrameSize = utils.SpeedUtils.parseIntValue(timeFrameString);

        // The preference text goes through parseIntValue, with 200 given to valueOrDefault as the
        // fallback.
        this.visualizationTimeFrame = utils.SpeedUtils.valueOrDefault(visualizationTimeFrameSize, 200);
        this.zoomEnabled = prefs.getBoolean("checkboxPrefEnableZoom", false);
        // Without a stored choice, the unit is parsed from "Mbit/s".
        this.dataRateUnit = utils.SpeedUtils.parseDataRateUnit(prefs.getString("radioGroupPrefDataRateUnits", "Mbit/s"));
        this.theme = utils.SpeedUtils.getCurrentTheme(this);
    }

    /**
     * Turns off the manual y maximum so the axis follows the data, then resets both series to one
     * (0,0) point.
     */
    private void setupGraph() {

        DataPoint[] tempDataPoints = new DataPoint[]{
                new DataPoint(0, 0)
        };

        graphView.setManualMaxY(false);
        averageSeries.resetData(tempDataPoints);
        currentSeries.resetData(tempDataPoints);

        setLabelFormatter();

        graphView.setTitle(utils.SpeedUtils.formatSpeed(Float.parseFloat(averageSpeed), dataRateUnit));
    }

    /**
     * The light theme returns without touching anything and keeps the layout defaults. Any other
     * value gets the dark background and one colour resource for the labels and grid.
     */
    private void applyTheme(String theme) {
        if (theme.equals("light")) {
            return;
        }
        backgroundLayout.setBackgroundResource(2131230860);
        utils.SpeedUtils.applyDarkTheme(backgroundLayout, this);
        graphView.getGraphViewStyle().setHorizontalLabelsColor(getResources().getColor(2131099789));
        graphView.getGraphViewStyle().setVerticalLabelsColor(getResources().getColor(2131099789));
        graphView.getGraphViewStyle().setGridColor(getResources().getColor(2131099789));
    }

    /**
     * X labels print seconds with one decimal, so 2.34 shows "2.3 s". Y labels go through
     * convertSpeed and formatValue in the preferred unit.
     */
    private void setLabelFormatter() {
        graphView.setCustomLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                String temp;

                if (isValueX) {
                    temp = String.format(Locale.US, "%.1f s", value);
                } else {
                    // without a stored unit the values are scaled up before conversion
                    if (dataRateUnitName == null || dataRateUnitName.isEmpty()) {
                        // For example, a value of 12.5 is converted as 12500 when the intent
                        // carried no unit name.
                        value *= 1000;
                    }
                    temp = utils.SpeedUtils.formatValue(
                            utils.SpeedUtils.convertSpeed((float) value, dataRateUnit),
                            dataRateUnit,
                            utils.SpeedUtils.getUnitLabel(dataRateUnit)
                    );
                }

                return temp;
            }
        });
    }

    private void bindCloseButton() {
        // close window
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Skips the toast once the activity is finishing.
     */
    private void showToast(String text, int length) {
        if (!isFinishing()) {
            Toast.makeText(this, text, length).show();
        }
    }
}
