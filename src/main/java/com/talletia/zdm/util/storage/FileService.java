package com.talletia.zdm.util.storage;

import java.io.File;
import java.util.Map;

/**
 * Storage keyed by url: save and getData exchange a Map<Integer, Long>, and update changes one
 * entry from an int thread id and a long position.
 */
public interface FileService {
    /**
     * init
     */
    void init();

    /**
     * save
     * @param url String
     * @param map Map<Integer, Long>
     */
    void save(String url, Map<Integer, Long> map);

    /**
     * delete
     * @param url String
     */
    void delete(String url);

    /**
     * clearAll
     */
    void clearAll();

    /**
     * getData
     * @param url String
     * @return Map<Integer, Long>
     */
    Map<Integer, Long> getData(String url);

    /**
     * isSufficientMemory
     * @param filesize long
     * @return boolean
     */
    boolean isSufficientMemory(long filesize);

    /**
     * isSufficientMemory
     * @param filesize long
     * @param downLoadFilePath String
     * @return boolean
     */
    boolean isSufficientMemory(long filesize, String downLoadFilePath);

    File getSaveDir();

    String getSaveFileName();

    /**
     * update
     * @param url String
     * @param threadId int
     * @param pos long
     */
    void update(String url, int threadId, long pos);
}
