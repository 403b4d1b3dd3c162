/*
 * Turns one BLE advertisement record into a BeaconEntity and supplies the helpers used on it
 * afterwards. parseBeacon tries a few start offsets for an iBeacon header or for two other fixed
 * byte patterns. In the iBeacon case it reads major, minor, measured power and the 16-byte UUID at
 * fixed offsets from the match. The other two patterns yield a placeholder entity with zero ids.
 * bytesToHex formats the UUID bytes, and calculateDistance turns measured power and RSSI into a
 * metre string.
 */
package com.taldavio.shoppingguide.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.taldavio.shoppingguide.model.BeaconEntity;

import java.text.DecimalFormat;

/**
 * Beacon parser
 */
public class BeaconParser {

    /**
     * @param device
     *            the scanned device
     * @param rssi
     *            signal strength
     * @param scanRecord
     *            advertisement data
     * @return the parsed beacon, or null if none was recognised
     */
    public static BeaconEntity parseBeacon(BluetoothDevice device, int rssi,
                    byte[] scanRecord) {
        // Stays null unless a pattern matches, and null is what callers get for an unrecognised
        // record.
        BeaconEntity beaconEntity = null;
        // Updated to the matching offset; all iBeacon fields below are read relative to it.
        int startIndex = 2;
        boolean iBeaconFound = false;
        // Offsets 2 to 5 are tried in order and the first match wins; reading up to index i + 3
        // needs at least 9 bytes in scanRecord, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = startIndex; i <= 5; i++) {
            // determine if the beacon is the iBeacon
            if (((int) scanRecord[i + 2] & 0xff) == 0x02
                            && ((int) scanRecord[i + 3] & 0xff) == 0x15) {

                // The 0x02 0x15 pair is the iBeacon type and length; it is tested before the other
                // patterns at the same offset.
                iBeaconFound = true;
                startIndex = i;
                break;
            } else if (((int) scanRecord[i] & 0xff) == 0x2d
                            && ((int) scanRecord[i + 1] & 0xff) == 0x24
                            && ((int) scanRecord[i + 2] & 0xff) == 0xbf
                            && ((int) scanRecord[i + 3] & 0xff) == 0x16) {

                // Either of the other two patterns returns a fixed placeholder at once: ids zero,
                // all-zero UUID, measured power -55, and no RSSI, address or name set here.
                beaconEntity = new BeaconEntity();
                beaconEntity.major = 0;
                beaconEntity.minor = 0;
                beaconEntity.proximityUuid = "00000000-0000-0000-0000-000000000000";
                beaconEntity.txPower = -55;
                return beaconEntity;
            } else if (((int) scanRecord[i] & 0xff) == 0xad
                            && ((int) scanRecord[i + 1] & 0xff) == 0x77
                            && ((int) scanRecord[i + 2] & 0xff) == 0x00
                            && ((int) scanRecord[i + 3] & 0xff) == 0xc6) {

                beaconEntity = new BeaconEntity();
                beaconEntity.major = 0;
                beaconEntity.minor = 0;
                beaconEntity.proximityUuid = "00000000-0000-0000-0000-000000000000";
                beaconEntity.txPower = -55;
                return beaconEntity;
            }
        }

        if (!iBeaconFound) {
            return beaconEntity;
        }

        // The iBeacon layout reads up to index startIndex + 24, so a header found at offset 5
        // needs a record of at least 30 bytes.
        beaconEntity = new BeaconEntity();
        // Major and minor are big-endian 16-bit values from 0 to 65535; bytes 0x01 0x02 give 1 *
        // 256 + 2 = 258.
        int major = (scanRecord[startIndex + 20] & 0xff) * 0x100
                        + (scanRecord[startIndex + 21] & 0xff);
        beaconEntity.major = major;
        int minor = (scanRecord[startIndex + 22] & 0xff) * 0x100
                        + (scanRecord[startIndex + 23] & 0xff);
        beaconEntity.minor = minor;
        // Stored as a signed byte, so 0xC5 becomes -59.
        beaconEntity.txPower = scanRecord[startIndex + 24];
        beaconEntity.rssi = rssi;

        byte[] proximityUuidBytes = new byte[16];
        // The UUID occupies the 16 bytes right after the four bytes starting at startIndex.
        System.arraycopy(scanRecord, startIndex + 4, proximityUuidBytes, 0, 16);
        String hexString = bytesToHex(proximityUuidBytes);
        // The 32 hex digits are grouped 8-4-4-4-12 into the usual dashed UUID text.
        StringBuilder tempUuid = new StringBuilder();
        tempUuid.append(hexString.substring(0, 8));
        tempUuid.append("-");
        tempUuid.append(hexString.substring(8, 12));
        tempUuid.append("-");
        tempUuid.append(hexString.substring(12, 16));
        tempUuid.append("-");
        tempUuid.append(hexString.substring(16, 20));
        tempUuid.append("-");
        tempUuid.append(hexString.substring(20, 32));

        beaconEntity.proximityUuid = tempUuid.toString();
        // Without a device the address and name stay unset; parsing still succeeds.
        if (device != null) {
            beaconEntity.bluetoothAddress = device.getAddress();
            beaconEntity.name = device.getName();
        }

        return beaconEntity;
    }

    /**
     * Byte array is converted to a hexadecimal number
     * 
     * @param bytes
     * @return the hex string, or null for a null or empty array
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // Each byte becomes exactly two lowercase hex digits, so n bytes give 2n characters.
        for (int i = 0; i < bytes.length; i++) {
            // Masking removes sign extension: byte -1 gives 255 and "ff" rather than "ffffffff".
            int j = bytes[i] & 0xff;
            String hexStr = Integer.toHexString(j);
            // Single-digit values get a leading zero, so 0x0A gives "0a".
            if (hexStr.length() < 2) {
                buf.append(0);
            }
            buf.append(hexStr);
        }
        return buf.toString();
    }

    /**
     * calculate the distance between the iBeacon and mobile device
     * 
     * @param txPower
     *            signal strength (measured 1 m away)
     * @param rssi
     *            RSSI value
     * @return the distance in meters, formatted with a trailing "m"
     */
    public static String calculateDistance(int txPower, double rssi) {
        // An RSSI of exactly 0 yields the sentinel text "-1.0m" instead of a distance.
        if (rssi == 0) {
            return "-1.0m";
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        // Both values are normally negative, so the ratio is positive; a signal stronger than the
        // measured power gives a ratio below 1.
        double ratio = rssi * 1.0 / txPower;
        double distance;
        // Example below 1: txPower -59 and rssi -50 give ratio 0.8475, and 0.8475^10 is about
        // 0.191, formatted "0.19m".
        if (ratio < 1.0) {
            distance = Math.pow(ratio, 10);
        } else {
            // Example at or above 1: txPower -59 and rssi -65 give ratio 1.1017, and 0.89976 *
            // 1.1017^7.7095 + 0.111 is about 2.009, formatted "2.01m".
            distance = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        }
        String distanceStr = df.format(distance);
        return distanceStr + "m";
    }
}
