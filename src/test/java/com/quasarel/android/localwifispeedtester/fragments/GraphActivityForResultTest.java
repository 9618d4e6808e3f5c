/*
 * Robolectric tests of GraphActivityForResult, built from intent extras. A full recorded test
 * gives the graph title, two series that start with an origin point, and labelled text views. A
 * missing average speed, current series, or SSID shows a toast and finishes the activity. A
 * malformed pair stops parsing with an error title but keeps the points before it.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.LineGraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.Series;
import com.quasarel.android.localwifispeedtester.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraphActivityForResultTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each extra key is the package name, then ".fragments.", then a field name.
     */
    private final String key = app.getPackageName() + ".fragments.";

    @Test
    public void recordedTestShowsTitleSeriesAndLabels() {
        // With MB/s chosen, the average speed 12500 kbit/s is divided by 8000 to give 1.5625,
        // which the title shows as "1.56 MB/s".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("radioGroupPrefDataRateUnits", "MB/s").commit();
        Intent intent = intent("12500", "0.5:1000;1.0:3000", "0.5:1000;1.0:2000", "HomeNet");
        intent.putExtra(key + "mode", "WIFI");
        intent.putExtra(key + "BSSID", "aa:bb:cc:dd:ee:ff");
        intent.putExtra(key + "timestamp", "2024-05-01 10:00");
        intent.putExtra(key + "target", "192.168.1.1");
        intent.putExtra(key + "wifi_channel", "36");
        intent.putExtra(key + "wifi_frequency", "5180");
        intent.putExtra(key + "sent_data_size", "100000");
        Activity activity = Robolectric.buildActivity(GraphActivityForResult.class, intent).setup().get();

        LineGraphView graph = graph(activity);
        assertEquals("1.56 MB/s", graph.getTitle());
        assertEquals("Current speed", graph.getSeries().get(0).getTitle());
        // Each "x:y" pair becomes one point after a leading (0, 0), and the y values stay as given
        // even though the unit is MB/s.
        assertEquals("[0.0/0.0, 0.5/1000.0, 1.0/3000.0]", points(graph.getSeries().get(0)));
        assertEquals("Average speed", graph.getSeries().get(1).getTitle());
        assertEquals("[0.0/0.0, 0.5/1000.0, 1.0/2000.0]", points(graph.getSeries().get(1)));
        assertEquals("SSID: HomeNet, Mode: WIFI", text(activity, R.id.textGraphSsid));
        assertEquals("BSSID: aa:bb:cc:dd:ee:ff", text(activity, R.id.textGraphBssid));
        assertEquals("Timestamp: 2024-05-01 10:00", text(activity, R.id.textGraphTimestamp));
        assertEquals("Target: 192.168.1.1", text(activity, R.id.textGraphTarget));
        assertEquals("WiFi channel: 36", text(activity, R.id.textGraphWifiChannel));
        assertEquals("WiFi frequency: 5180", text(activity, R.id.textGraphWifiFrequency));
        // The raw "100000" extra is shown as "100 MB".
        assertEquals("Sent data size: 100 MB", text(activity, R.id.textGraphSentDataSize));
    }

    @Test
    public void missingExtrasToastAndFinish() {
        // The first intent lacks the average speed, the second lacks both series, and the third
        // lacks the SSID. Each of these gives the toast and finishes the activity.
        Intent[] intents = {
                intent(null, "0.5:1000", "0.5:1000", "HomeNet"),
                intent("12500", null, null, "HomeNet"),
                intent("12500", "0.5:1000", "0.5:1000", null)};
        for (Intent intent : intents) {
            // Resetting keeps the latest toast tied to the activity built in this pass.
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(GraphActivityForResult.class, intent).setup().get();

            assertTrue(activity.isFinishing());
            assertEquals("No data for graph! Please run a newer test.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void badPairSetsErrorTitleAndKeepsEarlierPoints() {
        // "1.0:x" cannot be parsed, so "1.5:3000" after it is never plotted. The graph is still
        // built even though the average series is absent.
        Intent intent = intent("12500", "0.5:1000;1.0:x;1.5:3000", null, "HomeNet");
        Activity activity = Robolectric.buildActivity(GraphActivityForResult.class, intent).setup().get();

        LineGraphView graph = graph(activity);
        assertEquals("Unknown data during processing graph values!", graph.getTitle());
        assertEquals("[0.0/0.0, 0.5/1000.0]", points(graph.getSeries().get(0)));
    }

    private Intent intent(String avgSpeed, String current, String average, String ssid) {
        Intent intent = new Intent(app, GraphActivityForResult.class);
        intent.putExtra(key + "avg_speed", avgSpeed);
        intent.putExtra(key + "current_graph_list_items", current);
        intent.putExtra(key + "avg_graph_list_items", average);
        intent.putExtra(key + "SSID", ssid);
        return intent;
    }

    private static LineGraphView graph(Activity activity) {
        // The graph is read as the first child of its container.
        return (LineGraphView) ((ViewGroup) activity.findViewById(R.id.graphContainer)).getChildAt(0);
    }

    private static String points(Series<?> series) {
        List<String> points = new ArrayList<>();
        // Bounds of -MAX_VALUE and MAX_VALUE cover every x, so the string lists all points in the
        // series' order.
        for (Iterator<?> it = series.getValues(-Double.MAX_VALUE, Double.MAX_VALUE); it.hasNext(); ) {
            DataPoint point = (DataPoint) it.next();
            points.add(point.getX() + "/" + point.getY());
        }
        return points.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
