package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.result.StepStatisticsData;

import java.util.List;

/**
 * 计步数据表操作接口
 */
@Dao
public interface StepDao {
    /**
     * 保存某天的计步数据
     * @param stepData 计步数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveStepDataDay(StepData stepData);

    /**
     * 更新某天的计步数据
     * @param stepData 计步数据
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateStepDataDay(StepData stepData);

    /**
     * 获取某天的计步数据
     *
     * @param userId 用户ID
     * @param date 日期
     */
    @Query("select * from daily_step_info where user_id = :userId AND idx_date = :date")
    StepData getStepDataDay(String userId, long date);

    /**
     * 获取所有的计步数据
     */
    @Query("select * from daily_step_info")
    List<StepData> getAllStepData();

    /**
     * 获取某用户未上传的计步数据
     * @param userId 用户ID
     */
    @Query("SELECT *  FROM daily_step_info WHERE user_id = :userId AND uploaded <> 1")
    List<StepData> getUnSyncedData(String userId);

    /**
     * 根据用户Id获取最早的有记录的日期
     * @param userId 用户ID
     * @return 有记录的最早日期
     */
    @Query("select MIN(idx_date) from daily_step_info where user_id = :userId")
    long getMinDay(String userId);

    /**
     * 根据用户Id和时间范围计算周月数据
     * @param userId 用户ID
     * @param startDay 周月计算开始时间
     * @param endDay 周月计算结束时间
     * @return 周或月数据计算结果集
     */
    @Query("select *"
            + "         from (SELECT daily_step, idx_date FROM daily_step_info where user_id = :userId and idx_date >=:startDay and idx_date <=:endDay and daily_step > 0) lr"
            + "         left JOIN (SELECT  AVG(daily_step) AS stepsAvg, AVG(daily_calorie) AS calAvg, AVG(daily_distance) AS disAvg"
            + "        FROM daily_step_info where user_id = :userId and idx_date >=:startDay and idx_date <=:endDay and daily_step > 0) ")
    List<StepStatisticsData> loadWeekOrMonthStepData(String userId, long startDay, long endDay);

    /**
     * 根据用户id和时间范围计算年数据
     * @param userId 用户id
     * @param startDay 计算开始时间
     * @param endDay 计算结束时间
     * @return 年数据计算结果集
     */
    @Query("select * from (select idx_date, daily_step FROM daily_step_info where user_id = :userId and idx_date >= :startDay and idx_date <= :endDay and daily_step > 0 ORDER BY idx_date ASC) lr "
            + "left JOIN (SELECT AVG(daily_step) AS stepsAvg, AVG(daily_calorie) AS calAvg, AVG(daily_distance) AS disAvg FROM daily_step_info where user_id = :userId and idx_date >= :startDay and idx_date <= :endDay and daily_step > 0)")
    List<StepStatisticsData> loadStepYearData(String userId, long startDay, long endDay);
}
