package utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LineGraphView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shared helpers of the screens: theme, speed units and formats, dialogs.
 */
public class SpeedUtils {

    /**
     * The theme chosen under "stringPrefTheme": "dark" (the default) or "light".
     */
    public static String getCurrentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stringPrefTheme", "dark");
    }

    /**
     * Gives every text of the layout the dark theme's light text colour.
     */
    public static void applyDarkTheme(View view, Activity activity) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyDarkTheme(group.getChildAt(i), activity);
            }
        }
    }

    /**
     * The value, but at least min.
     */
    public static int limitValue(int value, int min) {
        return Math.max(value, min);
    }

    /**
     * A speed in kbit/s in the unit with this index among the values of "radioGroupPrefDataRateUnits":
     * 0 kbit/s, 1 Mbit/s, 2 kB/s, 3 MB/s; any other index is Mbit/s.
     */
    public static float convertSpeed(float kbitPerSec, int unit) {
        switch (unit) {
            case 0:
                return kbitPerSec;
            case 2:
                return kbitPerSec / 8f;
            case 3:
                return kbitPerSec / 8000f;
            default:
                return kbitPerSec / 1000f;
        }
    }

    /**
     * A speed in kbit/s as text in the unit, e.g. "12.50 Mbit/s".
     */
    public static String formatSpeed(float kbitPerSec, int unit) {
        return String.format(Locale.US, "%.2f %s", convertSpeed(kbitPerSec, unit), getUnitLabel(unit));
    }

    public static double roundValue(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Grid lines on or off.
     */
    public static void applyGridSetting(LineGraphView graph, boolean gridEnabled) {
        graph.getGridLabelRenderer().setGridStyle(gridEnabled ? GridLabelRenderer.GridStyle.BOTH : GridLabelRenderer.GridStyle.NONE);
    }

    /**
     * The start toggle back to "not running".
     */
    public static void resetStartButton(FragmentActivity activity, ToggleButton button, String theme) {
        button.setChecked(false);
        button.setEnabled(true);
    }

    /**
     * A progress dialog in the light or (any other theme name) the dark theme.
     */
    public static ProgressDialog createProgressDialog(FragmentActivity activity, String theme) {
        return new ProgressDialog(activity, "light".equals(theme) ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    }

    public static SpeedTestOptions createSpeedTestOptions() {
        return new SpeedTestOptions();
    }

    /**
     * Zooming and scrolling of the graph on or off.
     */
    public static void setupZoom(LineGraphView graph, boolean zoomEnabled) {
        graph.getViewport().setScalable(zoomEnabled);
        graph.getViewport().setScrollable(zoomEnabled);
    }

    /**
     * The number in the text, or 0 when there is none.
     */
    public static int parseIntValue(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The value when it is positive, else the default.
     */
    public static int valueOrDefault(int value, int defaultValue) {
        return value > 0 ? value : defaultValue;
    }

    /**
     * The index of a "radioGroupPrefDataRateUnits" value ("kbit/s", "Mbit/s", "kB/s", "MB/s"); 1
     * (Mbit/s) for any other.
     */
    public static int parseDataRateUnit(String unitName) {
        int unit = Arrays.asList(UNIT_LABELS).indexOf(unitName);
        return unit >= 0 ? unit : 1;
    }

    public static String getUnitLabel(int unit) {
        return unit >= 0 && unit < UNIT_LABELS.length ? UNIT_LABELS[unit] : UNIT_LABELS[1];
    }

    /**
     * A value already in the unit, with its label: whole numbers for kbit/s and kB/s, two decimals
     * for Mbit/s and MB/s.
     */
    public static String formatValue(float value, int unit, String label) {
        return String.format(Locale.US, unit == 0 || unit == 2 ? "%.0f %s" : "%.2f %s", value, label);
    }

    private static final String[] UNIT_LABELS = {"kbit/s", "Mbit/s", "kB/s", "MB/s"};

    /**
     * A dialog builder in the given theme: "dark" gives a dark dialog, any other a light one.
     */
    public static AlertDialog.Builder createDialogBuilder(Activity activity, String theme) {
        return new AlertDialog.Builder(activity, "dark".equals(theme)
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    /**
     * True when the location permission that Wi-Fi scans need is granted; when it is not and
     * ask is true, it is requested with requestCode.
     */
    public static boolean handleWifiScanPermission(Activity activity, boolean ask, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ask) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
        return false;
    }

    /**
     * Wi-Fi scans also need location to be switched on.
     */
    public static boolean isWifiScanAllowed(Context context) {
        return LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }
}
