package app.webview.compat;

import webviewinternal.Feature;

/**
 * Checks which WebView features are supported.
 */
public abstract class WebViewFeatureUtil {
    /**
     * Checks whether the given feature is supported.
     *
     * @param feature the feature to check.
     * @return true if the feature is supported.
     */
    public static boolean isSupported(String feature) {
        // Reports whatever Feature.isFeatureSupported says for this name; the name is not checked
        // here.
        return Feature.isFeatureSupported(feature);
    }
}
