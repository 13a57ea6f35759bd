/*
 * Receives a city's weather split into six separate callbacks, one for each kind of data, so a
 * caller can handle each kind on its own. Every callback carries a status code and the city id
 * next to its value, so one listener can serve several cities and tell them apart.
 */
package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.Alert;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.Index;
import com.lenovo.weathercenter.entity.TwentyHoursCondition;

import java.util.List;

/**
 * Weather of a city, one callback per kind; the value is null when the code is not 200.
 */
public interface WeatherDataListener {
    void on24HourChanged(int code, String cityId, List<TwentyHoursCondition> twentyHours);

    void onAirChanged(int code, String cityId, Air air);

    void onAlertChanged(int code, String cityId, List<Alert> alerts);

    void onConditionChanged(int code, String cityId, Condition condition);

    void onForecastChanged(int code, String cityId, List<Forecast> forecasts);

    void onIndexChanged(int code, String cityId, Index index);
}
