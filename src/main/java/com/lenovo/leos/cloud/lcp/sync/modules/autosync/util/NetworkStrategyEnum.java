/*
 * Enum of three constants, in the order 2G, 3G, WIFI, with no fields or methods.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.autosync.util;

/**
 * 自动同步允许的网络：2G、3G 及以上、WIFI。
 */
public enum NetworkStrategyEnum {
    NW2G, NW3G, WIFI
}
