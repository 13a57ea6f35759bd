package com.lenovo.weathercenterSDK.utils;

import java.util.Locale;

public class SDKUnitTranslation {
    /**
     * The language the weather app names cities in: "zh-hant" for traditional Chinese
     * (Taiwan, Hong Kong, Macau, or the Hant script), "zh-CN" for other Chinese, else the
     * locale's language.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String country = locale.getCountry();
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "zh-hant";
        }
        return "zh-CN";
    }
}
