/*
 * Robolectric tests that build NetworkInfoActivity against configured system services and read the
 * texts it shows. connectWifi fills the shadow WifiManager with a connection and registers a Wi-Fi
 * network with bandwidth figures in the shadow ConnectivityManager. It must run before the
 * activity is built for the first display, or before a refresh click for a later one. The tests
 * cover the initial display, the refresh button, the case with no Wi-Fi configured, and the
 * Ethernet-mode preference being switched on while the screen is shown.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quasarel.android.localwifispeedtester.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoActivityTest {

    /**
     * The application context whose WifiManager, ConnectivityManager and default preferences the
     * tests configure; the activity built later reads the same services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void connectedWifiShowsItsLinkDetails() {
        connectWifi(-60);
        // setup() takes the activity through create, start, resume and visible, so the labels are
        // already filled when the assertions read them.
        Activity activity = Robolectric.buildActivity(NetworkInfoActivity.class).setup().get();

        assertEquals("Signal strength: -60 dBm", text(activity, R.id.textSignalStrength));
        assertEquals("Frequency: 5180 MHz", text(activity, R.id.textLinkFreq));
        // 5180 MHz is 802.11 channel (5180 - 5000) / 5 = 36, in the 5 GHz band.
        assertEquals("Channel: 36", text(activity, R.id.textWifiChannel));
        assertEquals("Band: 5 GHz", text(activity, R.id.textBand));
        // the estimates are raised to the maximum where they are lower
        assertEquals("Estimated Tx/Rx speed: 400/600 Mbps", text(activity, R.id.textLinkEstSpeed));
        // connectWifi sets estimates of 400/500 and maximums of 300/600. Tx 400 is above its
        // maximum of 300 and stays 400. Rx 500 is below its maximum and shows as 600, while the
        // maximums appear as set.
        assertEquals("Max. Tx/Rx speed: 300/600 Mbps", text(activity, R.id.textLinkMaxSpeed));
    }

    @Test
    public void refreshShowsTheChangedSignal() {
        connectWifi(-60);
        Activity activity = Robolectric.buildActivity(NetworkInfoActivity.class).setup().get();

        // The connection info is replaced only after the activity is shown, so -71 can appear only
        // if the click reads WifiManager again.
        connectWifi(-71);
        activity.findViewById(R.id.buttonNetworkInfoRefresh).performClick();

        assertEquals("Signal strength: -71 dBm", text(activity, R.id.textSignalStrength));
    }

    @Test
    public void withoutWifiThePlaceholdersShow() {
        // Nothing is configured here, and each label is expected to keep its bare caption with no
        // value.
        Activity activity = Robolectric.buildActivity(NetworkInfoActivity.class).setup().get();

        assertEquals("Signal strength:", text(activity, R.id.textSignalStrength));
        assertEquals("Frequency:", text(activity, R.id.textLinkFreq));
    }

    @Test
    public void ethernetModeAppliesAtOnce() {
        connectWifi(-60);
        Activity activity = Robolectric.buildActivity(NetworkInfoActivity.class).setup().get();

        // commit() writes synchronously; the preference changes while the activity stays shown,
        // with no rebuild and no refresh click.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkboxPrefEthernetMode", true).commit();
        // Runs the work queued on the main looper, so the preference change can reach the screen
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The caption is bare even though Wi-Fi is still connected.
        assertEquals("Signal strength:", text(activity, R.id.textSignalStrength));
    }

    /** A connected 5180 MHz Wi-Fi network with estimated 400/500 and maximum 300/600 Mbps. */
    private void connectWifi(int rssi) {
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(rssi);
        shadowOf(wifiInfo).setFrequency(5180);
        shadowOf(wifiInfo).setLinkSpeed(433);
        // COMPLETED is the supplicant state of a finished association.
        shadowOf(wifiInfo).setSupplicantState(SupplicantState.COMPLETED);
        wifiInfo.setMaxSupportedTxLinkSpeedMbps(300);
        wifiInfo.setMaxSupportedRxLinkSpeedMbps(600);
        // From here, the shadow's getConnectionInfo returns this WifiInfo.
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);

        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(42);
        // Registers the network as a connected Wi-Fi network of type TYPE_WIFI in the shadow
        // ConnectivityManager.
        shadowOf(connectivityManager).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // 400_000 and 500_000 kbit/s are the 400/500 Mbps estimates.
        shadowOf(capabilities).setLinkUpstreamBandwidthKbps(400_000);
        shadowOf(capabilities).setLinkDownstreamBandwidthKbps(500_000);
        // Ties the capabilities to this network, so getNetworkCapabilities(network) returns them.
        shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities);
    }

    private static String text(Activity activity, int id) {
        // An id that is not a TextView throws ClassCastException, and an id not in the layout
        // gives a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
