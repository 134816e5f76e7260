/*
 * Pairs a bit mask of reminder flags with a separate enable flag, and the two are stored
 * independently.
 */
package com.yc.nadalsdk.bean;

public class MenstrualNotify {
    /**
     * Each flag is a distinct power of two, so any set of them fits in five bits. Activation plus
     * the start and end reminders is 1 | 2 | 4 = 7, and one flag is tested with (notifyAbility &
     * flag) != 0.
     */
    public static final int ACTIVATION_SWITCH = 1;//激活开关
    public static final int NOTIFY_ON_MENSTRUAL_START = 2;//月经开始提醒
    public static final int NOTIFY_ON_MENSTRUAL_END = 4;//月经结束提醒
    public static final int NOTIFY_ON_EASY_TO_PREGNANT_START = 8;//易孕期进入
    public static final int NOTIFY_ON_EASY_TO_PREGNANT_END = 16;//易孕期结束
    private int notifyAbility;//上面五个标志位的按位组合
    private boolean enable;//能力开关

    public MenstrualNotify(int notifyAbility, boolean enable) {
        this.notifyAbility = notifyAbility;
        this.enable = enable;
    }

    public MenstrualNotify() {

    }


    public boolean getEnable() {
        return enable;
    }

    public int getNotifyAbility() {
        return notifyAbility;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNotifyAbility(int notifyAbility) {
        this.notifyAbility = notifyAbility;
    }
}
