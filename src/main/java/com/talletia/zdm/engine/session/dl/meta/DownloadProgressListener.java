/*
 * Receives progress as long byte counts through two separate callbacks.
 */
package com.talletia.zdm.engine.session.dl.meta;

/**
 * 更新下载进度条的接口.
 */
public interface DownloadProgressListener {
  public void notifyUIShowProgressBar(long downSize);

  public void onDownloadSize(long size);// 实时获取已下载的长度
}
