package com.talletia.sports.watch.source.db.entity.sports;

/**
 * Plain holder with no Room annotations; start_date is kept as a String.
 */
public class SwimmingData {

    public int type;
    //本次游泳开始时间
    public String start_date;
    //本次游泳时长
    public int duration;
    //距离
    public int distance;
    public int confirm_distance;
    //池长
    public int pool_distance;
    //游泳姿态
    public int swimming_posture;
    //趟数
    public int trips;
    //卡路里
    public int calorie;
    //总划水次数
    public int total_strokes;
    //平均Swolf值
    public int average_swolf;
}
