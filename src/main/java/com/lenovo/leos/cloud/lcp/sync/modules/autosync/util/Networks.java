/*
 * Classifies the device's network connection for sync decisions and opens the system settings
 * screen. getNetworkStrategy reads the active NetworkInfo from ConnectivityManager and, only when
 * it is CONNECTED, maps its type and subtype through isConnectionFastByNetworkStrategy into WIFI,
 * NW3G or NW2G. isConnectionByNetworkStrategy then tests that class against a required minimum.
 * is2GNetWork takes the same path but uses the boolean table isConnectionFast instead. When there
 * is no connectivity service or no connected network, the strategy methods report WIFI, so every
 * strategy check passes in that state.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.autosync.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Networks {
    
    /**
     * Request code handed to startActivityForResult; the calling Activity receives it in
     * onActivityResult when the user leaves the settings screen.
     */
    public static final int NETWORK_SETTING_CODE = 99;
    
    /**
     * Returns the active network's type name as NetworkInfo reports it, or the literal "NOTHING"
     * when no network is active; unlike getNetworkStrategy, it does not check for a null
     * ConnectivityManager.
     */
    public static String getNetworkName(Context context){
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        return info != null ? info.getTypeName() : "NOTHING";
    }
    
    public static NetworkStrategyEnum getNetworkStrategy(Context context){
    	ConnectivityManager conMgr = null;
    	// A missing ConnectivityManager gives WIFI, the same answer as the no-connection case at
    	// the end.
    	if((conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) == null) {
    		return NetworkStrategyEnum.WIFI;
    	}
    	conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo info = conMgr.getActiveNetworkInfo();
        // Connecting, suspended or disconnected states are not classified and fall through to
        // WIFI.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return isConnectionFastByNetworkStrategy(info.getType(), info.getSubtype());
        }
    	return NetworkStrategyEnum.WIFI;
    }
    
    /**
     * True only for a connected active network that isConnectionFast rejects; for example, mobile
     * EDGE gives fast=false, so this returns true. Non-mobile, non-WiFi types also count as 2G
     * here, while no connection or no service gives false.
     */
    public static boolean is2GNetWork(Context context){
    	ConnectivityManager conMgr = null;
    	if((conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) == null) {
    		return false;
    	}
    	conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return !isConnectionFast(info.getType(), info.getSubtype());
        }
        return false;
    }
        
    
    /**
     * The strategy is the minimum acceptable class, ordered NW2G < NW3G < WIFI; for example,
     * strategy NW3G with current NW2G gives false, and with current WIFI gives true. A null
     * strategy, or any other value, requires WIFI.
     */
    public static boolean isConnectionByNetworkStrategy(Context context, NetworkStrategyEnum strategy){
    	NetworkStrategyEnum current = getNetworkStrategy(context);
    	// NW2G is the loosest requirement and accepts all three classes.
    	if(strategy != null && strategy == NetworkStrategyEnum.NW2G) {
    		return current == NetworkStrategyEnum.NW2G || 
    				current == NetworkStrategyEnum.NW3G || 
    				current == NetworkStrategyEnum.WIFI;
    	}
    	if(strategy != null && strategy == NetworkStrategyEnum.NW3G) {
    		return current == NetworkStrategyEnum.NW3G || 
    				current == NetworkStrategyEnum.WIFI;
    	}
    	return current == NetworkStrategyEnum.WIFI;
    }
    
    /**
     * Types other than WiFi and mobile, and mobile subtypes not listed, fall through to NW2G.
     * This table must match isConnectionFast: NW3G here corresponds to true there.
     */
    public static NetworkStrategyEnum isConnectionFastByNetworkStrategy (int type, int subType){
        if(type == ConnectivityManager.TYPE_WIFI){
            return NetworkStrategyEnum.WIFI;
        }else if(type == ConnectivityManager.TYPE_MOBILE){
            switch(subType){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkStrategyEnum.NW2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStrategyEnum.NW2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkStrategyEnum.NW2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkStrategyEnum.NW2G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStrategyEnum.NW2G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkStrategyEnum.NW3G;
            // There is no class above NW3G for mobile, so LTE and HSPAP land in NW3G alongside
            // UMTS.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStrategyEnum.NW3G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkStrategyEnum.NW2G;
            default:
                return NetworkStrategyEnum.NW2G;
            }
        } else {
            return NetworkStrategyEnum.NW2G;
        }
    }

    /**
     * Ignores the context and reports connected in every case, so callers learn nothing about the
     * real network state from it.
     */
    @Deprecated
    public static boolean isConnected(Context context){
    	return true;
    }
    
    /**
     * Returns true for WiFi and for the listed 3G-or-better mobile subtypes; unknown subtypes,
     * unlisted subtypes and every other connection type give false.
     */
    public static boolean isConnectionFast(int type, int subType){
        if(type == ConnectivityManager.TYPE_WIFI){
            return true;
        }else if(type == ConnectivityManager.TYPE_MOBILE){
            switch(subType){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Compares the active network's type with a ConnectivityManager TYPE_ constant; gives false
     * when no network is active.
     */
    public static boolean isConnectionType(Context context, int type){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == type;
    }
    
    /**
     * Scans every network entry rather than only the active one, so it is true whenever any entry
     * named "WIFI" is connected, even if another network is the active one.
     */
    public static boolean isWIFI(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netWorkinfos = connectivityManager.getAllNetworkInfo();
        if(netWorkinfos != null){
            for(int i = 0; i < netWorkinfos.length; i++){
                if("WIFI".equals(netWorkinfos[i].getTypeName()) && netWorkinfos[i].isConnected()){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Does nothing unless the context is an Activity, because a result can only be requested from
     * an Activity.
     */
    public static void opentNetworkSettingActivity(Context context){
        if(context instanceof Activity){
            // First tries the settings intent with the launcher category; if starting it throws,
            // it retries with the plain settings intent, and a failure there propagates to the
            // caller.
            try{
                Intent i = new Intent(Settings.ACTION_SETTINGS);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                ((Activity) context).startActivityForResult(i, NETWORK_SETTING_CODE); 
            }catch(Exception ex){
                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_SETTINGS), NETWORK_SETTING_CODE);
            }
        }
    }
}
