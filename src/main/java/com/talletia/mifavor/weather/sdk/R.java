package com.talletia.mifavor.weather.sdk;

public final class R {
    private R() {}

    public static final class string {
        public static final int weather_0 = 2131821251;
        public static final int weather_1 = 2131821252;
        public static final int weather_10 = 2131821253;
        public static final int weather_11 = 2131821254;
        public static final int weather_12 = 2131821255;
        public static final int weather_13 = 2131821256;
        public static final int weather_14 = 2131821257;
        public static final int weather_15 = 2131821258;
        public static final int weather_16 = 2131821259;
        public static final int weather_17 = 2131821260;
        public static final int weather_18 = 2131821261;
        public static final int weather_19 = 2131821262;
        public static final int weather_2 = 2131821263;
        public static final int weather_20 = 2131821264;
        public static final int weather_21 = 2131821265;
        public static final int weather_22 = 2131821266;
        public static final int weather_23 = 2131821267;
        public static final int weather_24 = 2131821268;
        public static final int weather_25 = 2131821269;
        public static final int weather_26 = 2131821270;
        public static final int weather_27 = 2131821271;
        public static final int weather_28 = 2131821272;
        public static final int weather_29 = 2131821273;
        public static final int weather_3 = 2131821274;
        public static final int weather_30 = 2131821275;
        public static final int weather_301 = 2131821276;
        public static final int weather_302 = 2131821277;
        public static final int weather_31 = 2131821278;
        public static final int weather_32 = 2131821279;
        public static final int weather_4 = 2131821280;
        public static final int weather_49 = 2131821281;
        public static final int weather_5 = 2131821282;
        public static final int weather_53 = 2131821283;
        public static final int weather_54 = 2131821284;
        public static final int weather_55 = 2131821285;
        public static final int weather_56 = 2131821286;
        public static final int weather_57 = 2131821287;
        public static final int weather_58 = 2131821288;
        public static final int weather_6 = 2131821289;
        public static final int weather_7 = 2131821290;
        public static final int weather_8 = 2131821291;
        public static final int weather_9 = 2131821292;
        public static final int weather_99 = 2131821293;

        private string() {}
    }
}
