/*
 * Stores and reads strings, booleans, ints and longs in one private SharedPreferences file, and
 * separately serializes whole objects to and from arbitrary file paths with Java object streams.
 * Each typed save/load pair opens the same preferences file by name, so all types share one key
 * space. Saves use apply(), which updates the in-memory copy at once and writes to disk in the
 * background, so a load right after a save already sees the new value. Failures to read or write
 * objects are printed and swallowed rather than thrown.
 */
package com.talletia.zdm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 存储工具类
 */
public class StorageUtil {

    /**
     * Name of the SharedPreferences file; changing it leaves every value saved under the old name
     * unread.
     */
    private static final String STORAGE_FILE = "storage.xml";

    public static void save(Context context, String key, String value) {

        MyLog.d("key = " + key + ", value = " + value);
        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        storage.edit().putString(key, value).apply();
    }

    public static String load(Context context, String key, String defValue) {

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent; a key stored under a different type makes
        // getString throw ClassCastException.
        String value = storage.getString(key, defValue);
        MyLog.d("key = " + key + ", result = " + value);
        return value;
    }

    public static void save(Context context, String key, boolean value) {

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        // Unlike the other setters, this one writes no log line.
        storage.edit().putBoolean(key, value).apply();
    }

    public static boolean load(Context context, String key, boolean value) {

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        boolean result = storage.getBoolean(key, value);
        MyLog.d("key = " + key + ", result = " + result);
        return result;
    }

    public static void save(Context context, String key, int value) {

        MyLog.d("key = " + key + ", value = " + value);

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        storage.edit().putInt(key, value).apply();
    }

    public static int load(Context context, String key, int defValue) {

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        int value = storage.getInt(key, defValue);
        MyLog.d("key = " + key + ", result = " + value);
        return value;
    }

    public static void save(Context context, String key, long value) {

        MyLog.d("key = " + key + ", value = " + value);

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        storage.edit().putLong(key, value).apply();
    }

    public static long load(Context context, String key, long defValue) {

        SharedPreferences storage = context.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        long value = storage.getLong(key, defValue);
        MyLog.d("key = " + key + ", result = " + value);
        return value;
    }

    public static String getCachedFilePath(Context context){
        // Returns null when the app's external cache directory is unavailable, for example when
        // shared storage is not mounted.
        return context.getExternalCacheDir() == null ?
                null : context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getSDCardPath(Context context){
        // Environment.getExternalStorageDirectory is available at every API level, and the result
        // does not depend on context.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void writeObjectToFile(String filePath, Object object){

        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // The object and everything it references must be Serializable, or writeObject throws
            // NotSerializableException, which is an IOException and is only printed here.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            System.out.println("write object success!");
        } catch (IOException e) {
            System.out.println("write object failed");
            e.printStackTrace();
        }
    }

    public static Object readObjectFromFile(String filePath){
        // Stays null unless readObject succeeds, so callers get null for a missing file,
        // unreadable data or an unknown class alike.
        Object temp = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            ObjectInputStream ois = new ObjectInputStream(in);
            temp = ois.readObject();
            ois.close();
            System.out.println("read object success!");
        } catch (IOException e) {
            System.out.println("read object failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static void deleteObjectFromFile(String filePath){
        // A missing file is ignored, and the boolean from delete is discarded, so a failed delete
        // is not reported.
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }
}
