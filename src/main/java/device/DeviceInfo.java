package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import speedtest.ResultUtils;

/**
 * Reads the device's current link from the platform: WifiManager and its WifiInfo,
 * ConnectivityManager, BatteryManager and the network interface. What the platform can't tell
 * reads as "unknown" (-1 for numbers).
 */
public class DeviceInfo {

    private static final String UNKNOWN = "unknown";

    private final Context context;

    private final WifiManager wifiManager;

    private final ConnectivityManager connectivityManager;

    private WifiInfo wifiInfo;

    private boolean wifiMode, skipConnectionCheck = false;

    private ResultHistory resultHistory;

    /**
     * wifiMode false is the Ethernet mode: the link is a cable, so no Wi-Fi link is shown.
     */
    public DeviceInfo(Context context, boolean wifiMode) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiMode = wifiMode;
        refresh();
    }

    public void setWifiMode(boolean wifiMode) {
        this.wifiMode = wifiMode;
    }

    /**
     * When set, the link details count as present without a connected Wi-Fi network.
     */
    public void setSkipConnectionCheck(boolean skipConnectionCheck) {
        this.skipConnectionCheck = skipConnectionCheck;
    }

    /**
     * Reads the Wi-Fi link details anew.
     */
    public void refresh() {
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public boolean isWifiAvailable() {
        return wifiMode && wifiManager.isWifiEnabled();
    }

    public boolean hasConnectionInfo() {
        return skipConnectionCheck || isConnected();
    }

    /**
     * True when a Wi-Fi network is connected.
     */
    public boolean isConnected() {
        return getWifiNetwork() != null;
    }

    /**
     * True when the Wi-Fi link to the access point is fully associated and authenticated.
     */
    public boolean isLinkConnected() {
        return wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }

    public String getAdapterName() {
        Network network = getWifiNetwork();
        LinkProperties properties = network == null ? null : connectivityManager.getLinkProperties(network);
        return properties == null || properties.getInterfaceName() == null ? UNKNOWN : properties.getInterfaceName();
    }

    public int getRssi() {
        return wifiInfo.getRssi();
    }

    /**
     * Signal quality in percent: -100 dBm and below is 0, -50 dBm and above is 100.
     */
    public int getSignalQuality(int rssi) {
        return Math.max(0, Math.min(100, 2 * (rssi + 100)));
    }

    public int getFrequency() {
        return wifiInfo.getFrequency();
    }

    /**
     * The link speed in Mbps; when WifiInfo doesn't know it, the network's downstream estimate.
     */
    public int getLinkSpeed() {
        return isLinkSpeedEstimated() ? getEstimatedRxSpeed() : wifiInfo.getLinkSpeed();
    }

    public boolean isLinkSpeedEstimated() {
        return wifiInfo.getLinkSpeed() <= 0;
    }

    public String getBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = batteryManager == null ? 0 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return level > 0 ? level + "%" : UNKNOWN;
    }

    public int getEstimatedTxSpeed() {
        NetworkCapabilities capabilities = getWifiCapabilities();
        return capabilities == null ? -1 : capabilities.getLinkUpstreamBandwidthKbps() / 1000;
    }

    public int getEstimatedRxSpeed() {
        NetworkCapabilities capabilities = getWifiCapabilities();
        return capabilities == null ? -1 : capabilities.getLinkDownstreamBandwidthKbps() / 1000;
    }

    public int getMaxTxSpeed() {
        return wifiInfo.getMaxSupportedTxLinkSpeedMbps();
    }

    public int getMaxRxSpeed() {
        return wifiInfo.getMaxSupportedRxLinkSpeedMbps();
    }

    public boolean isWpa3SaeSupported() {
        return wifiManager.isWpa3SaeSupported();
    }

    public boolean isWpa3SuiteBSupported() {
        return wifiManager.isWpa3SuiteBSupported();
    }

    public boolean isEnhancedOpenSupported() {
        return wifiManager.isEnhancedOpenSupported();
    }

    public boolean isEasyConnectSupported() {
        return wifiManager.isEasyConnectSupported();
    }

    /**
     * The current link's band, driver, standard, MLO and channel width; null without WifiInfo.
     */
    public WifiDetails getWifiDetails() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        WifiDetails details = new WifiDetails();
        details.band = WifiDetails.frequencyToBand(info.getFrequency());
        details.driver = readDriver(getAdapterName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            details.wifiStandard = info.getWifiStandard();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            details.mloAvailable = !info.getAssociatedMloLinks().isEmpty();
        }
        // WifiInfo has no channel width: the scan result of the same access point has it
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults == null ? Collections.<ScanResult>emptyList() : scanResults) {
            if (result.BSSID != null && result.BSSID.equalsIgnoreCase(info.getBSSID())) {
                details.channelWidth = String.valueOf(WifiDetails.CHANNEL_WIDTHS[result.channelWidth]);
            }
        }
        return details;
    }

    /**
     * The network name without its quotes.
     */
    public String getSsid() {
        String ssid = wifiInfo.getSSID();
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? UNKNOWN : ssid.replaceAll("^\"|\"$", "");
    }

    /**
     * The access point's MAC address; Android gives 02:00:00:00:00:00 when it may not tell.
     */
    public String getBssid() {
        String bssid = wifiInfo.getBSSID();
        return bssid == null || "02:00:00:00:00:00".equals(bssid) ? UNKNOWN : bssid;
    }

    /**
     * The ConnectivityManager.TYPE_* of the active network, -1 without one.
     */
    public int getNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * The Wi-Fi network's gateway (the router) as the DHCP lease gives it.
     */
    public String getGatewayAddress() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        // The address is stored in network byte order, so its first byte is the lowest.
        return gateway == 0 ? UNKNOWN : String.format(Locale.US, "%d.%d.%d.%d",
                gateway & 0xff, gateway >> 8 & 0xff, gateway >> 16 & 0xff, gateway >>> 24);
    }

    /**
     * The saved results; reload reads the results file anew, else the history read last is given.
     */
    public ResultHistory getResultHistory(boolean reload) {
        if (reload || resultHistory == null) {
            resultHistory = new ResultHistory(context);
        }
        return resultHistory;
    }

    /**
     * The connected Wi-Fi network, or null.
     */
    private Network getWifiNetwork() {
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && networkInfo != null && networkInfo.isConnected()) {
                return network;
            }
        }
        return null;
    }

    private NetworkCapabilities getWifiCapabilities() {
        Network network = getWifiNetwork();
        return network == null ? null : connectivityManager.getNetworkCapabilities(network);
    }

    /**
     * The kernel driver bound to the interface, from /sys/class/net/<interface>/device/driver.
     */
    private static String readDriver(String interfaceName) {
        File driver = new File("/sys/class/net/" + interfaceName + "/device/driver");
        try {
            return driver.exists() ? driver.getCanonicalFile().getName() : UNKNOWN;
        } catch (IOException e) {
            return UNKNOWN;
        }
    }

    /**
     * Names of the ConnectivityManager.TYPE_* network types.
     */
    public static class NetworkTypeNames {

        public String getName(int type) {
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    return "MOBILE";
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return "BLUETOOTH";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ETHERNET";
                case ConnectivityManager.TYPE_VPN:
                    return "VPN";
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * The results that speedtest.ResultUtils.saveResult stored, oldest first.
     */
    public static class ResultHistory {

        private final List<JSONObject> entries = new ArrayList<>();

        ResultHistory(Context context) {
            File file = new File(context.getFilesDir(), ResultUtils.RESULTS_FILE);
            if (!file.exists()) {
                return;
            }
            try {
                for (String line : Files.readAllLines(file.toPath())) {
                    entries.add(new JSONObject(line));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the results", e);
            }
        }

        /**
         * One JSON object a result, keys named after the records.ResultRecord fields.
         */
        public List<JSONObject> getEntries() {
            return entries;
        }
    }

    /**
     * Details of one Wi-Fi link, and the frequency-to-channel mapping.
     */
    public static class WifiDetails {

        /** MHz for ScanResult.CHANNEL_WIDTH_20MHZ, _40MHZ, _80MHZ, _160MHZ, _80MHZ_PLUS_MHZ, _320MHZ. */
        private static final int[] CHANNEL_WIDTHS = {20, 40, 80, 160, 160, 320};

        private String band = UNKNOWN, driver = UNKNOWN, channelWidth = UNKNOWN;

        private int wifiStandard = 0;

        private boolean mloAvailable = false;

        public String getBand() {
            return band;
        }

        public String getDriver() {
            return driver;
        }

        /**
         * A ScanResult.WIFI_STANDARD_* code: 1 legacy, 4 11n, 5 11ac, 6 11ax, 0 unknown.
         */
        public int getWifiStandard() {
            return wifiStandard;
        }

        public boolean isMloAvailable() {
            return mloAvailable;
        }

        /**
         * In MHz.
         */
        public String getChannelWidth() {
            return channelWidth;
        }

        /**
         * The channel number of a 2.4, 5, 6 or 60 GHz frequency in MHz.
         */
        public String frequencyToChannel(int frequency) {
            if (frequency == 2484) {
                return "14";
            } else if (frequency >= 2412 && frequency < 2484) {
                return String.valueOf((frequency - 2407) / 5);
            } else if (frequency >= 5000 && frequency <= 5895) {
                return String.valueOf((frequency - 5000) / 5);
            } else if (frequency == 5935) {
                return "2";
            } else if (frequency >= 5955 && frequency <= 7115) {
                return String.valueOf((frequency - 5950) / 5);
            } else if (frequency >= 58320 && frequency <= 70200) {
                return String.valueOf((frequency - 56160) / 2160);
            }
            return UNKNOWN;
        }

        private static String frequencyToBand(int frequency) {
            if (frequency >= 2400 && frequency < 2500) {
                return "2.4 GHz";
            } else if (frequency >= 4900 && frequency < 5900) {
                return "5 GHz";
            } else if (frequency >= 5925 && frequency <= 7125) {
                return "6 GHz";
            } else if (frequency >= 58000 && frequency <= 71000) {
                return "60 GHz";
            }
            return UNKNOWN;
        }
    }
}
