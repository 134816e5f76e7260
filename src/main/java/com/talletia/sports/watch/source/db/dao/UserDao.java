package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.watch.source.db.entity.settings.SportTarget;
import com.talletia.sports.watch.source.db.relation.UserWithDevices;

/**
 * 用户表、设备表操作接口
 */
@Dao
public interface UserDao {
    /**
     * 保存从服务端获取的UserData
     * @param user 用户数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveUserDataFromRemote(UserData user);

    /**
     * 添加运动目标
     * @param user 运动目标
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDailySportTarget(SportTarget user);

    /**
     * 更新UserData
     * @param user 用户数据
     */
    @Update
    void updateUserData(UserData user);

    /**
     * 更新DailySportTarget
     * @param user 运动目标
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateDailySportTarget(SportTarget user);

    /**
     * 删除指定用户
     * @param user 用户数据
     */
    @Delete
    void deleteUserData(UserData user);

    /**
     * 保存设备数据
     * @param deviceData 设备数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveDeviceData(DeviceData deviceData);

    /**
     * 根据ID,获取指定用户数据
     * @param id 用户ID
     * @return 用户数据
     */
    @Query("SELECT * FROM user_info WHERE user_id IS :id")
    UserData getUserDataById(String id);

    /**
     * 获取指定用户的所有设备
     * @param id 用户ID
     * @return UserWithDevices
     */
    @Query("SELECT * FROM user_info WHERE user_id IS :id")
    @Transaction
    UserWithDevices getUserAllDevices(String id);

    /**
     * 根据地址和用户ID，获取指定用户设备数据
     * @param userId 用户ID
     * @param address 设备地址
     */
    @Query("SELECT * FROM device_info WHERE device_user = :userId and device_id = :address")
    DeviceData getDeviceByAdress(String userId, String address);

    /**
     * 根据accessToken，获取指定用户数据
     * @param token accessToken
     * @return 用户数据
     */
    @Query("SELECT * FROM user_info WHERE access_token IS :token")
    UserData getUserDataByToken(String token);

    /**
     * 根据用户ID，更新token
     * @param token token
     * @param userId 用户id
     */
    @Query("UPDATE user_info set access_token= :token where user_id= :userId")
    void saveUserTokenByUserId(String token, String userId);

    /**
     * 保存某用户的个人信息
     * @param userId 用户ID
     * @param gender 性别
     * @param birthday 生日
     * @param height 身高
     * @param weight 体重
     */
    @Query("UPDATE user_info set gender = :gender, birthday = :birthday, height = :height, weight = :weight where user_id = :userId")
    void saveUserPersonalData(String userId, int gender, String birthday, String height, String weight);

    /**
     * 删除解绑的设备
     * @param deviceData 设备数据
     */
    @Delete
    void removeBindDevice(DeviceData deviceData);

    /**
     * 根据用户ID获取指定用户的运动目标
     *
     * @param userId 用户ID
     * @return 指定用户的运动目标
     */
    @Query("select * from sport_target where user_id = :userId")
    SportTarget getDailySportTarget(String userId);

    /**
     * 根据用户ID获取用户信息
     * @param userId 用户ID
     */
    @Query("select * from user_info where user_id = :userId")
    UserData getUserInfoData(String userId);
}
