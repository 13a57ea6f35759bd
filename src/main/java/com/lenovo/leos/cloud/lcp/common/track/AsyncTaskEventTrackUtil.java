/*
 * Reports task results to the tracking service on a background pool and adds diagnostics to
 * failures. track wraps its arguments in a TaskEventTrackInfo and queues a Runnable. For network
 * errors and 404 results, the Runnable probes connectivity and caches the outcome in a static
 * NetworkTrackInfo that later events reuse unless they are newer. For auth errors it adds an APK
 * version from AuthorizationUtil. The probe pairs a bitmask for the active network with a bitmask
 * of which remote endpoints answered.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.lenovo.leos.cloud.lcp.common.httpclient.AuthorizationUtil;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus40XException;
import com.lenovo.leos.cloud.lcp.common.util.BackgroundTaskUtil;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;

public class AsyncTaskEventTrackUtil {
    /**
     * The last probe result, replaced as a whole by setTrackNetworkInfo and null until the first
     * probe.
     */
    private static NetworkTrackInfo networkInfo;
    /**
     * Only this many leading bytes of each probe response are read and compared.
     */
    private static final int READ_BYTE_LENGTH = 500;
    private static final int TIME_OUT = 10000;
    private static final String urlBaidu = "https://www.baidu.com";
    private static final String urlLenovo = "https://www.vendor-store.example/";
    private static final String URL_LESYNC ="https://pimapi.vendor-store.example/pimapi/checknetwork";
     
    /**
     * Fills slots 3 to 5 and the matching extras from the cached probe. The cache is set by this
     * point because isNeedCheck is true when it is null, so checkNetwork runs first. failedUrl
     * joins the URL and root cause as "url --- cause".
     */
    protected static ParamMap addNetwordErrorParam(ParamMap paramsMap,TaskEventTrackInfo info) {
        paramsMap.put(3, "networkStatus", getTrackNetworkInfo().getStatus());
        paramsMap.put(4, "networkType", getTrackNetworkInfo().getType());
        String failedUrl  = info.getUrlStr() + " --- " + info.getRootCauseMsg(); 
        paramsMap.put(5, "failedUrl", failedUrl);
        
        paramsMap.putExtra("failedUrl", failedUrl);
        paramsMap.putExtra("networkType", getTrackNetworkInfo().getType());
        paramsMap.putExtra("networkStatus", getTrackNetworkInfo().getStatus());                               
        return paramsMap ;
    }
    
    protected static void checkNetwork(TaskEventTrackInfo info) {
        setTrackNetworkInfo(String.valueOf(getNetwordType()), String.valueOf(getNetwordStatus()));
    }
        
    /**
     * Returns a bitmask of endpoints that answered: 0x02 the store site, 0x01 the search site,
     * 0x04 the sync check. A site counts once get returns without IOException, even if reading its
     * body fails.
     */
    private static int getNetwordStatus(){
        HttpRequestMachine httpRM = new HttpRequestMachine();
        int flag = 0;
        /*flag=2 :应用商店站点通
          flag=1 :baidu通
          flag=4 :同步服务通*/
        byte[] lenovoBytes = null;
        byte[] baiduBytes = null;        
        HttpResponse httpResponse ;
        try{
            httpResponse = httpRM.get(new URIRoller.DefaultURIRoller(urlLenovo), TIME_OUT);
            lenovoBytes = readBytesFromResponse(httpResponse, READ_BYTE_LENGTH);
            flag = flag  | 0x02 ;
        }catch (IOException e) {
          LogUtil.w(e);
        }
        try{
            httpResponse = httpRM.get(new URIRoller.DefaultURIRoller(urlBaidu), TIME_OUT);
            baiduBytes = readBytesFromResponse(httpResponse, READ_BYTE_LENGTH);
            flag = flag  | 0x01 ;
        }catch (IOException e) {
            LogUtil.w(e);
        }        
        //两个站点都可访问但返回内容相同时视为网络不可用
        if(flag == 0x03 && Arrays.equals(lenovoBytes, baiduBytes) ){
          return 0;
        }  
        // The sync endpoint is tried only when some site answered. Example: search site plus sync
        // gives 0x01 | 0x04 = 5.
        if(flag>0){
            try {
                httpResponse = httpRM.get(new URIRoller.DefaultURIRoller(URL_LESYNC), TIME_OUT);
                readBytesFromResponse(httpResponse, READ_BYTE_LENGTH);               
                flag = flag  | 0x04 ;                
            } catch (HttpStatus40XException e) {//40X 也视为服务可达
                LogUtil.w(e);                 
                flag = flag  | 0x04 ;                
            }catch (IOException e) {                
                LogUtil.w(e);
            }
        }
        return flag;
    }
   
    
    /**
     * Bit 1 is set when the active network is connected and bit 0 when it is Wi-Fi. Connected
     * Wi-Fi gives 3, connected mobile gives 2, and no active network gives 0.
     */
    private static int getNetwordType(){
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int flag = 0;
        if(networkInfo == null){
            return flag;
        }
        int temp = networkInfo.isConnected()?1:0;
        flag = flag | temp<<1;
        flag = flag | (networkInfo.getType()==ConnectivityManager.TYPE_WIFI?0x01:0x00);
     
        return flag;
    }
    
   private static Runnable getRunnable(final TaskEventTrackInfo trackInfo){
       Runnable taskRunnable = new Runnable() {
           @Override
           public void run() {
               ParamMap params = new ParamMap();
               try {
                   // Slots 1 and 2 are always filled; slot 3 onward depends on the result code.
                   params.put(1, "userName", LSFUtil.getUserName());                
                   params.put(2, "dataNumber", trackInfo.getNumber());
                   //如果是网络错误的
                   if(ResultCodeUtil.isResultNetErr(trackInfo.getResultCode()) || ResultCode.RESULT_ERROR_HTTP_404==trackInfo.getResultCode()){
                       //判断是否需要检测
                       if(isNeedCheck(trackInfo)){
                           checkNetwork(trackInfo);
                       }
                       params = addNetwordErrorParam(params, trackInfo);
                   }else if(ResultCodeUtil.isAuthError(trackInfo.getResultCode())){
                       String apkVersionAuth = AuthorizationUtil.getLenovoIdApkVersion();
                       params.put(3, "lsfApkVersion", apkVersionAuth);
                       
                       params.putExtra("lsfApkVersion", apkVersionAuth);
                   }
               } catch (Exception e) {
                   LogUtil.w(e); 
               } finally {
                   // Runs in finally so the event is reported and the background task count goes
                   // down even if a step above throws; params then holds whatever was added before
                   // the failure.
                   TrackServiceImpl.getInstance().trackEvent(trackInfo.getEvent(), String.valueOf(trackInfo.getResultCode()), trackInfo.getCost(), params);    
                   BackgroundTaskUtil.getInstance().decreaseBackgroundTask();
               }                                
           }
       };
       return taskRunnable;
    } 
    
    private static NetworkTrackInfo getTrackNetworkInfo() {
        return networkInfo;
    }

    private static InputStream getUnzipedContent(HttpResponse response) throws IOException {
        return AndroidHttpClient.getUngzippedContent(response.getEntity());
    }
    
    /**
     * Compares this event's creation time with the cached probe's time, and returns true when
     * there is no cache.
     */
    protected static boolean isNeedCheck(TaskEventTrackInfo trackInfo){       
        
        NetworkTrackInfo info = getTrackNetworkInfo();
        return info==null || trackInfo.getTime()>info.getTime()?true:false;
    }
    
    /**
     * Reads up to length bytes of the gunzipped entity and returns null if reading fails. The
     * stream is closed in every case.
     */
    private static byte[] readBytesFromResponse(HttpResponse response, final int length) {
        InputStream is = null;
        try {
            is = getUnzipedContent(response);
            return IOUtil.readBytes(is, length, true);
        } catch (IOException ex) {
            LogUtil.e(ex);
        }
        finally {
            IOUtil.close(is);
        }
        return null;
    }
        
    /**
     * Replaces the cached info in one assignment under the class lock.
     */
    private static void setTrackNetworkInfo(String type,String status) {
        synchronized(AsyncTaskEventTrackUtil.class){
          synchronized(AsyncTaskEventTrackUtil.class){
              networkInfo = new NetworkTrackInfo(type,status);
          }
        }
       
    }
    
    /**
     * The work runs on TrackThreadPoolExecutor, so this call doesn't wait for probes or reporting.
     */
    public static void track(String event, int resultCode, int cost, int dataNumber, String failedURL,String rootCause) {
        TaskEventTrackInfo info = new TaskEventTrackInfo(event, resultCode, cost, dataNumber, failedURL, rootCause);
        TrackThreadPoolExecutor.getInstance().execute(getRunnable(info));
                
    }
}
