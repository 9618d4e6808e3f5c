package ui;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Fits a screen's root layout to the device.
 */
public class LayoutHelper {

    /**
     * On a television the root is padded for overscan (48dp at the sides, 27dp top and bottom);
     * elsewhere the layout stays as it is.
     */
    public static void adjustLayout(View root) {
        UiModeManager uiModeManager = (UiModeManager) root.getContext().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
            return;
        }
        float density = root.getResources().getDisplayMetrics().density;
        int sides = Math.round(48 * density);
        int topAndBottom = Math.round(27 * density);
        root.setPadding(sides, topAndBottom, sides, topAndBottom);
    }
}
