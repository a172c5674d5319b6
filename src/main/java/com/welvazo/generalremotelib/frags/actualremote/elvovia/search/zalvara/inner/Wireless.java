/*
 * Reads the device's Wi-Fi IPv4 address and the subnet prefix length from the system WifiManager.
 * getLocalAddress converts the int address the manager reports into a dotted string or a
 * big-endian int. getNetworkPrefixLength counts the bits of the DHCP netmask, and when that count
 * is too small it falls back to the prefix of the network interface whose address matches the
 * local one.
 */
package com.welvazo.generalremotelib.frags.actualremote.elvovia.search.zalvara.inner;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class Wireless {
    public static class NoWifiInterface extends Exception {
    }

    public static class NoConnectivityManagerException extends Exception {
    }

    public static class NoWifiManagerException extends Exception {
    }

    private Context context;

    public Wireless(Context context) {
        this.context = context;
    }

    private InetAddress getLocalInetAddress() throws NoWifiManagerException, UnknownHostException {
        String ipString = getLocalAddress(String.class);
        // The argument is a numeric literal, so getByName parses it rather than looking up a name.
        return InetAddress.getByName(ipString);
    }

    private WifiManager getWifiManager() throws NoWifiManagerException {
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            throw new NoWifiManagerException();
        }
        return manager;
    }

    public <T> T getLocalAddress(Class<T> type) throws NoWifiManagerException, UnknownHostException {
        int ipInt = getWifiConnectionInfo().getIpAddress();
        // The manager reports the first octet in the low byte, so on little-endian devices the
        // bytes are swapped to put it in the high byte.
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipInt = Integer.reverseBytes(ipInt);
        }
        // toByteArray gives the minimal two's-complement form, so an address of 0 (no connection)
        // yields a single byte, and getByAddress then throws UnknownHostException.
        byte[] ipByteArray = BigInteger.valueOf(ipInt).toByteArray();
        if (type.isInstance("")) {
            return type.cast(InetAddress.getByAddress(ipByteArray).
                    getHostAddress());
        } else {
            return type.cast(new BigInteger(InetAddress.getByAddress(ipByteArray).
                    getAddress()).intValue());
        }
    }

    public int getNetworkPrefixLength() throws NoWifiManagerException {
        WifiManager manager = getWifiManager();

        if (manager == null) {
            return 0;
        }

        DhcpInfo dhcp = manager.getDhcpInfo();

        if (dhcp == null) {
            return 0;
        }

        int subnetMask = dhcp.netmask;
        int maskBitCount = Integer.bitCount(subnetMask);
        //If the value obtained above is not in an allowable range, fall back to
        //the prefix length reported by the network interface.
        if (maskBitCount < 4 || maskBitCount > 32) {
            // When the mask has fewer than 4 bits, including an unset mask of 0, the prefix length
            // of the interface address that equals the local address is used instead.
            try {
                InetAddress localAddress = getLocalInetAddress();
                NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localAddress);

                if (networkInterface == null) {
                    return 0;
                }

                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    InetAddress destAddress = address.getAddress();
                    if (localAddress != null && localAddress.equals(destAddress)) {
                        maskBitCount = address.getNetworkPrefixLength();
                        return maskBitCount;
                    }
                }
            } catch (SocketException | UnknownHostException ignore) {

            }
        }

        // This is reached with the mask's bit count when no interface address matches or when a
        // socket or lookup error was ignored.
        return maskBitCount;
    }

    private WifiInfo getWifiConnectionInfo() throws NoWifiManagerException {
        return getWifiManager().getConnectionInfo();
    }
}
