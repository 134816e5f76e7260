/*
 * Names where an update zip is saved: the app's external files directory, or null when it is
 * unavailable, and a file named by DeviceInfoUtil's version plus ".zip".
 */
package com.talletia.zdm.util;

import android.content.Context;

import java.io.File;

public class UpdateFileManager {

    public static String getOtaFileSavePath(Context context){

        File mediaDir = context.getExternalFilesDir(null);
        return mediaDir != null ? mediaDir.getAbsolutePath() : null;
    }

    public static String getOtaFileSaveName(Context context){

        return DeviceInfoUtil.getVersion() + ".zip";
    }
}
