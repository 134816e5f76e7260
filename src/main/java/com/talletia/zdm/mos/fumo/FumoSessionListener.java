package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.engine.EngineListener;

/**
 * FUMO远程升级消息状态监听器回调方法
 *
 */
public interface FumoSessionListener extends EngineListener{

	/**
	 * 当FUMO升级过程中完成时，通知UI
	 */
	public void onChangeCompletedFlag();
	
	/**
	 * 通知UI显示下载的总大小
	 * @param metaFileSize
	 */
	public void onNotifyMetaSize(int metaFileSize);
	
	/**
	 * 通知UI显示下载的增量
	 * @param dlLoadSize
	 * @param curProgress
	 */
	public void onNotifyProgress(int dlLoadSize, int curProgress);

	/**
	 * 通知UI是否安装软件
	 */
	public void onNotifyInstall();

	/**
	 * 通知UI延迟安装
	 */
	public void onNotifitydelayInstallMetaFile();

	/**
	 * 通知UI升级软件包下载失败
	 */
	public void onNotifyFumoAbort(int sessionPhase, int errCode);

	/**
	 *  FUMO DM会话开始前回调，成功返回true
	 */
	public boolean onPreStartFumoDMSession();

	/**
	 * 当下载会话被用户暂停，通知UI
	 */
	public void notifityDlSessionPaused();


	/**
	 * 当下载会话被abort时，通知UI
	 */
	public void notifyDlSessionAbort(int errCode);

	/**
	 * 当dm会话被abort时，通知UI
	 */
	public void notifyDmSessionAbort();
	/**
	 * 发送下载通知
	 */
	public void notifyDlSessionSendNotification();

	/**
	 * 当报告会话被abort时，通知UI
	 */
	public void notifyReportSessionAbort(int errCode);

	/**
	 * 当dm会话开始，通知UI
	 */
	public void onNotifyDmSessionStarted();

	/**
	 * 当dm会话完成，通知UI
	 */
	public void onNotifyDmSessionCompleted();

	/**
	 * 通知fumo的dm会话完成
	 */
	public void onNotifyFumoSessionCOmpleted();
	
	/**
	 * 获取升级报告状态码
	 */
	public String requireReportCode();
	/**
	 * 提示用户是否升级
	 */
	public void onConfirmUpdate();
	
	/**
	 * 提示用户是否下载升级包
	 */	
	public boolean onConfirmDownload(String uri, String data);
	
	/**
	 * 通知UI无更新升级包
	 */	
	public void onNotifyNoUpdatePackage();
	
	/**
	 *设置状态码
	 */
	public void setStatusCode(String code);
	
	/**
	 *收起session notificaiton栏目
	 */
	public void onDismissProgressBarDialog();
}
