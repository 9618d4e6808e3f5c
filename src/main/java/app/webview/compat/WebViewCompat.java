package app.webview.compat;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import webviewinternal.Feature;
import webviewinternal.ProviderFactory;
import webviewinternal.ProviderFactoryHolder;
import webviewinternal.WebViewAdapter;
import webviewinternal.WebViewPackage;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Static helpers that forward WebView calls to the WebView provider, after checking
 * that the needed feature is supported.
 */
public abstract class WebViewCompat {
    private static final Uri WILDCARD_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    /**
     * An interface to receive messages from a WebView.
     */
    public interface WebMessageListener {
        /**
         * Called when a message is posted to the listener.
         *
         * @param view          the {@link WebView} that received the message.
         * @param message       the message.
         * @param sourceOrigin  the origin the message came from.
         * @param isMainFrame   whether the message came from the main frame.
         * @param replyProxy    a proxy for sending the reply.
         */
        void onPostMessage(
                WebView view, WebMessagePayload message, Uri sourceOrigin,
                boolean isMainFrame, ReplyProxy replyProxy);
    }

    /**
     * Every call goes through the factory held by ProviderFactoryHolder.
     */
    private static ProviderFactory getFactory() {
        return ProviderFactoryHolder.getFactory();
    }

    private static WebViewProviderBoundaryInterface getWebViewProvider(WebView webview) {
        return getFactory().createWebView(webview);
    }

    /**
     * A new adapter is made on every call; nothing is cached here.
     */
    private static WebViewAdapter createAdapter(WebView webView) {
        return new WebViewAdapter(getWebViewProvider(webView));
    }

    /**
     * @return the loaded WebView package info
     */
    public static PackageInfo getWebViewPackageInfo() {
        return WebViewPackage.getInfo();
    }

    /**
     * Returns whether the multiprocess WebView is enabled.
     *
     * @throws UnsupportedOperationException if the feature is not supported.
     */
    public static boolean isMultiProcessEnabled() {
        // Every public method first checks its feature and throws the exception from
        // Feature.createUnsupportedException when it is missing. Callers can test with
        // WebViewFeatureUtil.isSupported first.
        if (Feature.MULTI_PROCESS.isSupported()) {
            return getFactory().getStatics().isMultiProcessEnabled();
        } else {
            throw Feature.createUnsupportedException();
        }
    }

    /**
     * Sets the flag on the given WebView.
     *
     * @param webView the {@link WebView} whose setting is being modified
     * @param enabled the new value
     */
    public static void setSafeBrowsingEnabled(WebView webView, boolean enabled) {
        if (Feature.SAFE_BROWSING_ENABLE.isSupported()) {
            createAdapter(webView).setSafeBrowsingEnabled(enabled);
        } else {
            throw Feature.createUnsupportedException();
        }
    }

    /**
     * Adds a {@link WebMessageListener} to this WebView.
     *
     * @param webView            the WebView instance to inject the {@link WebMessageListener}
     * @param jsObjectName       the name for injected JavaScript object
     * @param allowedOriginRules the set of allowed origin rules
     * @param listener           the {@link WebMessageListener} object
     */
    public static void addWebMessageListener(WebView webView,
            String jsObjectName,
            Set<String> allowedOriginRules,
            WebMessageListener listener) {
        if (Feature.WEB_MESSAGE_LISTENER.isSupported()) {
            // The rule set is copied into an array in the Set's iteration order. A null set throws
            // before the adapter is reached.
            createAdapter(webView).addWebMessageListener(jsObjectName, allowedOriginRules.toArray(new String[0]),
                listener);
        } else {
            throw Feature.createUnsupportedException();
        }
    }

    /**
     * Removes a {@link WebMessageListener} previously added via
     * {@link #addWebMessageListener(WebView, String, Set, WebMessageListener)}.
     *
     * @param webView      the WebView instance.
     * @param jsObjectName the name for injected JavaScript object.
     */
    public static void removeWebMessageListener(WebView webView,
            String jsObjectName) {
        if (Feature.WEB_MESSAGE_LISTENER.isSupported()) {
            // The listener to remove is found by the same JavaScript object name given to
            // addWebMessageListener.
            createAdapter(webView).removeWebMessageListener(jsObjectName);
        } else {
            throw Feature.createUnsupportedException();
        }
    }

    /**
     * Adds a script that runs at document start in frames matching the allowed origin rules.
     */
    public static ScriptHandler addDocumentStartJavaScript(
            WebView webView, String script,
            Set<String> allowedOriginRules) {
        // Returns the adapter's ScriptHandler. When the feature is missing, control falls through
        // to the throw below.
        if (Feature.DOCUMENT_START_SCRIPT.isSupported()) {
            return createAdapter(webView).addDocumentStartJavaScript(script,
                allowedOriginRules.toArray(new String[0]));
        }
        throw Feature.createUnsupportedException();
    }
}
