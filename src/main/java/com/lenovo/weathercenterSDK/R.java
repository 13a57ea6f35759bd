package com.lenovo.weathercenterSDK;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820661;
        public static final int cloudy = 2131820725;
        public static final int dense_foggy = 2131820812;
        public static final int dust = 2131820824;
        public static final int duststorm = 2131820825;
        public static final int foggy = 2131820960;
        public static final int haze = 2131820971;
        public static final int heavy_foggy = 2131820972;
        public static final int heavy_haze = 2131820973;
        public static final int heavy_rain = 2131820974;
        public static final int heavy_rain_to_storm = 2131820975;
        public static final int heavy_snow = 2131820976;
        public static final int heavy_snow_to_snowstorm = 2131820977;
        public static final int heavy_storm = 2131820978;
        public static final int heavy_to_severe_storm = 2131820979;
        public static final int ice_rain = 2131820988;
        public static final int light_rain = 2131821009;
        public static final int light_snow = 2131821010;
        public static final int light_to_moderate_rain = 2131821011;
        public static final int light_to_moderate_snow = 2131821012;
        public static final int moderate_foggy = 2131821092;
        public static final int moderate_haze = 2131821093;
        public static final int moderate_rain = 2131821094;
        public static final int moderate_snow = 2131821095;
        public static final int moderate_to_heavy_rain = 2131821096;
        public static final int moderate_to_heavy_snow = 2131821097;
        public static final int overcast = 2131821177;
        public static final int rain = 2131821230;
        public static final int sand = 2131821266;
        public static final int sandstorm = 2131821267;
        public static final int severe_foggy = 2131821285;
        public static final int severe_haze = 2131821286;
        public static final int severe_storm = 2131821287;
        public static final int shower = 2131821291;
        public static final int sleet = 2131821293;
        public static final int snow = 2131821297;
        public static final int snow_flurry = 2131821298;
        public static final int snow_storm = 2131821299;
        public static final int storm = 2131821305;
        public static final int storm_to_heavy_storm = 2131821306;
        public static final int sunny = 2131821348;
        public static final int thundershower = 2131821365;
        public static final int thundershower_with_hail = 2131821366;
        public static final int unknow = 2131821413;

        private string() {
        }
    }

    public static final class drawable {
        public static final int x_big_rain = 2131231619;
        public static final int x_bingbao = 2131231620;
        public static final int x_cloud = 2131231621;
        public static final int x_cloudy_night = 2131231622;
        public static final int x_fog = 2131231623;
        public static final int x_fuchen = 2131231624;
        public static final int x_haze = 2131231625;
        public static final int x_heavy_snow = 2131231626;
        public static final int x_light_snow = 2131231627;
        public static final int x_middle_rain = 2131231628;
        public static final int x_moderate_snow = 2131231629;
        public static final int x_nodata = 2131231630;
        public static final int x_overcast = 2131231631;
        public static final int x_rain_ice = 2131231632;
        public static final int x_rain_snow = 2131231633;
        public static final int x_richu = 2131231634;
        public static final int x_riluo = 2131231635;
        public static final int x_shachebao = 2131231636;
        public static final int x_shower = 2131231637;
        public static final int x_small_rain = 2131231638;
        public static final int x_snow_flurry = 2131231639;
        public static final int x_snow_flurry_night = 2131231640;
        public static final int x_snow_storm = 2131231641;
        public static final int x_storm = 2131231642;
        public static final int x_sunny = 2131231643;
        public static final int x_thunder_rain = 2131231644;
        public static final int x_yangsha = 2131231645;
        public static final int x_yejian_zhenyu = 2131231646;
        public static final int x_yewan_qing = 2131231647;

        private drawable() {
        }
    }
}
