package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.CityDetail;

/**
 * The current location's city (null on failure) with its code (200 = ok).
 */
public interface LocationListener {
    void onLocationResult(int code, CityDetail city);
}
