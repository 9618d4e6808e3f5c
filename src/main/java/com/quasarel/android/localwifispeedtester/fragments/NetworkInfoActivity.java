/*
 * Shows live Wi-Fi link details read through a DeviceInfo monitor. onCreate loads the
 * ethernet-mode and skip-connection-check preferences before building that monitor, because its
 * Wi-Fi flag is the inverse of ethernet mode. It then wires the refresh and close buttons,
 * registers a preference listener, fills the labels and applies the theme. refreshNetworkInfo
 * either writes every reading into its TextView or falls back to setPlaceholderTexts. The listener
 * registered in onCreate is removed in onDestroy.
 */
package com.quasarel.android.localwifispeedtester.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import device.DeviceInfo;

import ui.LayoutHelper;

public class NetworkInfoActivity extends AppCompatActivity {

    private RelativeLayout rootLayout;

    private Button refreshButton, closeButton;

    /**
     * Supplies every reading except the channel number and the WifiDetails snapshot fields.
     */
    private DeviceInfo networkMonitor = null;

    /**
     * Used only to turn the monitor's frequency into a channel number.
     */
    private DeviceInfo.WifiDetails channelMapper;

    /**
     * These mirror the preferences and are rewritten by each loadPreferences call.
     */
    private boolean ethernetMode = false, skipConnectionCheck = false;

    /**
     * Kept in a field so onDestroy unregisters the same instance; SharedPreferences only holds
     * listeners weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492913);

        // Has to run before the monitor is constructed, which takes !ethernetMode.
        loadPreferences();

        networkMonitor = new DeviceInfo(this, !ethernetMode);
        networkMonitor.setSkipConnectionCheck(skipConnectionCheck);

        refreshButton = findViewById(2131296336);
        bindRefreshButton();

        channelMapper = new DeviceInfo.WifiDetails();

        // Looked up before applyTheme and adjustLayout use it.
        rootLayout = findViewById(2131296458);

        closeButton = findViewById(2131296331);
        closeButton.requestFocus();
        bindCloseButton();

        registerPreferenceListener();

        refreshNetworkInfo();

        applyTheme(utils.SpeedUtils.getCurrentTheme(this));

        LayoutHelper.adjustLayout(rootLayout);
    }

    /**
     * Can run repeatedly. It shows label-only placeholders when details is null and, unless on an
     * emulator, when Wi-Fi is unavailable or there is no connection info.
     */
    public void refreshNetworkInfo() {
        // details is taken before networkMonitor.refresh() runs, while every other reading below
        // is taken after it.
        DeviceInfo.WifiDetails details = networkMonitor.getWifiDetails();

        TextView textBand = findViewById(2131296659);
        TextView textWifiDriver = findViewById(2131296647);
        TextView textWifiAdaptor = findViewById(2131296654);
        TextView textLinkSpeed = findViewById(2131296656);
        TextView textSignalStrength = findViewById(2131296657);
        TextView textConnected = findViewById(2131296653);
        TextView textLinkFreq = findViewById(2131296652);
        TextView textWifiChannel = findViewById(2131296649);
        TextView textBatteryLevel = findViewById(2131296648);
        TextView textWifiGeneration = findViewById(2131296646);
        TextView textMlo = findViewById(2131296655);
        TextView textChannelWidth = findViewById(2131296650);
        TextView textLinkEstSpeed = findViewById(2131296645);
        TextView textLinkMaxSpeed = findViewById(2131296651);
        TextView textWpa3Sae = findViewById(2131296708);
        TextView textWpa3SuiteB = findViewById(2131296709);
        TextView textSignalQuality = findViewById(2131296658);
        TextView textEnhancedOpen = findViewById(2131296710);
        TextView textEasyConnect = findViewById(2131296711);

        // On an emulator the availability checks are bypassed; details is still needed.
        if (!((isEmulator() || (networkMonitor.isWifiAvailable() && networkMonitor.hasConnectionInfo())) && details != null)) {
            // Placeholders reset only the nine basic labels, so the generation, speed and security
            // views keep whatever an earlier refresh wrote.
            setPlaceholderTexts();
            return;
        }

        this.networkMonitor.refresh();

        textBand.setText(String.format("%s %s", getString(2131755275), details.getBand()));
        textWifiDriver.setText(String.format("%s %s", getString(2131755266), details.getDriver()));
        textWifiAdaptor.setText(String.format("%s %s", getString(2131755271), networkMonitor.getAdapterName()));

        // The RSSI is read once so the dBm value and the quality percentage come from the same
        // sample.
        int rssi = networkMonitor.getRssi();
        textSignalStrength.setText(String.format("%s %s dBm", getString(2131755274), rssi));
        textSignalQuality.setText(String.format("%s %s%%", getString(2131755373), networkMonitor.getSignalQuality(rssi)));
        textConnected.setText(String.format("%s %s", getString(2131755270), networkMonitor.isConnected()));
        textLinkFreq.setText(String.format("%s %s MHz", getString(2131755269), networkMonitor.getFrequency()));
        // The channel comes from the monitor's frequency, not from details.
        textWifiChannel.setText(String.format("%s %s", getString(2131755268), channelMapper.frequencyToChannel(networkMonitor.getFrequency())));
        textBatteryLevel.setText(String.format("%s %s", getString(2131755267), networkMonitor.getBatteryLevel()));

        // Only standards 1, 4, 5 and 6 have names; any other value, for example 7, shows "N/A".
        String wifiGeneration = "N/A";
        if (details.getWifiStandard() == 1) {
            wifiGeneration = "Legacy";
        } else if (details.getWifiStandard() == 4) {
            wifiGeneration = "802.11n/WiFi 4";
        } else if (details.getWifiStandard() == 5) {
            wifiGeneration = "802.11ac/WiFi 5";
        } else if (details.getWifiStandard() == 6) {
            wifiGeneration = "802.11ax/WiFi 6";
        }

        // An estimated link speed also reports the link-connected state. A non-estimated speed is
        // written only below API 30; on API 30 and up that line is hidden instead.
        if (this.networkMonitor.isLinkSpeedEstimated()) {
            textLinkSpeed.setText(String.format("%s %s Mbps (estimated), %s: %s", getString(2131755272), networkMonitor.getLinkSpeed(), "link connected", networkMonitor.isLinkConnected()));
        }

        int txEst = 0, rxEst = 0;
        // API 30 and up shows generation, estimated/max speeds and security support, and hides the
        // single link speed line unless it is estimated. Below that, those views keep their layout
        // visibility.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            textWifiGeneration.setText(String.format("%s %s", getString(2131755403), wifiGeneration));
            textWifiGeneration.setVisibility(View.VISIBLE);

            txEst = networkMonitor.getEstimatedTxSpeed();
            rxEst = networkMonitor.getEstimatedRxSpeed();
            int linkTxMax = networkMonitor.getMaxTxSpeed();
            int linkRxMax = networkMonitor.getMaxRxSpeed();

            // Each estimate is raised to at least the maximum, so an estimate of 400 against a
            // maximum of 866 displays 866.
            if (txEst < linkTxMax) txEst = linkTxMax;
            if (rxEst < linkRxMax) rxEst = linkRxMax;

            textLinkEstSpeed.setText(String.format("%s %s/%s Mbps", getString(2131755250), txEst, rxEst));
            textLinkEstSpeed.setVisibility(View.VISIBLE);
            textLinkMaxSpeed.setText(String.format("%s %s/%s Mbps", getString(2131755249), linkTxMax, linkRxMax));
            textLinkMaxSpeed.setVisibility(View.VISIBLE);

            textLinkSpeed.setVisibility(this.networkMonitor.isLinkSpeedEstimated() ? View.VISIBLE : View.GONE);

            textWpa3Sae.setText(String.format("%s %s", getString(2131755244), networkMonitor.isWpa3SaeSupported()));
            textWpa3Sae.setVisibility(View.VISIBLE);
            textWpa3SuiteB.setText(String.format("%s %s", getString(2131755245), networkMonitor.isWpa3SuiteBSupported()));
            textWpa3SuiteB.setVisibility(View.VISIBLE);
            textEnhancedOpen.setText(String.format("%s %s", getString(2131755246), networkMonitor.isEnhancedOpenSupported()));
            textEnhancedOpen.setVisibility(View.VISIBLE);

            textEasyConnect.setText(String.format("%s %s", getString(2131755247), networkMonitor.isEasyConnectSupported()));
            textEasyConnect.setVisibility(View.VISIBLE);
        } else if (!this.networkMonitor.isLinkSpeedEstimated()) {
            textLinkSpeed.setText(String.format("%s %s Mbps", getString(2131755272), networkMonitor.getLinkSpeed()));
        }

        // MLO and channel width are written on every API level.
        textMlo.setText(String.format("%s %s", getString(2131755404), details.isMloAvailable()));
        textChannelWidth.setText(String.format("%s %s MHz", getString(2131755121), details.getChannelWidth()));
    }

    private void bindCloseButton() {
        // close window
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each click re-reads the monitor and rewrites the labels, or shows the placeholders if the
     * checks now fail.
     */
    private void bindRefreshButton() {
        // refresh the shown network info
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNetworkInfo();
            }
        });
    }

    /**
     * Only fingerprints starting with "generic" count as an emulator; anything else goes through
     * the Wi-Fi and connection checks.
     */
    private boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic");
    }

    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ethernetMode = prefs.getBoolean("checkboxPrefEthernetMode", false);
        skipConnectionCheck = prefs.getBoolean("checkboxPrefSkipConnectionCheck", false);
    }

    private void registerPreferenceListener() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Any preference change reloads both flags. Toggling ethernet mode switches the monitor's
        // Wi-Fi flag and redraws. Toggling the connection check only updates the monitor, without
        // redrawing.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                loadPreferences();

                if (key.equals("checkboxPrefEthernetMode")) {
                    networkMonitor.setWifiMode(!ethernetMode);
                    refreshNetworkInfo();
                } else if (key.equals("checkboxPrefSkipConnectionCheck")) {
                    networkMonitor.setSkipConnectionCheck(skipConnectionCheck);
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away so later preference changes do not reach this
        // listener.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    /**
     * The light theme just sets the light background. Any other value gets the dark background
     * plus applyDarkTheme on the root layout.
     */
    private void applyTheme(String theme) {
        if (theme.equals("light")) {
            rootLayout.setBackgroundResource(2131230861);
            return;
        }
        rootLayout.setBackgroundResource(2131230860);
        utils.SpeedUtils.applyDarkTheme(rootLayout, this);
    }

    private void setPlaceholderTexts() {
        TextView textBand = findViewById(2131296659);
        TextView textWifiDriver = findViewById(2131296647);
        TextView textWifiAdaptor = findViewById(2131296654);
        TextView textLinkSpeed = findViewById(2131296656);
        TextView textSignalStrength = findViewById(2131296657);
        TextView textConnected = findViewById(2131296653);
        TextView textLinkFreq = findViewById(2131296652);
        TextView textWifiChannel = findViewById(2131296649);
        TextView textBatteryLevel = findViewById(2131296648);
        // The band label's current colour is reused to reset the strength, frequency and channel
        // labels.
        int defaultTextColor = textBand.getCurrentTextColor();

        textBand.setText(getString(2131755275));
        textWifiDriver.setText(getString(2131755266));
        textWifiAdaptor.setText(getString(2131755271));
        textLinkSpeed.setText(getString(2131755272));
        textSignalStrength.setText(getString(2131755274));
        textSignalStrength.setTextColor(defaultTextColor);
        textConnected.setText(getString(2131755270));
        textLinkFreq.setText(getString(2131755269));
        textLinkFreq.setTextColor(defaultTextColor);
        textWifiChannel.setText(getString(2131755268));
        textWifiChannel.setTextColor(defaultTextColor);
        textBatteryLevel.setText(getString(2131755277));
    }
}
