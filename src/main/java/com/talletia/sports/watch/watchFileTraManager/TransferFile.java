/*
 * Describes one file to send: its name, its hex type code and its location under the app's
 * internal files directory. The location is relativePath and name joined by plain concatenation,
 * so relativePath must carry its own trailing separator. It also supplies the MD5 text used in the
 * end command.
 */
package com.talletia.sports.watch.watchFileTraManager;

import androidx.annotation.Nullable;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.Util;
import com.talletia.sports.utils.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

public class TransferFile {
    private String relativePath;
    private String FileName;
    private String Type;
    private File file;

    public TransferFile(String relativePath, String fileName, String type) {
        this.relativePath = relativePath;
        FileName = fileName;
        Type = type;
        init();
    }

    private void init() {
        this.file = new File(SportsApplication.sAppContext.getFilesDir(), relativePath + FileName);
    }

    public String getFileName() {
        return FileName;
    }

    public String getType() {
        return Type;
    }

    /**
     * The fallback rebuilds the same path; the constructor always sets the file through init.
     */
    public File getFile() {
        if (file != null) {
            return file;
        } else {
            return new File(SportsApplication.sAppContext.getFilesDir(), relativePath + FileName);
        }
    }

    @Nullable
    public String getFilePath() {
        if (file != null) {
            return file.getPath();
        } else {
            return null;
        }
    }

    /**
     * Passes the bytes of the lowercase hex digest text, not the raw digest, to the hex converter.
     * Each of the 32 digest characters therefore becomes two hex digits; for example, 'a' becomes
     * "61".
     */
    public String getMd5() {
        return Util.bytesToHexString(getMD5(getFilePath()));
    }

    private byte[] getMD5(String filePath) {
        FileInputStream in = null;
        try {
            // 拿到一个MD5转换器
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            // The file is read in 8 KB blocks, so large files are never held in memory whole.
            byte[] buf = new byte[1024 * 8];
            int len;
            while ((len = in.read(buf)) != -1) {
                //通过digester更新摘要数据
                digester.update(buf, 0, len);
            }
            byte[] digest = digester.digest();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < digest.length; i++){
                // Adding 0x100 and then dropping the first character forces two digits per byte;
                // for example, 0x0a becomes "10a", which becomes "0a".
                s.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            Logs.d("AppSports","md5=" + s.toString());
            return s.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure while opening, reading or hashing ends here and returns null.
        return null;
    }

    @Override
    @NotNull
    public String toString() {
        return "relativePath = " + relativePath + "  FileName = " + FileName + "  Type = " + Type + "   file = " + file.getAbsolutePath();
    }
}
