/*
 * Turns a DownloadControl text value into two flags that say whether a pause/resume button and a
 * cancel button are needed. Without a value, no pause button and a cancel button are the defaults.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

/** 
 * @Package com.talletia.zdm.protocol.dm.util.ddparser 
 * @Description (DownLoadControl:暂停安装或取消安装表示为 canPause、cannotPause、canCancel、cannotCancel) 
 */ 
public class UserDownloadingController {
    
    /**
     * 下载控制的键名
     */
    public static final String KEY = "DownloadControl";
    
    /** 
     * 是否需要暂停/继续按钮
     */ 
    private boolean needPauseButton = false;

    /** 
     *  是否需要取消按钮
     */ 
    private boolean needCancelButton = true;

    /** 
     * 是否需要暂停/继续按钮--字符串标示
     */ 
    private static final String value_pause = "canPause";
    
    private static final String value_not_pause = "cannotPause";

    /** 
     * 是否需要取消按钮--字符串标示
     */ 
    private static final String value_cancel = "canCancel";
    
    private static final String value_not_cancel = "cannotCancel";

    public UserDownloadingController(){
        
    }

    /**
     * Each flag is set by a substring search, so other text around the tokens is allowed. If a
     * token is absent, its default stays. A null value throws NullPointerException.
     */
    public UserDownloadingController(String value){
        // The "can" token is tested first, so it wins if both appear. For example,
        // "canPause,cannotCancel" gives pause true and cancel false.
        if (value.contains(value_pause)) {
            this.needPauseButton = true;
        } else if (value.contains(value_not_pause)) {
            this.needPauseButton = false;
        }
        
        if (value.contains(value_cancel)) {
            this.needCancelButton = true;
        } else if (value.contains(value_not_cancel)) {
            this.needCancelButton = false;
        }
    }
    

    public boolean needPauseButton(){
        return this.needPauseButton;
    }

    public boolean needCancelButton(){
        return this.needCancelButton;
    }
}
