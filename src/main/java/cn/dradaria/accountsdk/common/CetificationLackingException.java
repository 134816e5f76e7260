/*
 * Checked exception whose constructor sets a fixed message about a missing account-app screen and
 * writes a debug log line.
 */
package cn.dradaria.accountsdk.common;

public class CetificationLackingException extends Exception {

    private static final long serialVersionUID = 1L;

    public CetificationLackingException() {
        super("CetificationActivity is lack,please comfirm account apk version >= V5.0.6");
        SDKLogUtils.d("CetificationActivity is lack");
    }

}
