/*
 * Delivers the list of hot cities in a single callback.
 */
package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.HotCity;

import java.util.List;

public interface HotcityListener {
    void onHotcityResult(List<HotCity> hotCities);
}
