/*
 * Gives the app one process-wide client for a weather service in another package, reached over the
 * IAppWeather binder to forward setCity requests. Requests go through dispatch: with a live binder
 * it calls the service at once; otherwise it queues the task and enqueue starts a rebind. When the
 * main-thread handler receives the binder, runPendingTasks drains the queue onto a five-thread
 * pool. The int state is shared by the connection callbacks, the death recipient, dispatch and
 * enqueue. destroy unbinds and clears the singleton, so the next getInstance call builds a fresh
 * client.
 */
package com.lenovo.weathercenterSDK;

import app.weather.IAppWeather;
import app.util2.Logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.CityDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppManager {

    /**
     * A zero-length array used only as the monitor guarding singleton creation.
     */
    private static final byte[] LOCK = new byte[0];
    private static AppManager sInstance;
    private final int maxRetries = 200;
    private int state = 3000; // 3000 initial, 3001 unbound, 3002 binding, 3003 connected, 3004 destroyed
    /**
     * Grows by one on each enqueue and is never reset here; from the tenth call on, enqueue
     * rebinds in any state other than connected.
     */
    private int retryCount = 0;
    private ExecutorService executor = null; /* create FixedThreadPool to handle background task */
    private IAppWeather remoteService = null; /* interface from remote service */
    /**
     * Tasks waiting for a usable binder. enqueue appends them and runPendingTasks drains them
     * first-in first-out.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    private Context context;

    /**
     * Sets unbound before binding, so a successful bindService moves the state to 3002 and a
     * failed one leaves 3001 for enqueue to retry.
     */
    private AppManager( Context context ) {
        state = 3001; // unbound
        if( context != null ) {
            this.context = context;
            bindService();
        }
    }

    /**
     * Double-checked creation under LOCK. A context passed after the first call is ignored, and a
     * null context with no instance returns null.
     */
    public static AppManager getInstance( Context context ) {
        if( sInstance == null && context != null ) {
            synchronized( LOCK ) {
                if( sInstance == null ) {
                    sInstance = new AppManager( context );
                }
            }
        }

        return sInstance;
    }

    /**
     *  delete the notify city; only the weather app may do this.
     */
    public void delNotifyCity( CityDetail cityDetail ) {
        // A null context here means destroy already ran, so the request is dropped.
        if( cityDetail == null || context == null) {
            return;
        }
        // Any other package returns without sending or queuing anything.
        if(context.getPackageName().equals("com.syteza.weather"))
            dispatch( 91,
                new DelNotifyTask( 91, cityDetail ), cityDetail);
    }

    /***
     *  unbind from the service and drop the instance
     */
    public void destroy() {
        // Clears the queue and shuts the pool first, so no replayed task reaches the service
        // during or after unbinding.
        pendingTasks.clear();
        if( executor != null ) {
            executor.shutdown();
            executor = null;
        }
        try {
            if( context != null ) {
                if (remoteService != null) {
                    remoteService = null;
                }
                // If the connection was never registered this throws, and the catch skips the
                // state and context reset.
                context.unbindService( serviceConnection );
                state = 3004; // destroyed
                context = null;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        sInstance = null;
    }

    /**
     *  Handler to receive binder death and service connection notifications.
     */
    private Handler handler = new Handler( Looper.getMainLooper() ) {

        @Override
        public void handleMessage( Message msg ) {
            // Runs on the main looper, so rebinding and binder setup happen on one thread wherever
            // the notice came from.
            switch( msg.what ) {
                case 13: // binder died
                    bindService();
                    break;
                case 14: // service connected
                    Object ibinder = msg.obj;
                    if( ibinder == null ) {
                        break;
                    }
                    // Without linkToDeath succeeding, binderDied would never fire; if it throws,
                    // the queued tasks are not run here.
                    remoteService = IAppWeather.AppWeatherStub.asInterface( (IBinder) ibinder );
                    try {
                        ( (IBinder) ibinder ).linkToDeath( deathRecipient, 0 );
                        if( remoteService != null ) {
                            runPendingTasks();
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     *  define binder death interface implement
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // Called on a binder thread. It clears the dead binder and posts message 13 so the
            // rebind runs on the main thread.
            state = 3001; // unbound
            if( remoteService != null ) {
                remoteService.asBinder().unlinkToDeath( deathRecipient, 0 );
                remoteService = null;
            }
            handler.sendEmptyMessage( 13 );
        }
    };

    /**
     * binder callback
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected( ComponentName name ) {
            // Only marks unbound and keeps remoteService, so the next dispatch queues its task and
            // enqueue rebinds.
            state = 3001; // unbound
        }

        @Override
        public void onServiceConnected( ComponentName name, IBinder service ) {
            // The state becomes connected before the handler sets remoteService. Until message 14
            // is handled, dispatch sees 3003 with no binder and queues the task.
            state = 3003; // connected
            Message msg = handler.obtainMessage();
            msg.obj = service;
            msg.what = 14;
            handler.sendMessage( msg );
        }

    };

    /**
     *  get queue task from {@link #pendingTasks}
     */
    private synchronized Runnable pollTask() {
        // The caller must check the list is non-empty, because get(0) on an empty list throws.
        Runnable target = pendingTasks.get( 0 );
        pendingTasks.remove( 0 );
        return target;
    }

    /**
     *  synchronized method, execute all tasks at once.
     */
    private synchronized void runPendingTasks() {
        Logger.log(" enter runQueueTask ");
        // The pool is created before the state check, so it can exist even when nothing is run
        // yet.
        if( executor == null ) {
            executor = Executors.newFixedThreadPool( 5 );
        }
        // Tasks stay queued unless the state is still connected when the binder arrives.
        if( pendingTasks == null || state != 3003) {
            return;
        }
        while( pendingTasks.size() > 0 ) {
            Runnable targetTask = pollTask();
            executor.execute( targetTask );
        }
    }

    /**
     *  build binder connection service Intent
     */
    private Intent buildServiceIntent() {
        Intent intent = new Intent();
        intent.setAction( "WeatherCenterAppDataService" );
        // An explicit component, so binding fails rather than reaching another app if that package
        // is not installed.
        intent.setComponent( new ComponentName( "com.lenovo.weathercenter", "com.lenovo.weathercenter.AppDataService" ) );
        return intent;
    }

    /**
     *  bind as service
     */
    private void bindService() {
        try {
            Intent intent = buildServiceIntent();
            // bindService returns false when the service cannot be found; the state then stays as
            // it was. A null context after destroy throws NullPointerException, which is caught.
            if( context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE ) ) {
                state = 3002; // binding
            }
        } catch( NullPointerException e ) {
            e.printStackTrace();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * @param code used to identify task.
     * @param task real task to do.
     */
    private synchronized void dispatch( int code, Runnable task, CityDetail cityDetail ) {

        // A state of 3000 or 3004 matches no case, so the task is dropped without running or
        // queuing.
        switch( state ) {
            case 3001:
                // should retry again
                enqueue( task );
                break;
            case 3002:
                // should still queue
                enqueue( task );
                break;
            case 3003:
                // A connected state without a live binder queues the task for the next replay.
                if( remoteService == null || !remoteService.asBinder().isBinderAlive() ) {
                    enqueue( task );
                    return;
                }

                try {
                    switch( code ) {
                        case 91:
                            // Runs on the caller's thread while holding this object's lock;
                            // delNotifyCity already ruled out a null city.
                            remoteService.setCity(context.getPackageName(), cityDetail.getServerId());
                            break;
                    }
                } catch( Exception e ) {
                    // Marking unbound first makes enqueue call bindService right away.
                    state = 3001;
                    enqueue( task );
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     *  If current situation is not available and task can't finish,
     *  we can cache task to collection, then run all cached task later.
     *
     *  @param task task to do.
     */
    private synchronized void enqueue( Runnable task ) {
        retryCount++;

        switch( state ) {
            // In state 3001 every enqueue rebinds. While binding, the tenth enqueue (retryCount
            // 10) and all later ones call bindService again.
            case 3001:
                bindService();
                break;
            default:
                if( state != 3003 && retryCount >= 10 ) {
                    bindService();
                }
                break;
        }

        // A code-91 task is dropped when one for the same server id is already queued.
        // String.valueOf turns two null ids into "null", so they match and the request is sent
        // once.
        if( task instanceof DelNotifyTask ) {
            for( Runnable targetTask : pendingTasks ) {
                if( targetTask instanceof DelNotifyTask ) {
                    int flag = ( (DelNotifyTask) task ).code;
                    if( flag == ( (DelNotifyTask) targetTask ).code &&
                        flag == 91 &&
                        String.valueOf( ( (DelNotifyTask) task ).cityDetail.getServerId() ).equals(
                            String.valueOf( ( (DelNotifyTask) targetTask ).cityDetail.getServerId() ) ) ) { return; }

                }
            }
        }
        pendingTasks.add( task );
    }

    /**
     * Holds the code and city so a queued request can be replayed on a pool thread; enqueue reads
     * the public fields to find duplicates.
     */
    private class DelNotifyTask implements Runnable {
        public CityDetail cityDetail;
        public int code;

        public DelNotifyTask( int code, CityDetail cityDetail ) {
            this.cityDetail = cityDetail;
            this.code = code;
        }

        @Override
        public void run() {
            // If the binder was lost again before this runs, the task does nothing and is not
            // queued again.
            if( remoteService != null ) {
                try {
                    switch( code ) {
                        case 91:
                            remoteService.setCity(context.getPackageName(), cityDetail.getServerId());
                            break;
                    }
                } catch( RemoteException e ) {
                    e.printStackTrace();
                }
            }
        }

    }

}
