/*
 * Phases and modes of a test, selecting which series and texts update.
 */
package app.speedtest;

public enum TestType {
    WIFI,
    INTERNET,
    INTERNET_UP,
    INTERNET_DOWN,
    WIFI_AND_INTERNET
}
