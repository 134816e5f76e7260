/*
 * Extracts zip archives into a directory, either every entry by streaming through ZipInputStream
 * or one named entry through ZipFile's random access, and checks whether an archive holds a named
 * entry. Both extractors resolve each target path canonically and refuse any path that falls
 * outside the destination directory. Errors are printed and swallowed, so callers learn of failure
 * only from what is or is not on disk, and isFileInZip reports false for any error.
 */
package com.talletia.zdm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private static String DIR = "/test";

    /**
     * 解压zip到指定目录
     * @param  zipPath    要解压的目标文件
     * @param  descDir  指定解压目录
     */
    public static void unzip(String zipPath, String descDir) {

        try {

            FileInputStream isfInputStream = new FileInputStream(zipPath);
            ZipInputStream izInputStream = new ZipInputStream(new BufferedInputStream(isfInputStream));
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = izInputStream.getNextEntry()) != null) {

                // Each entry has its own try, so a rejected or failing entry is skipped and
                // extraction continues with the next one.
                try {
                    byte[] b = new byte[100000];
                    int len = 0;
                    szName = zipEntry.getName();
                    // The entry name is appended to descDir as is, so descDir needs a trailing
                    // separator; otherwise the joined path falls outside it and the check below
                    // rejects the entry.
                    File file = new File(descDir + szName);
                    // Rejects an entry whose canonical path is neither descDir's canonical path
                    // nor under it, such as a name with "..".
                    String basePath = new File(descDir).getCanonicalPath();
                    // Appending a separator to both sides stops a sibling such as /data/outX from
                    // matching the base /data/out, while the base itself still matches.
                    if (!(file.getCanonicalPath() + File.separator).startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                        // 拒绝跳出解压目录的条目
                        throw new Exception("security exception");
                    }
                    // Parent directories are made before the directory test, so nested entries are
                    // written even when the archive lists no directory entry for them.
                    File fileParent = new File(file.getParent());
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    OutputStream osFileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bosBufferedOutputStream
                        = new BufferedOutputStream(osFileOutputStream, 100000);
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so this loop copies exactly one entry's data.
                    while ((len = izInputStream.read(b, 0, 100000)) != -1) {
                        bosBufferedOutputStream.write(b, 0, len);
                    }
                    bosBufferedOutputStream.flush();
                    bosBufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            izInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压zipEntry到指定目录
     * @param  zipPath   要解压的目标文件
     * @param  zipEntryName   压缩包内的文件名称
     * @param  descDir  指定解压目录
     */
    public static void unzip(String zipPath, String zipEntryName, String descDir) {

        try {

            ZipFile isfInputStream = new ZipFile(zipPath);
            // ZipFile looks the entry up by exact name, so a missing name writes nothing and
            // raises no error.
            ZipEntry zipEntry = isfInputStream.getEntry(zipEntryName);
            // 判断在压缩包里是否找到该文件
            if (zipEntry != null) {

                // A trailing slash is added so that the entry name joins as a child of descDir.
                String baseDir = descDir.endsWith("/") ? descDir : descDir + "/";
                File newFile = new File(baseDir + zipEntryName);
                String basePath = new File(baseDir).getCanonicalPath();
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                // Only the base gets a trailing separator here, so an entry that resolves to the
                // base directory itself is refused.
                if (!newFile.getCanonicalPath().startsWith(basePath)) {
                    // 检查是否有跳转符“/..”
                    throw new Exception("security exception");
                }
                byte[] b = new byte[100000];
                int len = 0;
                // 将文件读出成字节流
                InputStream is = isfInputStream.getInputStream(zipEntry);
                // 将字节流传入文件输出流
                newFile.getParentFile().mkdirs();
                OutputStream osFileOutputStream = new FileOutputStream(newFile);
                BufferedOutputStream bosBufferedOutputStream
                    = new BufferedOutputStream(osFileOutputStream, 100000);
                while ((len = is.read(b, 0, 100000)) != -1) {
                    bosBufferedOutputStream.write(b, 0, len);
                }
                bosBufferedOutputStream.flush();
                bosBufferedOutputStream.close();
                is.close();
            }
            isfInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断一个文件是否在压缩包里
     * @param  zipPath    要解压的目标文件
     * @param  zipEntryName  文件名
     * @return 文件是否在压缩包内
     */
    public static boolean isFileInZip(String zipPath, String zipEntryName) {
        // Stays false if the archive cannot be opened, so an unreadable zip and a missing entry
        // look the same.
        boolean bRet = false;
        try {
            ZipFile isfInputStream = new ZipFile(zipPath);
            ZipEntry zipEntry = isfInputStream.getEntry(zipEntryName);
            if (zipEntry != null) {
                bRet = true;
            }
            isfInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }
}
