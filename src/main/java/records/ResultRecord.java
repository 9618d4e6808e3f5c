/*
 * Plain mutable holder in which each field is a String that stays null until its setter runs.
 * Getters and setters pass text through with no validation, conversion or defaults. Numbers, units
 * and timestamps therefore keep whatever form the caller chose. Saved results are keyed by these
 * field names, so renaming a field affects how stored entries match it.
 */
package records;

/**
 * One saved speed test result (one measured direction), all values as text; speedtest.ResultUtils
 * writes it to the results file.
 */
public class ResultRecord {
    /**
     * No unit is attached here; dataRateUnit is a separate field, and only the caller keeps the
     * two consistent.
     */
    private String avgSpeed;
    private String latency;
    /**
     * processedData, transferredData and sentDataSize are independent texts, and nothing here
     * relates or sums them.
     */
    private String processedData;
    private String transferredData;
    private String testType;
    private String direction;
    /**
     * Both graph fields exist on every record whatever its direction. Each holds the points in
     * whatever textual form the caller used.
     */
    private String uploadGraphData;
    private String downloadGraphData;
    private String elapsedTime;
    private String dataRateUnit;
    private String jitter;
    private String ssid;
    private String bssid;
    private String linkSpeed;
    /**
     * Stored independently of wifiFrequency and wifiChannel; nothing here derives one from
     * another.
     */
    private String frequency;
    /**
     * Kept apart from networkTypeName, and nothing keeps the two in step. For example,
     * DeviceInfo.NetworkTypeNames maps ConnectivityManager.TYPE_WIFI to WIFI.
     */
    private String networkType;
    private String networkTypeName;
    /**
     * Stored as text, so compare it as a number after parsing: as text, 10 sorts before 9.
     */
    private String resultIndex;
    /**
     * Any text is accepted; there is no fixed set of status values here.
     */
    private String status;
    private String server;
    /**
     * The format is set entirely by the caller; no parsing happens here.
     */
    private String timestamp;
    private String target;
    private String wifiChannel;
    private String wifiFrequency;
    private String sentDataSize;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * Accepts null and any text; a later call simply overwrites the value.
     */
    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getLatency() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public String getProcessedData() {
        return processedData;
    }

    public void setProcessedData(String processedData) {
        this.processedData = processedData;
    }

    public String getTransferredData() {
        return transferredData;
    }

    public void setTransferredData(String transferredData) {
        this.transferredData = transferredData;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getUploadGraphData() {
        return uploadGraphData;
    }

    public void setUploadGraphData(String uploadGraphData) {
        this.uploadGraphData = uploadGraphData;
    }

    public String getDownloadGraphData() {
        return downloadGraphData;
    }

    public void setDownloadGraphData(String downloadGraphData) {
        this.downloadGraphData = downloadGraphData;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getDataRateUnit() {
        return dataRateUnit;
    }

    public void setDataRateUnit(String dataRateUnit) {
        this.dataRateUnit = dataRateUnit;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkTypeName() {
        return networkTypeName;
    }

    public void setNetworkTypeName(String networkTypeName) {
        this.networkTypeName = networkTypeName;
    }

    public String getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(String resultIndex) {
        this.resultIndex = resultIndex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getWifiChannel() {
        return wifiChannel;
    }

    public void setWifiChannel(String wifiChannel) {
        this.wifiChannel = wifiChannel;
    }

    public String getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(String wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public String getSentDataSize() {
        return sentDataSize;
    }

    public void setSentDataSize(String sentDataSize) {
        this.sentDataSize = sentDataSize;
    }
}
