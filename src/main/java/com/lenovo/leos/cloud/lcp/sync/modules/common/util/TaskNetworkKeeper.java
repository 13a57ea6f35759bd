/*
 * Tells registered observers when connectivity changes or when the server becomes reachable again,
 * through one shared Observable. The first startListen registers a connectivity broadcast receiver
 * and the last stopListen unregisters it. The receiver builds a state string from the active
 * network and notifies observers only when that string differs from the last one. waitTask starts
 * a background thread that checks server reachability every minute, then blocks the caller on a
 * lock object until notifyTask wakes it. When that thread finds the server reachable it notifies
 * observers, not waitTask's caller.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 此类只保存了Observer的引用，会影响回收，在使用完后需要调用stopListen(Observer observer)接口。
 * @see #stopListen
 */
public class TaskNetworkKeeper
{
    public static final String TAG = "TaskNetworkKeeper";

    /**
     * Returned when there is no connectivity service or no active network, so it never equals a
     * built state string.
     */
    public static final String NETWORK_STATE_NOTFOUND = "networknotfound";
    @SuppressWarnings("SpellCheckingInspection")
    protected static final long ACTIVE_LISTEN_TIME = 60 * 1000L;
    /**
     * java.util.Observable.notifyObservers does nothing unless hasChanged is true, and setChanged
     * is never called here, so hasChanged always returns true.
     */
    private static Observable observable = new Observable()
    {
        @Override
        public boolean hasChanged()
        {
            return true;
        }
    };
    private static TaskNetworkKeeper networkManager;
    private Thread activeListenThread;
    private Object waitObject = new Object();
    /**
     * Starts empty, and a state string is never empty, so the first broadcast always counts as a
     * change.
     */
    private String lastConnectState = "";
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String connet = checkConnectState(context);
            LogUtil.devDebug("Cai", "net onReceive:" + lastConnectState + "/" + connet);
            // Repeated broadcasts with the same state do not notify again; a change from
            // "false_0_13" to "true_0_13" does.
            if (!lastConnectState.equals(connet))
            {
                lastConnectState = connet;
                observable.notifyObservers();
            }
        }
    };

    private TaskNetworkKeeper()
    {
    }

    private String checkConnectState(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null)
            {
                // For example, a connected network of type 1 and subtype 0 gives "true_1_0".
                return String.valueOf(netInfo.getState() == NetworkInfo.State.CONNECTED)
                        + "_"
                        + netInfo.getType() + "_" + netInfo.getSubtype();
            }
        }
        return NETWORK_STATE_NOTFOUND;
    }

    /**
     * Lazily creates the single instance, since the constructor is private.
     */
    public static TaskNetworkKeeper getInstance()
    {
        if (networkManager == null)
        {
            networkManager = new TaskNetworkKeeper();
        }
        return networkManager;
    }

    public void notifyTask()
    {
        synchronized (waitObject)
        {
            waitObject.notifyAll();
        }
    }

    /**
     * Synchronized with startListen and stopListen on the instance, and returns early while a poll
     * thread is still alive, so at most one poll thread runs.
     */
    public synchronized void startActiveListen()
    {
        LogUtil.devDebug(TAG, "try start active listen");
        if (activeListenThread != null && activeListenThread.isAlive())
        {
            LogUtil.devDebug(TAG, "start active listen failed,is listenning");
            return;
        }
        activeListenThread = new Thread(new Runnable()
        {
            public void run()
            {
                // The loop ends only once the server is reachable. An interrupt during the sleep
                // is printed and the polling goes on.
                while (true)
                {
                    LogUtil.devDebug(TAG, "try to check isServerReachable");
                    if (NetWorkUtil.isServerReachable())
                    {
                        observable.notifyObservers();
                        break;
                    }
                    try
                    {
                        Thread.sleep(ACTIVE_LISTEN_TIME);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        activeListenThread.start();
        LogUtil.devDebug(TAG, "start active listen success");
    }

    /**
     * The receiver is registered only when the first observer is added. Observable.addObserver
     * ignores an observer that is already present.
     */
    public synchronized void startListen(Observer observer)
    {
        LogUtil.devDebug(TAG, "startListen");
        if (observable.countObservers() == 0)
        {
            ContextUtil.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        observable.addObserver(observer);
    }

    /**
     * The receiver is unregistered only after the last observer is removed. Android throws
     * IllegalArgumentException if it is not registered; that is logged and ignored.
     */
    public synchronized void stopListen(Observer observer)
    {
        LogUtil.devDebug(TAG, "stopListen");
        observable.deleteObserver(observer);
        if (observable.countObservers() == 0)
        {
            try
            {
                ContextUtil.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e)
            {
                LogUtil.w(e);
            }
        }
    }

    /**
     * wait releases waitObject, so notifyTask can take the lock and wake this thread. An interrupt
     * also ends the wait, and the interrupt flag is set again.
     */
    public void waitTask()
    {
        synchronized (waitObject)
        {
            getInstance().startActiveListen();
            try
            {
                waitObject.wait();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
