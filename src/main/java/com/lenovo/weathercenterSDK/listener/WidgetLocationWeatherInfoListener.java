package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.WidgetWeatherInfo;

/**
 * The widget's city and its weather, after the weather app changed them.
 */
public interface WidgetLocationWeatherInfoListener {
    void onLocationWeatherchanged(int code, String serverId, String cityName, WidgetWeatherInfo info);
}
