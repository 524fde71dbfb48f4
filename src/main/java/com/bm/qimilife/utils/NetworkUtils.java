/*
 * Queries connectivity and local addresses. The static checks take a Context on each call, while
 * the instance methods use the Context given to the constructor. getIPV4 chooses the address
 * source by active network type: Wi-Fi reads the Wi-Fi manager's integer address, and mobile scans
 * the network interfaces for the first non-loopback IPv4 address. Any other type, or no network,
 * yields an empty string.
 */
package com.bm.qimilife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
	/**
	 * Used only by the instance methods; the static methods ignore it.
	 */
	private Context mContext = null;
	// 网络类型-wifi
	public static final String NET_TYPE_WIFI = "WIFI";
	// 网络类型-MOBILE
	public static final String NET_TYPE_MOBILE = "MOBILE";
	// 未连接到任何网络
	public static final String NET_TYPE_NO_NETWORK = "no_network";
	// 默认IP地址
	public static final String IP_DEFAULT = "0.0.0.0";

	public NetworkUtils(Context pContext) {
		this.mContext = pContext;
	}

	/**
	 * 判断是否联网
	 * 
	 * @param pContext
	 * @return true:已经联网；false：未连接到网络
	 */
	public static boolean isConnectInternet(Context pContext) {
		ConnectivityManager conManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			// Uses isAvailable rather than isConnected, so a network that is available but not yet
			// connected counts as online, unlike in HttpConnectionUtil.
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 当前网络是否WIFI连接
	 * 
	 * @param pContext
	 * @return true: WIFI 连接；false: 未连接或非WIFI连接
	 */
	public static boolean isConnectWifi(Context pContext) {
		boolean vResult = false;

		ConnectivityManager mConnectivity = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// -1 matches no connectivity type, so a null info never reaches info.isConnected below.
		int netType = -1;
		if (info != null)
			netType = info.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			if (info.isConnected()) {
				vResult = true;
			}

		}

		return vResult;
	}

	/**
	 * 获取当前连接的网络类型名称<br>
	 * 说明:<br>
	 * <ul>
	 * <li>Constant Value: 0 (0x00000000)---"unknown"
	 * <li>Constant Value: 1 (0x00000001)---"GPRS"
	 * <li>Constant Value: 2 (0x00000002)---"EDGE"
	 * <li>Constant Value: 3 (0x00000003)---"UMTS"
	 * <li>Constant Value: 4 (0x00000004)---"CDMA: Either IS95A or IS95B"
	 * <li>Constant Value: 5 (0x00000005)---"EVDO revision 0"
	 * <li>Constant Value: 6 (0x00000006)---"EVDO revision A"
	 * <li>Constant Value: 7 (0x00000007)---"1xRTT"
	 * <li>Constant Value: 8 (0x00000008)---"HSDPA"
	 * <li>Constant Value: 9 (0x00000009)---"HSUPA"
	 * <li>Constant Value: 10 (0x0000000a)---"HSPA"
	 * <li>Constant Value: 11 (0x0000000b)---"iDen"
	 * <li>Constant Value: 12 (0x0000000c)---"EVDO revision B"
	 * <li>Constant Value: 13 (0x0000000d)---"LTE"
	 * <li>Constant Value: 14 (0x0000000e)---"eHRPD"
	 * <li>Constant Value: 15 (0x0000000f)---"HSPA+"
	 * </ul>
	 * 
	 * @param pNetType
	 *            网络类型代号
	 * @return
	 */

	public static String getNetTypeName(int pNetType) {
		String vResult = "";
		// Maps TelephonyManager network-type constants to display names; any code not listed falls
		// to "unknown".
		switch (pNetType) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			vResult = "unknown";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			vResult = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			vResult = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			vResult = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			vResult = "CDMA: Either IS95A or IS95B";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			vResult = "EVDO revision 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			vResult = "EVDO revision A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			vResult = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			vResult = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			vResult = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			vResult = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			vResult = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			vResult = "EVDO revision B";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			vResult = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			vResult = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			vResult = "HSPA+";
			break;
		default:
			vResult = "unknown";
		}
		return vResult;
	}

	/**
	 * 获取本机IP地址
	 * 
	 * @return
	 */

	public String getIPAddress() {
		String vResult = IP_DEFAULT;
		try {
			// Returns the first non-loopback address of any family, so an IPv6 address comes back
			// if its interface is listed first. IP_DEFAULT is returned when no such address exists
			// or the enumeration throws SocketException.
			for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration
					.hasMoreElements();) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses(); inetAddressEnumeration
						.hasMoreElements();) {
					InetAddress inetAddress = inetAddressEnumeration.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {

		}
		return vResult;
	}

	/**
	 * 返回网络连接类型</br> NetworkInfo.getTypeName()
	 * 
	 * @return
	 */
	public String getConnTypeName() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network this returns NET_TYPE_NO_NETWORK instead of a platform type name
		// such as "WIFI" or "MOBILE".
		if (networkInfo == null) {
			return NET_TYPE_NO_NETWORK;
		}
		return networkInfo.getTypeName();
	}

	// 取得当前的IP地址

	private String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return String.format("%d.%d.%d.%d", ipAddress & 0xFF, (ipAddress >> 8) & 0xFF, (ipAddress >> 16) & 0xFF,
				ipAddress >> 24 & 0xFF);
	}

	/**
	 * 获取本机IP地址
	 */
	public String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Only IPv4 addresses qualify here. null is returned when none is found or any
					// exception is thrown.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getIPV4() {
		String ip = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null value means there is no active network, which leaves ip as the empty string.
		if (networkInfo != null) {
			networkInfo.getTypeName();
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// IPV4
				ip = getLocalIpAddress();
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// IPV4
				ip = getIpAddress();
			}
		}
		return ip;
	}

	/**
	 * Delegates to ShortUrlHelper; nothing here depends on the network state.
	 */
	public String getShortUrl(String url) {
		return ShortUrlHelper.createShortUrl(url);
	}
}
