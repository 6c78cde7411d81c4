/*
 * Reads addresses and identifiers from java.net NetworkInterface and Build. It returns "" instead
 * of throwing when an interface or address is missing or the lookup fails.
 */
package unnamed;

import android.os.Build;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's network addresses and serial number. */
public final class NetworkInfo {
    private NetworkInfo() {
    }

    /** Whether the system prefers IPv6 addresses (java.net.preferIPv6Addresses). */
    public static boolean isIpv6Preferred() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // unset counts as false.
        return Boolean.getBoolean("java.net.preferIPv6Addresses");
    }

    /** The first IPv4 address of an interface that is up, loopback only when allowed; "" for none. */
    public static String getIpv4Address(boolean includeLoopback) {
        return address(Inet4Address.class, includeLoopback);
    }

    public static String getIpv6Address(boolean includeLoopback) {
        return address(Inet6Address.class, includeLoopback);
    }

    /** The Wi-Fi interface's hardware address, "" when it has none. */
    public static String getWifiMac() {
        return mac("wlan0");
    }

    public static String getEthernetMac() {
        return mac("eth0");
    }

    public static String getSerialNumber() {
        // Build.SERIAL, used as given.
        return Build.SERIAL;
    }

    private static String address(Class<? extends InetAddress> type, boolean includeLoopback) {
        try {
            // The first match in interface and address order wins, so which address comes back
            // depends on the order the system lists them.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // isUp is tested for each address, so a down interface is skipped even when
                    // its address type matches.
                    if (networkInterface.isUp() && type.isInstance(address) && (includeLoopback || !address.isLoopbackAddress())) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    private static String mac(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // A missing interface or one with no hardware address leaves the loop empty, giving
            // "".
            byte[] hardware = networkInterface == null ? null : networkInterface.getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (int i = 0; hardware != null && i < hardware.length; i++) {
                // Each byte is printed as two uppercase hex digits, and %X treats a negative byte
                // as unsigned. Bytes 10, 27 and -1 give "0A:1B:FF".
                text.append(i > 0 ? ":" : "").append(String.format("%02X", hardware[i]));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
