package com.talbeto.sdk.bean;

/***
 * 配置表支持的功能
 */
@SuppressWarnings({"WeakerAccess"})
public class TGFunctions {

    // This class only holds int feature codes. They are compile-time constants, so Java copies
    // their values into calling code, and changing a value means rebuilding every caller.
    // FUNC_QUICK_REPLY and the deprecated MESSAGE_CONFIG_QUICK_REPLY share one value, so both
    // names select the same function. Keep the two equal.
    private TGFunctions() {
        // Throwing here, on top of the private constructor, also stops creation through
        // reflection.
        throw new AssertionError("No instances.");
    }

    //<editor-fold desc="各种功能项">

    //<editor-fold desc="健康相关">

    /**
     * 生理周期
     */
    public static final int FUNC_PHYSIOLOGICAL_CYCLE = 34014465;

    /**
     * GPS
     */
    public static final int FUNC_GPS = 34013953;

    /**
     * 使用APP地理位置
     */
    public static final int FUNC_USE_APP_GPS = 34015104;

    /**
     * 运动心率配置
     */
    public static final int FUNC_WORKOUT_HEART_RATE_CONFIG = 34145794;

    //</editor-fold>


    //<editor-fold desc="睡眠">
/**
 * 睡眠时长是否不统计清醒在内
 */
    public static final int FUNC_SLEEP_DURATION_EXCLUDE_AWAKE = 34017028;

    //</editor-fold>


    //<editor-fold desc="运动相关">

    /**
     * 运动-游泳
     */
    public static final int SPORT_TYPE_SWIM = 33688592;


    /**
     * 运动-游泳池
     */
    public static final int SPORT_TYPE_SWIMMING_POOL = 34016320;

    /**
     * 运动-足球
     */
    public static final int SPORT_TYPE_FOOTBALL = 33689120;

    /**
     * APP菜单
     */
    public static final int FUNC_APP_MENU = 34146320;

    /**
     * 运动模式
     */
    public static final int FUNC_SPORT_MODE = 34146312;


    /**
     * 运动时长
     */
    public static final int FUNC_EXERCISE_DURATION = 34146432;



    //</editor-fold>


    //<editor-fold desc="消息相关">

    /**
     * 事件提醒
     */
    public static final int FUNC_EVENT_REMINDER = 34146561;

    /**
     * IOT
     */
    public static final int FUNC_IOT = 34146568;


    //</editor-fold>


    //<editor-fold desc="血氧相关">

    /**
     * 血氧配置
     */
    public static final int FUNC_SPO2_CONFIG = 34146688;


    //</editor-fold>


    //<editor-fold desc="压力相关">

    /**
     * 压力配置
     */
    public static final int FUNC_STRESS_CONFIG = 34146624;

    /**
     * 压力
     */
    public static final int FUNC_STRESS = 34014480;

    //</editor-fold>

    //<editor-fold desc="快捷卡片相关">

    /**
     * 快捷卡片
     */
    public static final int FUNC_QUICK_CARD = 34146308;


    //</editor-fold>


    //<editor-fold desc="快捷回复">

    /**
     * 快捷回复
     */

    public static final int FUNC_QUICK_REPLY = 33687816;
    /**
     * @see #FUNC_QUICK_REPLY
     */
    @Deprecated
    public static final int MESSAGE_CONFIG_QUICK_REPLY = 33687816;


    //</editor-fold>


    //<editor-fold desc="替换表盘">

    /**
     * 替换表盘
     */

    public static final int FUNC_REPLACE_DIAL = 34147456;


    //</editor-fold>

    //<editor-fold desc="洗手提醒">

    /**
     * 洗手提醒
     */
    public static final int FUNC_WASH_ALERT = 34145282;

    //</editor-fold>


    //<editor-fold desc="滑动表盘">

    /**
     * 滑动表盘
     */
    public static final int FUNC_SLIDE_DIAL = 34144784;

    //</editor-fold>

    //<editor-fold desc="是否支持从设备拉取配置数据">

    /**
     * 从设备拉取配置数据
     */
    public static final int FUNC_GET_CONFIG_FROM_DEVICE = 34017025;

    //</editor-fold>


    //<editor-fold desc="站立数">

    /**
     * 站立数
     */
    public static final int FUNC_STAND_COUNT = 34146368;


    //</editor-fold>


    //<editor-fold desc="寻找设备">
    public static final int FUNC_FIND_DEVICE = 34146564;
    //</editor-fold>

    //<editor-fold desc="其他">

    /**
     * SOS
     */
    public static final int FUNC_SOS = 34147080;

    /**
     * 天气aqi
     */
    public static final int FUNC_WEATHER_SUPPORT_AQI = 34147076;

    /**
     * 股票
     */
    public static final int FUNC_STOCK = 34147136;

    /**
     * 手表NFC功能
     */
    public static final int FUNC_NFC = 34146576;

    /**
     * 蓝牙功能
     */
    public static final int FUNC_BT = 34146592;

    /**
     * 查询设备的蓝牙名
     */
    public static final int FUNC_QUERY_BT_NAME = 34147104;


    /**
     * 世界时钟
     */
    public static final int FUNC_WORLD_CLOCK = 34147200;

    /**
     * 手表通话
     */
    public static final int FUNC_TALK = 34017088;

    //</editor-fold>

    //</editor-fold>
}
