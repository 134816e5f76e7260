/*
 * Static helpers for a login flow: checking and masking phone numbers, checking password rules,
 * querying connectivity, debouncing clicks, and building an OkHttp client whose TLS trust comes
 * from a keystore bundled as a raw resource. hasNetwork and getOkHttpClient reach the system
 * through SportsApplication.sAppContext, so that field must be set before they run. The methods
 * that take a Context use the one passed in instead. isFastClick keeps its state in a static field
 * shared by every caller.
 */
package com.talletia.sports.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class LoginUtils {
    /**
     * Used by isChinaMobile and must match the whole string: an optional "86" or "+86" prefix,
     * then exactly eleven digits. So "13812345678", "8613812345678" and "+8613812345678" pass,
     * while "+13812345678" or ten digits fail.
     */
    private static final Pattern PATTERN = Pattern.compile("^((\\+{0,1}86){0,1})(\\d){11}");
    private static final String PHONE_START_A = "86";
    private static final String PHONE_START_B = "+86";
    private static final String MASK_PHONE = "****";
    private static final int PHONE_NUMBER_LEN = 11;
    /**
     * Gap in milliseconds that the next isFastClick call must reach for it not to count as fast.
     */
    private static final int MIN_DELAY_TIME = 500;
    /**
     * Password handed to KeyStore.load for the trust store in getOkHttpClient. If it does not
     * match the store, load throws and the trust setup is skipped.
     */
    private static final String KSPASSWORD = "123456";
    /**
     * Time in milliseconds of the last isFastClick call, shared process-wide; it starts at 0, so
     * the first call is never fast.
     */
    private static long lastClickTime;

    /**
     * Checks only the form of the string against PATTERN, not which carrier issued the number; a
     * null phone throws from the matcher.
     */
    public static boolean isChinaMobile(String phone) {
        return PATTERN.matcher(phone).matches();
    }

    /**
     * Picks the slice to hide by length: 11 characters, 13 starting with "86", or 14 starting with
     * "+86", so any country prefix stays visible. Empty input or any other length yields null. The
     * characters are never checked to be digits.
     */
    public static String maskNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        StringBuilder maskNumber = new StringBuilder();
        // For example, "13812345678" keeps "138", hides indexes 3 to 6 and keeps "5678", giving
        // "138****5678".
        if (number.length() == PHONE_NUMBER_LEN) {
            maskNumber.append(number.substring(0, 3))
                    .append(MASK_PHONE)
                    .append(number.substring(7));
        } else if (number.length() == PHONE_NUMBER_LEN + 2 && number.startsWith(PHONE_START_A)) {
            // For example, "8613812345678" keeps "86138", hides indexes 5 to 8 and keeps "5678",
            // giving "86138****5678"; the "+86" branch below shifts each cut by one.
            maskNumber.append(number.substring(0, 5))
                    .append(MASK_PHONE)
                    .append(number.substring(9));
        } else if (number.length() == PHONE_NUMBER_LEN + 3 && number.startsWith(PHONE_START_B)) {
            maskNumber.append(number.substring(0, 6))
                    .append(MASK_PHONE)
                    .append(number.substring(10));
        } else {
            return null;
        }
        return maskNumber.toString();
    }

    /**
     * '.' does not match line terminators, so a password containing a newline fails whatever its
     * length; a null argument throws.
     */
    public static boolean checkLoginPasswordLength(String psw) {
        return Pattern.matches("^.{6,16}$", psw);
    }

    /**
     * The three lookaheads each need at least one ASCII digit, one upper-case and one lower-case
     * letter anywhere, and the tail keeps the 6 to 16 length rule. "abc123" fails for lack of an
     * upper-case letter, while "Abc123" passes.
     */
    public static boolean checkLoginPassword(String psw) {
        return Pattern.matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,16}$", psw);
    }

    /**
     * True whenever the system reports an active network, without checking that it is connected.
     * It is false when the lookup throws, for instance while sAppContext is still null, because
     * getActiveNetworkInfo catches that and returns null.
     */
    public static boolean hasNetwork() {
        return getActiveNetworkInfo() != null;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        try {
            info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private static Object getSystemService(final String name) {
        Context appContext = SportsApplication.sAppContext;
        return appContext.getSystemService(name);
    }

    /**
     * Debounce check: returns true when called less than MIN_DELAY_TIME ms after the previous
     * call. Calls at 1000 and 1300 ms give false, then true, since 300 < 500.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean fastClick = currentTime - lastClickTime < MIN_DELAY_TIME;
        // Updated even when the click counts as fast, so taps every 400 ms keep reporting fast
        // rather than letting one through every 500 ms.
        lastClickTime = currentTime;
        return fastClick;
    }

    /**
     * Builds a default client, then swaps its private sslSocketFactory field, by reflection, for
     * one whose trust managers accept only certificates from the bundled store. Every failure is
     * printed and swallowed, so a client is returned even when the trust setup or the reflective
     * write fails; in that case it keeps OkHttp's default TLS settings.
     */
    public static OkHttpClient getOkHttpClient() {
        SSLContext sslContext = null;
        // Built before the TLS setup, so there is a client to return even if every step below
        // fails.
        OkHttpClient oldClient = new OkHttpClient.Builder().build();
        InputStream ins = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            String trustType = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustM = TrustManagerFactory.getInstance(trustType);
            KeyStore trustKeys = KeyStore.getInstance("BKS");
            Resources res = SportsApplication.sAppContext.getResources();
            int rawId = R.raw.client;
            ins = res.openRawResource(rawId);
            trustKeys.load(ins, KSPASSWORD.toCharArray());
            trustM.init(trustKeys);
            // No key managers are passed, so the client presents no certificate of its own; only
            // the server's chain is checked against the store.
            sslContext.init(null, trustM.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // This works only while OkHttpClient declares a field with exactly this name.
            // Otherwise the exception is printed and the default factory stays.
            final Class<?> okhttpClientClazz = Class.forName("okhttp3.OkHttpClient");
            final Field sslSocketFactoryField = okhttpClientClazz.getDeclaredField("sslSocketFactory");
            sslSocketFactoryField.setAccessible(true);
            // If getInstance failed, sslContext is still null, so this throws and the client is
            // returned unchanged.
            sslSocketFactoryField.set(oldClient, sslContext.getSocketFactory());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return oldClient;
    }

    /**
     * Judge wifi is connected or not
     *
     * @param context context
     * @return true if it is connected,false otherwise
     */
    public static boolean isWiFiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network's transport flags are read, and Wi-Fi counts without
        // checking connected state. Older releases use NetworkInfo, which must also report
        // isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same two paths as isWiFiConnected, but tests for the cellular transport or TYPE_MOBILE; a
     * null context gives false.
     */
    public static boolean isMobileNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true;
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gets the connection status
     *
     * @param context context
     * @return true if the network is connected, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Unlike the two methods above, this counts any network in CONNECTED state, not just the
        // active one.
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++)
                if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
        }
        return false;
    }
}
