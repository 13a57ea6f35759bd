package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.CityDetail;

import java.util.List;

/**
 * Answer of LocationManager.searchCity: the code (200 = ok), the searched key and the cities
 * found (null on failure).
 */
public interface CitySearchListener {
    void onSearchResult(int code, String key, List<CityDetail> cities);
}
