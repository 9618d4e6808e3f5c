package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
}
