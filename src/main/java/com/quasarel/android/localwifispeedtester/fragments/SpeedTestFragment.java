/*
 * Builds the speed test page and connects its parts. onCreateView inflates the layout and sets up
 * five tabs. It passes the page's views and a Wi-Fi mode DeviceInfo to a new SpeedTestController,
 * adds two line graphs with three coloured series, and registers event handlers around that
 * controller as the SDK listeners. A click that leaves the start toggle checked calls startTest.
 * startTest sets the controller's test type, disables the toggle and tabs, and starts one SDK
 * test. The controller, tab host, switches and theme are kept in fields because startTest needs
 * them after creation.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradania.android.sdk.BradaniaSDK;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.quasarel.android.localwifispeedtester.MainFragmentActivity;
import com.quasarel.android.localwifispeedtester.R;

import app.speedtest.SpeedTestController;
import app.speedtest.SpeedTestEventHandler;
import app.speedtest.TestType;
import app.speedtest.WifiSpeedTestEventHandler;
import device.DeviceInfo;
import utils.SpeedUtils;

/**
 * The speed test page of the main screen's pager. The switches pick the WiFi test, the Internet
 * test or both; the start toggle runs them through the speed-test SDK, whose callbacks reach
 * app.speedtest.SpeedTestController through the two event handlers.
 */
public class SpeedTestFragment extends Fragment {

    /**
     * Replaced on each onCreateView, together with the SDK listeners built around it.
     */
    private SpeedTestController controller;

    private TabHost tabHost;

    private Switch wifiSwitch, internetSwitch;

    private ToggleButton startButton;

    private String theme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speed_test_page, container, false);
        FragmentActivity activity = requireActivity();
        theme = SpeedUtils.getCurrentTheme(activity);

        // The tabs in the order MainFragmentActivity.setTabsEnabled expects.
        tabHost = view.findViewById(R.id.Tabs);
        // TabHost.setup must run before addTab when the host is found by id instead of living in a
        // TabActivity.
        tabHost.setup();
        addTab("wifiinfo", R.string.Tab_WifiInfo, R.id.WiFiTestResults);
        addTab("status", R.string.Tab_Status, R.id.SpeedLabels);
        addTab("speedtest", R.string.Tab_SpeedTest, R.id.InternetTestResults);
        // The pingtest and survey tabs show the DownloadGraph and UploadGraph containers, the same
        // views the graphs are added to below.
        addTab("pingtest", R.string.Tab_PingTest, R.id.DownloadGraph);
        addTab("survey", R.string.Tab_Survey, R.id.UploadGraph);

        wifiSwitch = view.findViewById(R.id.WiFiSwitch);
        internetSwitch = view.findViewById(R.id.InternetSwitch);
        startButton = view.findViewById(R.id.StartButton);
        controller = new SpeedTestController(activity, view.findViewById(R.id.SpeedMeter), startButton,
                view.findViewById(R.id.TestProgress), view.findViewById(R.id.UpSpeed), view.findViewById(R.id.DownSpeed),
                new DeviceInfo(activity, true), view.findViewById(R.id.WiFiSwitchTitle), wifiSwitch, internetSwitch,
                view.findViewById(R.id.InternetSwitchTitle), view);
        controller.setTheme(theme);
        // The unit falls back to Mbit/s when the preference was never set.
        controller.setDataRateUnit(SpeedUtils.parseDataRateUnit(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("radioGroupPrefDataRateUnits", "Mbit/s")));

        LineGraphView downloadGraph = new LineGraphView(activity, getString(R.string.ColorPicker_Download_Text));
        LineGraphView uploadGraph = new LineGraphView(activity, getString(R.string.ColorPicker_Upload_Text));
        ((ViewGroup) view.findViewById(R.id.DownloadGraph)).addView(downloadGraph);
        ((ViewGroup) view.findViewById(R.id.UploadGraph)).addView(uploadGraph);
        controller.setDownloadGraph(downloadGraph);
        controller.setUploadGraph(uploadGraph);

        // Colours as the controller gives the result labels: WiFi blue, upload red, download green.
        GraphViewSeries wifiSeries = createSeries(Color.rgb(51, 153, 255));
        GraphViewSeries uploadSeries = createSeries(Color.rgb(200, 50, 0));
        GraphViewSeries downloadSeries = createSeries(Color.rgb(90, 250, 0));
        // The WiFi series is drawn on the download graph beside the download series; the upload
        // graph carries only the upload series.
        controller.attachSeries(wifiSeries, uploadSeries, downloadSeries);
        downloadGraph.addSeries(wifiSeries);
        downloadGraph.addSeries(downloadSeries);
        uploadGraph.addSeries(uploadSeries);

        // Set through static SDK calls on every view creation, each time with handlers for the
        // newly built controller.
        BradaniaSDK.SpeedTest.setWifiSpeedTestListener(new WifiSpeedTestEventHandler(controller));
        BradaniaSDK.SpeedTest.setSpeedTestListener(new SpeedTestEventHandler(controller));

        // The toggle checks itself on click, so only a click that turns it on starts a test;
        // unchecking it does nothing here.
        startButton.setOnClickListener(v -> {
            if (startButton.isChecked()) {
                startTest();
            }
        });
        return view;
    }

    private void addTab(String tag, int title, int content) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(title)).setContent(content));
    }

    /**
     * Makes an empty, untitled series whose line thickness comes from the line_thickness integer
     * resource.
     */
    private GraphViewSeries createSeries(int color) {
        GraphViewSeries.GraphViewSeriesStyle style = new GraphViewSeries.GraphViewSeriesStyle();
        style.color = color;
        style.thickness = getResources().getInteger(R.integer.line_thickness);
        return new GraphViewSeries("", style, new DataPoint[0]);
    }

    /**
     * The WiFi test when its switch is on (the Internet test follows when both are), else the
     * Internet test. The toggle and the tabs stay disabled until the controller finishes the run.
     */
    private void startTest() {
        boolean wifi = wifiSwitch.isChecked();
        boolean internet = internetSwitch.isChecked();
        // Example: both switches on gives WIFI_AND_INTERNET and only WiFi gives WIFI. Only
        // Internet, or both switches off, gives INTERNET.
        controller.setPreferredTestType(wifi && internet ? TestType.WIFI_AND_INTERNET : wifi ? TestType.WIFI : TestType.INTERNET);
        startButton.setEnabled(false);
        MainFragmentActivity.setTabsEnabled(requireActivity(), tabHost, false, false, theme);
        // One SDK test starts here; with both switches on it is the WiFi test.
        if (wifi) {
            BradaniaSDK.SpeedTest.startWifiTest(requireActivity(), SpeedUtils.createSpeedTestOptions());
        } else {
            BradaniaSDK.SpeedTest.startTest(requireActivity(), SpeedUtils.createSpeedTestOptions());
        }
    }
}
