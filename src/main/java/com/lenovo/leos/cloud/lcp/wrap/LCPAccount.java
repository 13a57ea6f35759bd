package com.lenovo.leos.cloud.lcp.wrap;

import android.app.Activity;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;

/**
 * A quick-wrapper around {@link LsfWrapper},
 * provides lenovo ID account authentication, and ID showing UI.
 */
public class LCPAccount {

    /** The callback of lenovo account authentication result */
    public interface Callback {
        /** if auth success, shows LPS ST.*/
        void onSuccess(String lpust);

        /** if auth failure, shows error code and message.*/
        void onFail(int code, String msg);
    }

    /**
     * Codes passed to Callback.onFail; CODE_SUCCESS and CODE_ERROR_NONE are never sent by this
     * class.
     */
    public static final int CODE_SUCCESS        = 0;
    public static final int CODE_ERROR_CONNECT  = 1;
    public static final int CODE_ERROR_CANCEL   = 2;
    public static final int CODE_ERROR_SERVER   = 3;
    public static final int CODE_ERROR_NONE     = 4;

    Activity activity;
    String realmId = "contact.cloud.lps.lenovo.com";

    public LCPAccount(Activity activity) {
        this.activity = activity;
    }

    /** check user login on a worker thread.
     * If all ok, runs callback, and if not, requests ui to logon */
    public void checkLoginAndAuthThenDo(final Callback callback) {
        // A new thread per call; results reach the callback on the UI thread through runOnUI.
        new Thread(){
            @Override
            public void run() {
                statusCheckAndConfimThenDo(callback);
            }
        }.start();
    }

    /** check user login on a worker thread. If not logged in,
     * just reports the failure to callback without showing any login UI. */
    public void checkLoginThenDo(final Callback callback){
        new Thread(){
            @Override
            public void run() {
                statusCheckThenDo(callback);
            }
        }.start();
    }

    /** shows lenovo-account management UI.*/
    public void accountGUI(){
        // Uses a literal equal to realmId's initial value, so changing realmId does not affect
        // this page.
        LsfWrapper.showAccountPage(activity, "contact.cloud.lps.lenovo.com");
    }

    /** get server lps st.*/
    public String lpust(){
        return LsfWrapper.getServerST(realmId);
    }

    /** get lps st, refreshed from server if forceRefresh. */
    public String lpust(boolean forceRefresh){
        return LsfWrapper.getST(realmId, forceRefresh);
    }

    /** whether the lenovo ID user is logged in. */
    public boolean isOnline() {
        return LsfWrapper.isUserLogin();
    }

    /** lenovo ID user name. */
    public String userId(){
        return LsfWrapper.getUserName();
    }

    //--------------------------------------------------
    //  protected/inner used method(s).
    //--------------------------------------------------
    void onLsfGetSTFinished(Callback callback, boolean getStData, String stError) {
        // Cancel is checked first, so it is reported as CODE_ERROR_CANCEL even when getStData is
        // true.
        final String stCancel = "cancel";
        if (stCancel.equals(stError)) {
            onOffline(CODE_ERROR_CANCEL, "", callback);

        } else if (getStData) {
            // On success stError carries the token handed to onSuccess.
            onOnline(stError, callback);

        } else {
            String msg = LsfWrapper.getLastErrorString();
            onOffline(CODE_ERROR_SERVER, msg != null ? msg : "", callback);
        }

    }

    void authConfirm(final Callback callback) {
        Log.d(TAG, "loginRequired");
        LenovoPsService.LsfOnAuthenListener lsfListener = new LenovoPsService.LsfOnAuthenListener() {

            @Override
            public void onFinished(boolean getStData, String stError) {
                Log.d(TAG, "getStData onFinished, getStData ok = " + getStData);
                onLsfGetSTFinished(callback, getStData, stError);
            }
        };
        // Starts authentication from the UI thread; the result arrives through lsfListener.
        LsfWrapper.asyncGetST(activity, realmId, lsfListener, false);
    }

    void statusCheckAndConfimThenDo(final Callback callback){
        checkThenDo(new Runnable() {
            @Override
            public void run() {
                onAuthConfirm(callback);

            }
        }, callback);
    }


    void statusCheckThenDo(final Callback callback){
        checkThenDo(new Runnable() {
            @Override
            public void run() {
                final String err = LsfWrapper.getLastErrorString();
                onOffline(CODE_ERROR_SERVER, err != null ? err : "", callback);
            }
        }, callback);
    }

    /**
     * runnable runs only when no user is logged in. Otherwise the cached token is tried first,
     * then the server one; a token shorter than 10 characters counts as missing and ends in
     * CODE_ERROR_CONNECT.
     */
    void checkThenDo(Runnable runnable, Callback callback){
        if(!LsfWrapper.isUserLogin()){
            runnable.run();

        } else {
            String lpsst = LsfWrapper.getCachedST(realmId);
            if(lpsst != null && lpsst.length() >= 10){
                onOnline(lpsst, callback);

            } else {
                lpsst = LsfWrapper.getServerST(realmId);
                if(lpsst != null && lpsst.length() >= 10){
                    onOnline(lpsst, callback);

                } else {
                    onOffline(CODE_ERROR_CONNECT,"The lenovo ID is online but can't get st. Try later or sign out login again.", callback);
                }
            }
        }
    }

    void onAuthConfirm(final Callback callback) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                authConfirm(callback);
            }
        });
    }

    void onOnline(final String lpust, final Callback callback){
        runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(lpust);
            }
        });
    }

    void onOffline(final int code, final String msg, final Callback callback){
        runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * If the activity is null or finishing, the runnable is dropped, so the callback may never be
     * called.
     */
    void runOnUI(Runnable runnable){
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    static final String TAG = "LCPAccount";
}
