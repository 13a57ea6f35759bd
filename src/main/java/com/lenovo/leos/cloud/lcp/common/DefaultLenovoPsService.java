/*
 * Implements LenovoPsService with fixed answers and no side effects: the synchronous getters
 * return null, 0 or false, the callback-taking methods neither act nor call their callback, and
 * only the no-argument getUserName returns a value, "default".
 */
package com.lenovo.leos.cloud.lcp.common;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;

import java.util.Locale;

public class DefaultLenovoPsService implements LenovoPsService {

    /**
     * The only non-null string any method of this class returns.
     */
    private static final String DEFAULT_USER_NAME = "default";

    @Override
    public void init(Context context) {
        
    }

    @Override
    public void getStData(final Context context, String appId, final LsfOnAuthenListener callback,
                          final boolean forceRequestST) {

    }

    @Override
    public String getStData(String appId, boolean forceReturnInMainThread) {
        return null;
    }

    @Override
    public String getST(Context context, String appId, boolean forceReturnInMainThread) {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getDeviceId(Context context) {
        return null;
    }


    /**
     * Differs from getUserName(Context), which returns null, so the two overloads are not
     * interchangeable here.
     */
    @Override
    public String getUserName(){
        return DEFAULT_USER_NAME;
    }

    @Override
    public String getUserName(Context context) {
        return null;
    }

    @Override
    public String getUserId(Context context) {
        return null;
    }

    @Override
    public String[] getServerAddresses(String type){
        return null;
    }

    @Override
    public String[] getServerAddresses(String type, Locale locale) {
        return null;
    }

    @Override
    public void asyncAutoRegisterLogin(Context context, String appId,
            LsfOnAuthenListener callback, boolean allowAutoRegisterLogin,
            Bundle options) {
    }
    
    @Override
    public void asyncGetST(Context context, String appId,
            LsfOnAuthenListener callback, boolean allowAutoRegisterLogin,
            Bundle options) {

    }

    @Override
    public String getLastErrorString() {
        return null;
    }

	@Override
	public void getUkiInfo(Callback callback) {
	}
    
	@Override
	public void getUkiInfo(Context context, Callback callback) {
	}
	
	@Override
	public String getRegistLogcation(String countryIsoCode, String transportCode) {
		return null;
	}

    /**
     * Both status overloads report 0 and isOnline reports false regardless of the context.
     */
    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int getStatus(Context context) {
        return 0;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public void showAccountPage(Context context, String appName ) {

    }

}
