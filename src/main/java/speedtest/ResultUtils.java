/*
 * Serializes a ResultRecord into one JSON line and appends it to the app's private results file,
 * and flattens a graph series into semicolon-separated time:speed pairs. saveResult opens the file
 * in append mode, so each call adds one line and leaves the earlier lines alone. Any I/O or JSON
 * failure leaves saveResult as an unchecked IllegalStateException. seriesToString reverses
 * SpeedUtils.convertSpeed, so its text holds kbit/s whatever unit the graph was plotted in.
 */
package speedtest;

import android.content.Context;

import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.series.DataPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

import records.ResultRecord;
import utils.SpeedUtils;

/**
 * Saving speed test results and turning graph series into text.
 */
public class ResultUtils {

    /**
     * The app's results file (under Context.getFilesDir()): one JSON object a line, keys named after
     * the ResultRecord fields, values as text.
     */
    public static final String RESULTS_FILE = "results.jsonl";

    /**
     * Appends the record as one line to the results file.
     */
    public static void saveResult(ResultRecord record, Context context) {
        try (OutputStream out = context.openFileOutput(RESULTS_FILE, Context.MODE_APPEND)) {
            JSONObject json = new JSONObject();
            json.put("avgSpeed", record.getAvgSpeed());
            json.put("latency", record.getLatency());
            json.put("processedData", record.getProcessedData());
            json.put("transferredData", record.getTransferredData());
            json.put("testType", record.getTestType());
            json.put("direction", record.getDirection());
            json.put("uploadGraphData", record.getUploadGraphData());
            json.put("downloadGraphData", record.getDownloadGraphData());
            json.put("elapsedTime", record.getElapsedTime());
            json.put("dataRateUnit", record.getDataRateUnit());
            json.put("jitter", record.getJitter());
            json.put("ssid", record.getSsid());
            json.put("bssid", record.getBssid());
            json.put("linkSpeed", record.getLinkSpeed());
            json.put("frequency", record.getFrequency());
            json.put("networkType", record.getNetworkType());
            json.put("networkTypeName", record.getNetworkTypeName());
            json.put("resultIndex", record.getResultIndex());
            json.put("status", record.getStatus());
            json.put("server", record.getServer());
            json.put("timestamp", record.getTimestamp());
            json.put("target", record.getTarget());
            json.put("wifiChannel", record.getWifiChannel());
            json.put("wifiFrequency", record.getWifiFrequency());
            json.put("sentDataSize", record.getSentDataSize());
            // The trailing newline ends each record, which keeps one object per line, and the
            // bytes are written explicitly as UTF-8.
            out.write((json.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // Wraps both checked exceptions in an unchecked one with the cause kept, so callers
            // need no try block, but a failed save is not silent.
            throw new IllegalStateException("Cannot save the result", e);
        }
    }

    /**
     * The series' points as "time:speed;time:speed", times in seconds with two decimals, speeds
     * (plotted in the data rate unit) written back in kbit/s.
     */
    public static String seriesToString(GraphViewSeries series, int unit) {
        // Gives the number of kbit/s in one unit of the plotted scale. For unit 1 (Mbit/s),
        // convertSpeed(1000, 1) is 1.0, so the factor is 1000. For unit 3 (MB/s) it is 0.125, so
        // the factor is 8000. For unit 0 the factor is 1.
        double kbitPerUnit = 1000.0 / SpeedUtils.convertSpeed(1000f, unit);
        StringBuilder text = new StringBuilder();
        // The infinite bounds keep the range from filtering out any point of the series.
        Iterator<DataPoint> points = series.getValues(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        while (points.hasNext()) {
            DataPoint point = points.next();
            // Puts the separator only between pairs, so an empty series gives "" and no pair ends
            // with a ';'.
            if (text.length() > 0) {
                text.append(';');
            }
            // Locale.US keeps '.' as the decimal mark, so it cannot be confused with ':' or ';'.
            // For example, x 0.5 and y 1.25 at unit 1 give "0.50:1250.00".
            text.append(String.format(Locale.US, "%.2f:%.2f", point.getX(), point.getY() * kbitPerUnit));
        }
        return text.toString();
    }
}
