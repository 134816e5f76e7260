/*
 * Extracts a device MAC address from scanned QR text. The constructor shows an error toast for
 * null or empty text but still parses it. A regex then finds a case-insensitive "mac:" label
 * followed by non-space characters and keeps what follows the label. If nothing matches, the
 * address stays an empty string.
 */
package com.talletia.sports.ble.tellavio;

import android.text.TextUtils;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WearQrCode {
    public static final String PREFIX_DEVICE_MAC = "mac:";
    public static final String PREFIX_DEVICE_MAC_PATTERN = "((?i)" + PREFIX_DEVICE_MAC.substring(0, PREFIX_DEVICE_MAC.length() - 1) + "):";

    private final String mQrCode;
    private String mMacId = "";

    public WearQrCode(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            Utils.showToast(SportsApplication.sAppContext, R.string.error_qr_result);
        }
        mQrCode = qrCode;
        parseZxingWearQrCode(qrCode);
    }

    private void parseZxingWearQrCode(String qrCode) {
        Pattern pattern = Pattern.compile(PREFIX_DEVICE_MAC_PATTERN + "(\\S){1,}");
        Matcher matcher = pattern.matcher(qrCode == null ? "" : qrCode);
        if (matcher.find()) {
            mMacId = matcher.group();
            // The label is cut by length, which also works for "MAC:" because only its case can
            // vary; for "id mac:AA:BB" this leaves "AA:BB".
            mMacId = mMacId.substring(PREFIX_DEVICE_MAC.length());
        }
    }

    public String getMacId() {
        return mMacId;
    }
}
