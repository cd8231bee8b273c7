/*
 * Gathers device, network and signing values as strings for ad requests, reading each from the
 * Android system services, system properties or the network when asked. The CUID, screen density
 * and user agent are cached in static fields after their first non-empty read, so later calls skip
 * the lookup, and the CUID is also stored through SpUtils so it persists. Request signing sorts
 * the parameters by key, URL-encodes their values and hashes the result together with the token
 * and credentials. The external IP lookup is the only blocking network call, and it is reached
 * only through the Rx wrapper that runs it on a background scheduler.
 */
package com.teltaza.ebk.provider.ad.wanka.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class CommonParamsUtils {
    private static final String TAG = "CommonParamsUtils";
    private static final String CUID_KEY = "CommonParamsUtils_CUID";
    private static final String CHARSET_UTF8 = "UTF-8";
    
    /**
     * Empty means "not yet resolved"; each cached getter tests with StringUtils.isEmpty, so an
     * empty result is never treated as cached and the lookup runs again next time.
     */
    private static String cachedCuid = "";
    private static String cachedDensityDpi = "";
    private static String cachedUserAgent = "";

    /**
     * Returns the current IPv4 address of the active network, read on each call, or an empty string.
     */
    public static String getIpAddress2() {
        String ip = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // With no active or connected network the method falls through and returns the empty
        // string.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// mobile net type
                try {
                    Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                    // Every interface is scanned and each matching address overwrites ip, so the
                    // last non-loopback IPv4 address found wins, not the first.
                    while (enNetI.hasMoreElements()) {
                        NetworkInterface netI = enNetI.nextElement();
                        Enumeration<InetAddress> enumIp = netI.getInetAddresses();
                        while (enumIp.hasMoreElements()) {
                            InetAddress inetAddress = enumIp.nextElement();
                            if ((!inetAddress.isLoopbackAddress()) && (inetAddress instanceof Inet4Address)) {
                                ip = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// wifi net type
                WifiManager wifiManager = (WifiManager) BaseApplication.context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo reports the address as a packed int, which intToIp turns into dotted
                // form.
                ip = intToIp(wifiInfo.getIpAddress());
            }
        }
        return ip;
    }

    /**
     * Nothing runs until a subscriber subscribes; the HTTP call then runs on the computation
     * scheduler, and failures arrive as an empty string rather than as an error.
     */
    public static Single<String> getExternalIpAsync() {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return fetchExternalIp(BaseApplication.context);
            }
        }).subscribeOn(RxSchedulers.computation());
    }

    /**
     * Returns the hardware address of the wlan0 interface, or an empty string.
     */
    public static String getWlanMacAddress() {
        try {
            // Any exception while listing interfaces, including a missing permission, is swallowed
            // and the method returns the empty string.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // Some devices report no hardware address for the interface; that case gives the
                // empty string as well.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("", b));
                }

                // Drops the last character of the built string, meant to strip a trailing
                // separator appended after the final byte.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static String getDeviceName() {
        return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
    }

    public static String getSdkVersion() {
        return android.os.Build.VERSION.SDK;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * appid and phoneId are only used the first time a CUID is generated; once a value is cached
     * in memory or found in storage, the arguments are ignored.
     */
    public static String getCuid(String appid, String phoneId) {
        if (!StringUtils.isEmpty(cachedCuid)) {
            return cachedCuid;
        }
        
        cachedCuid = SpUtils.getString(CUID_KEY);
        if (StringUtils.isEmpty(cachedCuid)) {
            // A random UUID is mixed in, so two installs with the same appid and phoneId still get
            // different CUIDs; the value is uppercased with Locale.US so the result does not
            // depend on the device locale.
            cachedCuid = HashUtils.hash(appid + phoneId + UUID.randomUUID()).toUpperCase(Locale.US);
            SpUtils.putString(CUID_KEY, cachedCuid);
        }
        
        return cachedCuid;
    }

    public static String getWifiBssid() {
        try {
            WifiManager wifiManager = (WifiManager) BaseApplication.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // If there is no Wi-Fi connection this returns whatever getBSSID gives; only a thrown
            // error leads to the empty string.
            return wifiInfo.getBSSID();
        } catch (Throwable thr){
        }
        
        return "";
    }

    public static String getCellId() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
    
            // A null location or a location of the other phone type makes the cast or the call
            // below throw, which the catch turns into the empty string.
            CellLocation cl = tm.getCellLocation();
    
            // CDMA phones report a base station id; all other phone types are treated as GSM and
            // report the cell id.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return "" + ((CdmaCellLocation) cl).getBaseStationId();
            } else {
                return "" + ((GsmCellLocation) cl).getCid();
            }
        } catch (Throwable thr) {
            return "";
        }
    }

    public static String getLac() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cl = tm.getCellLocation();
            // Mirrors getCellId: CDMA gives the network id, every other phone type gives the GSM
            // location area code.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return "" + ((CdmaCellLocation) cl).getNetworkId();
            } else {
                return "" + ((GsmCellLocation) cl).getLac();
            }
        } catch (Throwable thr) {
            return "";
        }
    }
    
    /**
     * The signature is the lowercased hash of the sorted query string followed by token, appSecret
     * and appKey in that order; changing the order or the case changes every signature the server
     * must verify.
     */
    public static String signParams(CloneableArrayMap<String, String> params, String token, String appKey, String appSecret) {
        LogUtils.print("", "sign params:" + params);
        
        String paramsSorted = buildSortedQuery(params);
        // Example: params {b=2, a=1} with token T, secret S and key K give the hash source
        // "a=1&b=2TSK".
        String signSrc = paramsSorted + token + appSecret + appKey;
        
        LogUtils.print("", "signSrc:" + signSrc);
        return HashUtils.hash(signSrc).toLowerCase(Locale.US);
    }

    public static String buildSortedQuery(CloneableArrayMap<String, String> params) {
        ArrayList<String> keys = new ArrayList<>(params.keySet());

        // Keys are sorted with their natural String order, so the output is the same regardless of
        // the map's insertion order.
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for(String key : keys) {
            builder.append(key);
            builder.append("=");
            // Only values are URL-encoded; keys are appended as they are.
            builder.append(urlEncode(params.get(key)));
            builder.append("&");
        }
        
        // Removes the trailing "&" left after the last pair.
        builder.deleteCharAt(builder.length() - 1);
        
        return builder.toString();
    }
    
    public static String getNetworkType() {
        String netWorkType = AppConfig2.getInstance().getNetworkType();

        // each type is matched by hash code first, then by value; anything else gives "5"
        int hashCode = netWorkType.hashCode();
        if (hashCode == 3649301 && netWorkType.equals("wifi")) {
            return "1";
        }
        if (hashCode == 1683 && netWorkType.equals("")) {
            return "2";
        }
        if (hashCode == 1652 && netWorkType.equals("")) {
            return "3";
        }
        if (hashCode == 1621 && netWorkType.equals("")) {
            return "4";
        }
        return "5";
    }
    
    public static String getScreenDensity() {
        if (!StringUtils.isEmpty(cachedDensityDpi)) {
            return cachedDensityDpi;
        }
        
        // The density is read from the top activity's default display; before any activity is on
        // top, the empty cache is returned and nothing is stored, so the next call tries again.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        
        Activity activity = BaseApplication.context.getTopActivity();
        if (activity == null) {
            return cachedDensityDpi;
        }
        
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
        
        // densityDpi is an int, for example 480, cached as the string "480".
        cachedDensityDpi = "" + displayMetrics.densityDpi;
        
        return cachedDensityDpi;
    }
    
    public static String getUserAgent() {
        if (!StringUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }
        
        // Reads the platform's default HTTP user agent system property once and keeps it for later
        // calls.
        cachedUserAgent = System.getProperty("http.agent");
        
        return cachedUserAgent;
    }
    
    
    private static String urlEncode(String input) {
        try {
            // UTF-8 is always supported on Android, so the catch branch is not expected to run in
            // practice.
            return URLEncoder.encode(input, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    
    
    private static String fetchExternalIp(Context context) {
        try { 
            URL url = new URL("");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
            connection.setRequestMethod("GET"); 
            // Both connect and read time out after 5000 ms, bounding how long the background
            // thread can be held.
            connection.setReadTimeout(5000); 
            connection.setConnectTimeout(5000); 
            connection.setDoInput(true); 
            connection.setUseCaches(false); 
            int responseCode = connection.getResponseCode();
            // Any status other than 200 skips parsing and falls through to the empty result.
            if (responseCode == 200) { 
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();
                connection.disconnect(); 
                Log.e(TAG,sb.toString());
                // Takes the text from the first "{" through the first "}" inclusive, so only a
                // flat JSON object is parsed; if there is no brace the substring throws and the
                // catch returns the empty string.
                String json= sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);
                return new JSONObject(json).getString("");
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return "";
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
