package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.engine.EngineListener;

/**
 * FUMO远程升级消息状态监听器
 *
 */
public interface FumoSessionAppListener extends EngineListener{
	
	/**
	 * 通知UI显示下载的总大小
	 * @param metaFileSize
	 */
	void onNotifyMetaSize(long metaFileSize);
	
	/**
	 * 通知UI显示下载的增量
	 * @param progress
	 * @param metaFileSize
	 */
	void onNotifyProgress(long progress, long metaFileSize);
	
	/**
	 * 通知UI是否安装软件
	 */
	void onNotifyInstall();
	
	/**
	 * 通知UI延迟安装
	 */
	void onNotifitydelayInstallMetaFile();
	
	
	/**
	 * 通知UI升级软件包下载失败
	 */
	void onNotifyFumoAbort(int sessionPhase, int errCode);

	/**
	 *  FUMO DM会话开始前回调，成功返回true
	 */
	boolean onPreStartFumoDMSession();

	/**
	 * 当FUMO升级过程中完成时，通知UI
	 */
	void onChangeCompletedFlag();
	
	/**
	 * 取升级包下载大小
	 * @param size
	 */
	void onNotifyDownloadPkgSize(long size);

	/**
	 * 提示用户是否升级
	 */
	void onConfirmUpdate();

	/**
	 * 提示用户是否下载升级包
	 */
	boolean onConfirmDownload(String uri, String data);

	/**
	 * 当下载会话被用户暂停，通知UI
	 */
	void notifityDlSessionPaused();
	
	/**
	 * 当下载会话被abort时，通知UI
	 */
	void notifyDlSessionAbort(int errCode);

	/**
	 * 当dm会话被abort时，通知UI
	 */
	void notifyDmSessionAbort();
	/**
	 * 发送下载通知
	 */
	void notifyDlSessionSendNotification();

	/**
	 * 当报告会话被abort时，通知UI
	 */
	void notifyReportSessionAbort(int errCode);

	/**
	 * 当dm会话开始，通知UI
	 */
	void onNotifyDmSessionStarted();

	/**
	 * 当dm会话完成，通知UI
	 */
	void onNotifyDmSessionCompleted();

	/**
	 * 通知fumo的dm会话完成
	 */
	void onNotifyFumoSessionCOmpleted();
	
	/**
	 * 获取升级报告状态码
	 */
	String requireReportCode();
	
	/**
	 * 通知UI无更新升级包
	 */	
	void onNotifyNoUpdatePackage();
	
	/**
	 *设置状态码
	 */
	void setStatusCode(String code);
	/**
	 *收起session notificaiton栏目
	 */
	void onDismissProgressBarDialog();
   /**
	* 通知当前上报状态变化
	*/
	void onNotifySessionCurrentReportingChanged(boolean report);
}
