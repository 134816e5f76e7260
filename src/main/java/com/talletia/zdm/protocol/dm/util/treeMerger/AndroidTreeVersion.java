/*
 * Compares the version element of the bundled asset tree/tree.xml with that of the tree.xml copy
 * in the app's files area. verifyTreeVersion reads both and caches them in fields. The two getters
 * return null until it has run.
 */
package com.talletia.zdm.protocol.dm.util.treeMerger;

import android.content.Context;

import com.talletia.zdm.util.logger.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidTreeVersion {
    private Context context;
    private String apkTreeVersion;
    private String currentTreeVersion;

    public AndroidTreeVersion(Context context) {
        this.context = context;
    }

    /**
     * A missing asset version counts as a match and returns true. A missing current copy gives
     * null, and equalsIgnoreCase(null) is false, so a mismatch is reported.
     */
    public boolean verifyTreeVersion() {
        apkTreeVersion = requireAPKVersion();
        currentTreeVersion = requireCurrentVersion();
        if (apkTreeVersion == null) {
            Log.info("treeVersion can't be read from assets tree and no copy");
            return true;
        }
        boolean same = apkTreeVersion.equalsIgnoreCase(currentTreeVersion);
        Log.info("verifyTreeVersion = "+same);
        return same;
    }

    private String requireCurrentVersion() {
        // The path is built from the package name, for example
        // "/data/data/<package>/files/tree.xml", rather than from Context.getFilesDir().
        String confTreeXmlFile = "/data/data/"
            +context.getPackageName()
            +"/files/tree.xml";
        String version = null;
        InputStream in;
        try {
            in = new FileInputStream(confTreeXmlFile);
            version = findVersion(in);
            Log.info("CurrentVersion = "+version);
        } catch (FileNotFoundException e) {
            Log.error(this, "tree current version error :[" + e + " ]");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return version;
    }

    private String requireAPKVersion() {
        String version = null;
        try {
            InputStream in = context.getResources().getAssets().open("tree/tree.xml");
            version = findVersion(in);
            Log.info("APK zmd Version = "+version);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The stream is read in one call sized by available() and decoded with the default charset.
     * group(0) includes the tags, so "<version>1.0</version>" is the compared value. Since '.'
     * stops at line ends, a match is limited to one line, and the greedy .+ runs to the last
     * closing tag on that line.
     */
    private String findVersion(InputStream in) throws IOException {
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        in.close();
        String str = new String(bytes);
        String pattern = "(<(?i)version>.+</(?i)version>)"; //保险起见，tag忽略大小写
        Pattern patternV = Pattern.compile(pattern);
        Matcher mat = patternV.matcher(str);
        String version = null;
        if (mat.find()) {
            version = mat.group(0);
        }
        return version;
    }

    public String getApkTreeVersion() {
        return apkTreeVersion;
    }

    public String getCurrentTreeVersion() {
        return currentTreeVersion;
    }
}
