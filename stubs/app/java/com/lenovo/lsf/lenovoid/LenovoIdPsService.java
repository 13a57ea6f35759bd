/*
 * Stand-in for the account SDK's service behind LcpConfigHub (com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService):
 * answers from the LenovoIDApi stand-in (its local test user and token). Server addresses and registration are the
 * account app's and are not known here (null).
 */
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;

import java.util.Locale;

public class LenovoIdPsService implements LenovoPsService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String[] getServerAddresses(String serviceName, Locale locate) {
        return null;
    }

    @Override
    public String[] getServerAddresses(String serviceName) {
        return null;
    }

    @Override
    public String getRegistLogcation(String serviceName, String userAtRealm) {
        return null;
    }

    @Override
    public String getUserName() {
        return LenovoIDApi.getUserName(null);
    }

    @Override
    public String getUserName(Context context) {
        return LenovoIDApi.getUserName(context);
    }

    @Override
    public String getUserId(Context context) {
        return LenovoIDApi.getUserName(context);
    }

    @Override
    public String getST(Context context, String serviceName, boolean usePsst) {
        return LenovoIDApi.getStData(context, serviceName);
    }

    @Override
    public void getStData(Context context, String serviceName, LsfOnAuthenListener listener, boolean usePsst) {
        String st = LenovoIDApi.getStData(context, serviceName);
        if (listener != null) {
            listener.onFinished(st != null, st);
        }
    }

    @Override
    public String getStData(String serviceName, boolean usePsst) {
        return LenovoIDApi.getStData(null, serviceName);
    }

    @Override
    public void getUkiInfo(Context context, Callback callback) {
        callback.callback(new UkiInfo(LenovoIDApi.getUserName(context), null));
    }

    @Override
    public void getUkiInfo(Callback callback) {
        getUkiInfo(null, callback);
    }

    @Override
    public String getLastErrorString() {
        return null;
    }

    @Override
    public void showAccountPage(Context context, String loginUser) {
        LenovoIDApi.showAccountPage(null, loginUser);
    }

    @Override
    public void asyncAutoRegisterLogin(Context context, String loginUser, LsfOnAuthenListener listener,
            boolean usePsst, Bundle bundle) {
        getStData(context, loginUser, listener, usePsst);
    }

    @Override
    public void asyncGetST(Context context, String serviceName, LsfOnAuthenListener listener, boolean usePsst,
            Bundle bundle) {
        getStData(context, serviceName, listener, usePsst);
    }

    @Override
    public int getStatus(Context context) {
        return LenovoIDApi.getStatus(context) == LOGIN_STATUS.ONLINE ? LENOVOUSER_ONLINE : LENOVOUSER_OFFLINE;
    }

    @Override
    public int getStatus() {
        return getStatus(null);
    }

    @Override
    public boolean isOnline() {
        return getStatus() == LENOVOUSER_ONLINE;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getDeviceId(Context context) {
        return null;
    }
}
