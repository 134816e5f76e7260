/*
 * Reads a UIType number from the text and keeps it as the prompt style. The TYPE_ constants give
 * the codes the callers compare against.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import android.text.TextUtils;

/** 
 * @Package com.talletia.zdm.protocol.dm.util.ddparser 
 * @Description (UIType:定义何种提示确认用户下载 0通知窗口 1对话框 2全屏) 
 */ 
public class UserInterfaceController {
    
    /**
     * 界面类型的键名
     */
    public static final String KEY = "UIType";
    
    /** 
     * 未知
     */ 
    public static final int TYPE_UNKOWN = -1;

    /** 
     * 消息通知
     */ 
    public static final int TYPE_NOTIFICATION = 0;

    /** 
     * 消息对话框
     */ 
    public static final int TYPE_DIALOG = 1;

    /** 
     * 全屏显示
     */ 
    public static final int TYPE_SCREEN = 2;
    
    public static final int TYPE_SCREEN_LIGHT_ON = 3;

    public static final int TYPE_NOTIFICATION_LIGHT_ON = 4;

    /** 
     * 用户提示使用何种方式
     */ 
    private int type;

    /**
     * Notification is the explicit default, and the same value 0 is what the field holds if
     * parsing fails below.
     */
    public UserInterfaceController(){
        this.type = TYPE_NOTIFICATION;
    }

    /**
     * The text value is extracted with DDParserUtil.handleKey. An empty result or a non-integer
     * leaves type at 0, which is TYPE_NOTIFICATION.
     */
    public UserInterfaceController(String text){
        String value = DDParserUtil.handleKey(KEY, text);

        if(!TextUtils.isEmpty(value)){
            try{
                // The number is not range-checked, so "7" is stored as 7. "abc" throws, the error
                // is printed and swallowed, and type stays 0.
                this.type = Integer.parseInt(value);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    public int getType(){
        return this.type;
    }
}
