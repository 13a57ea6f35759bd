package com.lenovo.weathercenterSDK.listener;

import com.lenovo.weathercenter.entity.Travel;

/**
 * Answer of TravelManager.loadTraffic: one route callback per travel mode, or the error code.
 */
public interface TravelListener {
    void onBusRouteSearched(int code, Travel travel);

    void onDriveRouteSearched(int code, Travel travel);

    void onWalkRouteSearched(int code, Travel travel);

    void onRideRouteSearched(int code, Travel travel);

    void onTravelError(int code);
}
