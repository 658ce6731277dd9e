/*
 * Collects shared constants for the watch Bluetooth code: two watch-type values, a two-character
 * IMEI prefix, and int status codes that all share the base 0x01000000, with a separate range of
 * low-order offsets for each family of codes.
 */
package com.bralara.gpswatchtracker.libs.ble;

/**
 * ble 相关变量
 *
 */

public class BLEdesignator {
    public final static int WATCH_TYPE_BLE = 1;
    public final static int WATCH_TYPE_NO_BLE = 2;
    public final static String prefixIMEI = "86";

    /**
     * Offsets 0x01 to 0x0b hold history and settings results; from 0x04 on, each OK code is
     * directly followed by its FAIL code.
     */
    public final static int BLE_GET_HISTORY_DATA_FAIL = 0x01000001;
    public final static int BLE_NO_HISTORY_DATA = 0x01000002;
    public final static int BLE_HAVE_HISTORY_DATA = 0x01000003;
    public final static int BLE_PERSONAL_INFO_OK = 0x01000004;
    public final static int BLE_PERSONAL_INFO_FAIL = 0x01000005;
    public final static int BLE_CLOCK_SET_OK = 0x01000006;
    public final static int BLE_CLOCK_SET_FAIL = 0x01000007;
    public final static int BLE_OUTSIT_SET_OK = 0x01000008;
    public final static int BLE_OUTSIT_SET_FAIL = 0x01000009;
    public final static int BLE_MOVINGTARGET_SET_OK = 0x0100000a;
    public final static int BLE_MOVINGTARGET_SET_FAIL = 0x0100000b;

    /**
     * Event codes for connection, live data, battery, dial and camera sit at offsets 0x20 to 0x24,
     * apart from the result range above.
     */
    public final static int BLE_CONNECT = 0x01000020;
    public final static int BLE_REAL_TIME_DATA = 0x01000021;
    public final static int BLE_DIVICE_BATTERY = 0x01000022;
    public final static int BLE_DIAL_SETTING = 0x01000023;
    public final static int BLE_CAMERA = 0x01000024;

    /**
     * The open and close outcomes use offsets 0x30 to 0x33, again pairing each OK with the FAIL
     * that follows it.
     */
    public final static int BLE_OPEN_DISTURBING_OK = 0x01000030;
    public final static int BLE_OPEN_DISTURBING_FAIL = 0x01000031;
    public final static int BLE_CLOSE_DISTURBING_OK = 0x01000032;
    public final static int BLE_CLOSE_DISTURBING_FAIL = 0x01000033;
}
