package com.talbeto.sdk;

/**
 * Bit 0 holds the on/off state; bits 1 to 7 hold Monday to Sunday.
 */
public class TGRepeatType {

    /**
     * 星期一
     */
    public static final int MONDAY = 1 << 1;
    /**
     * 星期二
     */
    public static final int TUESDAY = 1 << 2;
    /**
     * 星期三
     */
    public static final int WEDNESDAY = 1 << 3;
    /**
     * 星期四
     */
    public static final int THURSDAY = 1 << 4;
    /**
     * 星期五
     */
    public static final int FRIDAY = 1 << 5;
    /**
     * 星期六
     */
    public static final int SATURDAY = 1 << 6;
    /**
     * 星期日
     */
    public static final int SUNDAY = 1 << 7;

    /**
     * 更新计划的重复状态
     *
     * @param scheduleData 当前计划的重复属性
     * @param isOn         计划的使能状态
     * @return 已更新的重复状态
     */
    public static int updateRepeat(int scheduleData, boolean isOn) {
        // Clears only bit 0 so the day bits survive: 0x83 switched off becomes 0x82.
        int data = scheduleData & ~0x01;
        if (isOn) {
            return data | 0x01;
        }
        return data;
    }

    /**
     * 更新支持星期几的重复状态
     *
     * @param scheduleData 设置
     * @param week         星期几，是否重复，{@link #MONDAY}, {@link #TUESDAY}, {@link #WEDNESDAY}, {@link #THURSDAY}, {@link #FRIDAY}, {@link #SATURDAY}, {@link #SUNDAY}。
     * @return 已更新的重复状态
     */
    public static int updateRepeat(int scheduleData, boolean[] week) {
        // Keeps only bit 0 and rebuilds the days. week[0] is Monday at bit 1, entries past the
        // seventh are ignored, and null clears every day.
        int data = scheduleData & 0x01;
        if (week != null) {
            for (int i = 0, length = Math.min(week.length, 7); i < length; ++i) {
                if (week[i]) {
                    data = data | (0x01 << (i + 1));
                }
            }
        }
        return data;
    }

    /**
     * 计划的重复状态，开启或关闭
     *
     * @param schedule 计划的重复状态
     * @return 开启状态
     */
    public static boolean isOn(int schedule) {
        return (schedule & 0x01) == 1;
    }

    /**
     * 计划支持星期几重复的状态
     *
     * @param repeat 计划的重复属性
     * @return 重复的星期, 默认支持星期为 {@link #MONDAY}, {@link #TUESDAY}, {@link #WEDNESDAY}, {@link #THURSDAY}, {@link #FRIDAY}, {@link #SATURDAY}, {@link #SUNDAY}。
     */
    public static boolean[] getWeekRepeat(int repeat) {
        boolean[] week = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Shifting by i moves bit i+1 to bit 1, so 0x06 yields Monday and Tuesday.
            week[i] = (repeat >> i & 0x02) == 0x02;
        }
        return week;
    }
}
