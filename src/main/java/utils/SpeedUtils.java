package utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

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
