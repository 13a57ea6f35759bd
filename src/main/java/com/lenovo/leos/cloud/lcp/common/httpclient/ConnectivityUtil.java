package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

/**
 * Reports the active network as a small integer code, querying ConnectivityManager through the
 * shared application context. getNetwordType packs connected and Wi-Fi flags into two bits.
 * getNetwordTypeEnum maps the network to none, 2G, 3G or Wi-Fi, and treats a link as 2G when
 * isConnectionFast judges it slow. Both return 0 when there is no active network or any exception
 * is thrown.
 */
public class ConnectivityUtil {
    /**
     * Bit 1 is set when connected and bit 0 when the type is Wi-Fi, so connected Wi-Fi gives 3,
     * connected mobile gives 2, and disconnected Wi-Fi gives 1.
     */
    public static int getNetwordType() {
        int type = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return type;
            }
            type += (ni.isConnected() ? 1 : 0) << 1;    //none|conneted
            type += ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;    //none|wifi
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return type;
    }
    
    /*   0 无网络
    *   1 2G net
    *   2 3G net
    *   3 wifi
    */
   private final static int TYPE_2G = 1;
   private final static int TYPE_3G = TYPE_2G + 1;
   private final static int TYPE_WIFI = 3;
   /**
    * 0 网络不可用
    * 1 2G
    * 2 3G
    * 3 WiFi
    */
   public static int getNetwordTypeEnum() {
       int type = 0;
       try {
           ConnectivityManager cm = (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo ni = cm.getActiveNetworkInfo();
           if(ni == null || !ni.isConnected()){
               return 0;
           }
           // Wi-Fi gives 3. Any other connected network gives 2G (1) when isConnectionFast rejects
           // it, which covers slow or unknown mobile subtypes and every non-mobile type; otherwise
           // it gives 3G (2).
           if(ni.isConnected()){
          	 type = ni.getType() == ConnectivityManager.TYPE_WIFI ? 
      					TYPE_WIFI : (is2GNetWork(ni) ? TYPE_2G : TYPE_3G);
           }
       } catch (Exception ex) {
           ex.printStackTrace();
       }
       return type;
   }
   
   @SuppressWarnings("deprecation")
   private static boolean is2GNetWork(NetworkInfo info) {
	   // Returns false, and so yields 3G, when the state is not CONNECTED even though isConnected
	   // passed.
	   if(info != null 
	    		  && info.getState() == State.CONNECTED){
	    	  return !ConnectivityUtil.isConnectionFast(info.getType(), 
	    			  info.getSubtype());
	      }
	      return false;
   }
	
   /**
    * 判断网络连接是否为高速连接
    */
   @SuppressWarnings("deprecation")
   private static boolean isConnectionFast(int type, int subType){ 
	   // EVDO, UMTS, the HSPA family and LTE count as fast. 1xRTT, CDMA, EDGE, GPRS, IDEN and
	   // unknown or unlisted subtypes count as slow, and any type other than Wi-Fi or mobile is
	   // slow.
	   if(type == ConnectivityManager.TYPE_WIFI){ 
		   return true;
	   } 
	   else if(type == ConnectivityManager.TYPE_MOBILE){ 
		   switch(subType){ 
		   case TelephonyManager.NETWORK_TYPE_1xRTT: 
			   return false; // ~ 50-100 kbps 
		   case TelephonyManager.NETWORK_TYPE_CDMA: 
			   return false; // ~ 14-64 kbps 
		   case TelephonyManager.NETWORK_TYPE_EDGE: 
			   return false; // ~ 50-100 kbps 
		   case TelephonyManager.NETWORK_TYPE_EVDO_0: 
			   return true; // ~ 400-1000 kbps 
		   case TelephonyManager.NETWORK_TYPE_EVDO_A: 
			   return true; // ~ 600-1400 kbps 
		   case TelephonyManager.NETWORK_TYPE_GPRS: 
			   return false; // ~ 100 kbps 
		   case TelephonyManager.NETWORK_TYPE_HSDPA: 
			   return true; // ~ 2-14 Mbps 
		   case TelephonyManager.NETWORK_TYPE_HSPA: 
			   return true; // ~ 700-1700 kbps 
		   case TelephonyManager.NETWORK_TYPE_HSUPA: 
			   return true; // ~ 1-23 Mbps 
		   case TelephonyManager.NETWORK_TYPE_UMTS: 
			   return true; // ~ 400-7000 kbps 
		   case TelephonyManager.NETWORK_TYPE_IDEN: 
			   return false;// ~25 kbps 
		   case TelephonyManager.NETWORK_TYPE_HSPAP: 
			   return true;
		   case TelephonyManager.NETWORK_TYPE_LTE: 
			   return true;
		   case TelephonyManager.NETWORK_TYPE_UNKNOWN: 
		   default: 
			   return false; 
		   }
	   } 
	   else { 
		   return false; 
	   } 
   }
}
