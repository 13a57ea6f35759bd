package com.lenovo.leos.cloud.lcp.common.util.lsf;

import android.content.Context;
import android.os.Bundle;

import java.util.Locale;

/**
 * 提供一个获取云的ST等功能的 接口
 *
 */
public interface LenovoPsService {
    /**LSF登录状态-离线状态*/
    public static final int LENOVOUSER_OFFLINE = 1;
    /**LSF登录状态-在线状态*/
    public static final int LENOVOUSER_ONLINE = 2;
    
    /**
     * Generic result hook used by getUkiInfo; the payload type is not fixed by this interface.
     */
    public interface Callback {
        void callback(Object obj);
    }

    /**回调*/
    public interface LsfOnAuthenListener {
        /**
         * Reports whether authentication succeeded, together with the lid the service returned.
         */
        public void onFinished(boolean isAuthSuccessed, String lid);
    }

    /**初始化LenovoPsService*/
    public void init(Context context);

    /**
     * 根据服务名称和区域返回服务器地址。
     * 
     * @param serviceName
     * @return
     */
    public String[] getServerAddresses(String serviceName, Locale locate);

    /**
     * 根据服务名称返回服务器地址。根据当前地域变量来判断地域号段
     * 
     * @param serviceName
     * @return
     */
    public String[] getServerAddresses(String serviceName);

    /**
     * 根据服务名称返回当前地域变量
     * 
     * @param serviceName
     * @return
     */
    public String getRegistLogcation(String serviceName, String userAtRealm);

    /**
     * 得到外部统一的账号
     * 
     * @return
     */
    public String getUserName();

    /**
     * 得到外部统一的账号
     * 
     * @return
     */
    public String getUserName(Context context);
    
    /**
     * Return the user id, if none is found, return null
     * */
    public String getUserId(Context context);

    /**
     * 返回ST
     * 
     * @param serviceName
     * @return
     */
    public String getST(Context context, String serviceName, boolean usePsst);

    /**
     * 获取ST数据
     *
     */
    public void getStData(Context context, String serviceName, LsfOnAuthenListener lsfOnAuthenListener, boolean usePsst);
    /**
     * 同步获取ST数据
     *
     */
    public String getStData(String serviceName, boolean usePsst);

    /**
     * 获取uki信息
     *
     */
    public void getUkiInfo(Context context, LenovoPsService.Callback callback);

    /**
     * 获取uki信息
     *
     */
    public void getUkiInfo(LenovoPsService.Callback callback);

    /**
     * 返回上一次的错误信息
     * 
     * @return
     */
    public String getLastErrorString();

    /**
     * 显示lenovo账号
     */
    public void showAccountPage(Context context, String loginUser);
    /**
     * 自动注册登陆LSF 
     * @param context
     */
    public void asyncAutoRegisterLogin(Context context, String loginUser, LsfOnAuthenListener lsfOnAuthenListener, boolean usePsst,Bundle bundle);
    /**
     * ST变为可用状态 
     * @param context
     */
    public void asyncGetST(Context context, final String serviceName, final LsfOnAuthenListener lsfOnAuthenListener, final boolean usePsst,Bundle bundle);

    /**
     * 返回状态
     * @param context
     */
    public int getStatus(Context context);
    /**获取状态*/
    public int getStatus();
    /**用户是否在线*/
    public boolean isOnline();
    /**获取设备id*/
    public String getDeviceId();
    
    /**
     * Context-taking variant of getDeviceId().
     */
    public String getDeviceId(Context context);
}
