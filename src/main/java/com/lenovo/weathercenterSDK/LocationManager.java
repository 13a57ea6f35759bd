/*
 * Client for a separately installed weather-center location service, reached by binding an Android
 * service and calling it over AIDL. A single shared instance binds when it is created. Requests
 * for the current location or a city search go straight to the remote interface when it is
 * attached; otherwise they are queued and replayed on a five-thread pool once the main-thread
 * handler has attached the binder. The integer state field drives this: binding, connection,
 * disconnection and binder death move it between values, and executeRequest and enqueueTask read
 * it to choose between calling, queueing and rebinding. Location results come back through one
 * registered callback and are delivered once to each waiting listener.
 */
package com.lenovo.weathercenterSDK;

import app.weather.ICitySearchListener;
import app.weather.ILocationData;
import app.weather.ILocationDataListener;
import app.util2.Logger;
import util.NetworkUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenterSDK.listener.CitySearchListener;
import com.lenovo.weathercenterSDK.listener.LocationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationManager {
    /**
     * Monitor for creating the singleton in getInstance; an empty array is enough because only its
     * identity is used.
     */
    private static final byte[] LOCK = new byte[0];
    private static LocationManager sInstance;
    private final int successCode = 200;

    /**
     * Connection state read by executeRequest, enqueueTask and flushTaskQueue: the constructor
     * sets 3001, an accepted bind sets 3002, onServiceConnected sets 3003, a disconnect or binder
     * death sets 3001, and a successful destroy sets 3004.
     */
    private int state = 3000;

    private Context context;
    /**
     * Counts every call to enqueueTask for the life of the instance and only grows, so from the
     * tenth enqueue on, any enqueue outside 3003 also rebinds.
     */
    private int retryCount = 0;
    /**
     * Created lazily by flushTaskQueue with five threads and shut down by destroy.
     */
    private ExecutorService executor = null;
    /**
     * Copy-on-write so dispatchLocationResult can remove listeners while iterating; its iterator
     * walks a snapshot taken before those removals.
     */
    private List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private ILocationData aidlService = null;
    /**
     * Plain list, so every access goes through synchronized methods of this instance; it holds
     * requests made before the remote interface was attached.
     */
    private List<Runnable> taskQueue = new ArrayList<>();
    private LocationFetchThread locationThread = null;
    /**
     * Single remote callback, registered with the service when the binder is attached; each
     * location result it receives is fanned out to the waiting listeners.
     */
    private ILocationDataListener locationCallback = new ILocationDataListener.LocationDataListenerStub() {
        @Override
        public void onLocationData(int errorCode, CityDetail city) throws RemoteException {
            dispatchLocationResult(errorCode, city);
        }
    };
    /**
     * Runs when the service process dies. It drops the dead interface, marks 3001 and posts
     * message 13 so the rebind happens on the main thread. Unlinking and unregistering can throw
     * on a dead binder; that is caught, so the field is still cleared.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.warn("enter Service binderDied ");
            Logger.record("enter Service binderDied");
            state = 3001;
            if (aidlService != null) {
                try {
                    aidlService.asBinder().unlinkToDeath(deathRecipient, 0);
                    aidlService.unregisterListener(locationCallback);
                } catch (RemoteException e) {
                    Logger.record(" : binderDied: Exception");
                }
                aidlService = null;
            }
            handler.sendEmptyMessage(13);
        }
    };
    /**
     * The connection callback only records state and hands the binder to the handler; attaching
     * and flushing the queue happen later in handleMessage.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.info("enter LocationManager onServiceConnected ");
            Logger.record("enter LocationManager onServiceConnected ");
            state = 3003;
            Message msg = handler.obtainMessage();
            msg.obj = service;
            msg.what = 14;
            handler.sendMessage(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.info("enter LocationManager onServiceDisconnected ");
            Logger.record("enter LocationManager onServiceDisconnected ");
            // Only the state changes here; aidlService keeps its old reference, so later requests
            // in state 3001 are queued and trigger a rebind.
            state = 3001;
        }
    };

    // Main-thread handler: 14 attaches the connected service, 13 rebinds after the binder died.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    // A null binder is only logged; nothing is attached and queued tasks wait for
                    // a later connection.
                    if (msg.obj == null) {
                        Logger.record(" : handleMessage msg.obj = null");
                    } else {
                        IBinder mLocationDataStub = (IBinder) msg.obj;
                        aidlService = ILocationData.LocationDataStub.asInterface(mLocationDataStub);
                        Logger.record(" :  onServiceConnected initial (mAIDLLocationDataStub != null) " + (aidlService != null));
                        try {
                            // If linkToDeath throws because the binder is already dead,
                            // registering the callback and flushing are skipped and the queue
                            // waits for the next connection.
                            mLocationDataStub.linkToDeath(deathRecipient, 0);
                            if (aidlService != null) {
                                aidlService.registerListener(locationCallback);
                                // Queued tasks are replayed only after the callback is registered,
                                // so results from their start calls have a receiver.
                                flushTaskQueue();
                            }
                        } catch (Exception e) {
                            Logger.record(" : SDKUnitTranslation.ONSERVICECONNECT: Exception");
                            e.printStackTrace();
                        }
                    }
                    break;
                case 13:
                    Logger.record(" : enter handleMessage bindService()");
                    bindService();
            }

        }
    };

    /**
     * Private so instances come only from getInstance. The application context is kept rather than
     * the caller's, and binding starts at once; with a null context nothing binds and context
     * stays null, so the public request methods do nothing.
     */
    private LocationManager(Context context) {
        Logger.info("enter LocationManager ");
        Logger.record("enter LocationManager ");
        state = 3001;
        if (context != null) {
            this.context = context.getApplicationContext();
            bindService();
        }

    }

    /**
     * Lazily creates the shared instance with double-checked locking on LOCK. Returns null when no
     * instance exists and context is null; after destroy, the next call with a context builds and
     * binds a fresh instance.
     */
    public static LocationManager getInstance(Context context) {
        Logger.record(" :enter LocationManager getInstance ");
        if (sInstance == null && context != null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new LocationManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Tears down the shared instance. Queued requests and listeners are dropped first so nothing
     * is replayed; then it unbinds, stops the pool (tasks already submitted still run) and clears
     * the singleton.
     */
    public void destroy() {
        Logger.record(" : enter  destroy ");
        this.taskQueue.clear();
        this.locationListeners.clear();

        try {
            // Unbinding is attempted whenever a context is held, so a pending bind is released
            // too. If the unbind fails, context and state stay as they are.
            if (this.context != null) {
                this.context.unbindService(this.serviceConnection);
                this.state = 3004;
                this.context = null;
                Logger.info("after unbind service: state = " + this.state);
                Logger.record("after unbind service: state = " + this.state);
            }
        } catch (Exception e) {
            Logger.record("destroy: Exception");
            Logger.warn("destroy: Exception");
            e.printStackTrace();
        }

        if (this.executor != null) {
            this.executor.shutdown();
        }

        sInstance = null;
        Logger.info("Smart_travel: after destroy() ");
    }

    /**
     * The location status check runs on a new thread, so the listener may be called from that
     * thread. On 200 the listener is registered for the next result and a start request is sent or
     * queued; any other code goes straight to the listener with a null city, and the listener is
     * not registered.
     */
    public void getCurrentLocation(final LocationListener listener) {
        Logger.debug("getCurrentLocation run.");
        if (this.context != null && listener != null) {
            LocationFetchThread fetchThread = new LocationFetchThread();
            fetchThread.setCallback(new LocationCodeCallback() {
                @Override
                public void onLocationCode(int code) {
                    if (code == 200) {
                        manageLocationListener(11, listener);
                        LocationManager.CurrentLocationTask curLocTask = new LocationManager.CurrentLocationTask();
                        executeRequest(8, curLocTask, (String) null, (CitySearchListener) null);
                    } else {
                        listener.onLocationResult(code, (CityDetail) null);
                    }

                }
            });
            fetchThread.start();
        } else {
            Logger.debug("mContext is null | listener == null.");
        }

    }

    /**
     * Adds the listener for the next location result only, because dispatchLocationResult drops
     * each listener after notifying it; a listener already present is not added twice.
     */
    public void registWeatherListener(LocationListener mAppLocationListener) {
        Logger.info(" : enter registWeatherListener ");
        manageLocationListener(11, mAppLocationListener);
    }

    /**
     * Blank names, a null listener or a missing context are ignored without any callback. A
     * network status other than 200 is reported at once on the caller's thread with a null list;
     * otherwise the search is sent or queued through executeRequest with command 10.
     */
    public void searchCity(String cityName, CitySearchListener listener) {
        if (this.context != null && !TextUtils.isEmpty(cityName) && listener != null) {
            int code = NetworkUtils.getNetworkStatus(this.context);
            Logger.record("searchCity: " + code);
            if (code == 200) {
                LocationManager.SearchCityTask cityTask = new LocationManager.SearchCityTask(cityName, listener);
                this.executeRequest(10, cityTask, cityName, listener);
            } else {
                listener.onSearchResult(code, cityName, (List) null);
            }

        }
    }

    /**
     * Forwarded only while an interface is attached; otherwise the coordinates are dropped, not
     * queued. A remote failure is only printed.
     */
    public void setCurrentLocation(double lat, double lng) {
        try {
            if (this.aidlService != null) {
                this.aidlService.setLocation(lat, lng);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the listener if present; a listener not in the list is ignored.
     */
    public void unRegistWeatherListener(LocationListener mAppLocationListener) {
        Logger.info(" : enter unRegistWeatherListener ");
        manageLocationListener(12, mAppLocationListener);
    }

    /**
     * Explicit intent naming both the package and the service component, so the bind targets that
     * one service.
     */
    private Intent buildServiceIntent() {
        Intent temp = new Intent();
        temp.setPackage("com.lenovo.weathercenter");
        temp.setAction("com.syteza.weather.datacenter.action.LOCATION_SERVICE");
        temp.setComponent(new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.LocationDataService"));
        return temp;
    }

    /**
     * Removes and returns the oldest queued task. The list must be non-empty, which flushTaskQueue
     * checks before each call.
     */
    private synchronized Runnable pollTask() {
        Logger.record(" : enter removeTask ");
        Runnable temp = this.taskQueue.get(0);
        this.taskQueue.remove(0);
        return temp;
    }

    /**
     * Hands every queued task to the pool, oldest first, but only in state 3003; in any other
     * state the tasks stay queued. Each task reads aidlService again when it runs.
     */
    private synchronized void flushTaskQueue() {
        Logger.info(" enter mQueue run task ");
        if (this.executor == null) {
            this.executor = Executors.newFixedThreadPool(5);
        }

        if (this.taskQueue != null && this.state == 3003) {
            Logger.record(" : mQueue.size() " + (this.taskQueue != null ? this.taskQueue.size() : this.taskQueue));

            while(this.taskQueue.size() > 0) {
                Logger.record(" : runQueueTask:  mQueue.size() = " + this.taskQueue.size());
                Runnable runnable = this.pollTask();
                this.executor.execute(runnable);
                Logger.record(" :after runQueueTask: runnable = " + runnable);
            }

        }
    }

    /**
     * Delivers one result to every waiting listener in registration order. An exception thrown by
     * one listener is logged, the loop goes on, and that listener is still dropped afterwards.
     */
    private synchronized void dispatchLocationResult(int errorCode, CityDetail city) {
        Logger.warn("enter loopAppLocationListener: mAppLocationListener.size() =: " + this.locationListeners.size());
        Logger.record(" enter loopAppLocationListener: mAppLocationListener.size() =: " + this.locationListeners.size());
        if (this.locationListeners != null && this.locationListeners.size() > 0) {
            Iterator iterator = this.locationListeners.iterator();

            while(iterator.hasNext()) {
                LocationListener listener = (LocationListener)iterator.next();
                try {
                    Logger.warn("enter loopAppLocationListener: mAppListenerIte.next() =  " + listener);
                    listener.onLocationResult(errorCode, city);
                } catch (Exception e) {
                    Logger.warn("loopLocationLister: Exception");
                    Logger.record("loopLocationLister: Exception");
                    e.printStackTrace();
                }

                // Listeners are one-shot: each is removed after it has been notified.
                this.manageLocationListener(12, listener);
                Logger.record("delete locationListener");
                Logger.warn("delete locationListener");
            }

        }
    }

    /**
     * Requests a bind with BIND_AUTO_CREATE so the system starts the service if needed. A null
     * context raises NullPointerException, which is logged and leaves the state unchanged; a false
     * return or any other failure also leaves it unchanged.
     */
    private void bindService() {
        Logger.info("enter  bindService ");

        try {
            // State moves to 3002 only when the system accepted the bind.
            boolean bound = this.context.bindService(this.buildServiceIntent(), this.serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.info("LocationManager bindService return : " + bound);
            Logger.record("LocationManager bindService return : " + bound);
            if (bound) {
                this.state = 3002;
            }
        } catch (NullPointerException e) {
            Logger.warn("bindService NullPointerException: mContext = " + this.context);
            Logger.record("bindService NullPointerException: mContext = " + this.context);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warn("bindService Exception:");
            Logger.record("bindService Exception:");
            e.printStackTrace();
        }

    }

    /**
     * Command 11 adds the listener and 12 removes it. Duplicates are not added, absent listeners
     * are not removed, and after a successful destroy (state 3004) nothing changes.
     */
    private synchronized void manageLocationListener(int mark, LocationListener listener) {
        Logger.info(" : enter manageLocationListener listener = " + listener);
        if (listener != null && this.state != 3004) {
            if (mark == 11 && !this.locationListeners.contains(listener)) {
                this.locationListeners.add(listener);
            } else if (mark == 12 && this.locationListeners.contains(listener)) {
                this.locationListeners.remove(listener);
            }

        }
    }

    /**
     * Routes one request by state: 3001 and 3002 queue it, 3003 calls the interface directly, and
     * any other state, such as 3004 after destroy, drops it silently. Command 8 calls start, whose
     * result arrives later through locationCallback; command 10 runs a search with the caller's
     * listener wrapped for the remote side. For example, a search made while the bind is pending
     * (3002) is queued and runs from flushTaskQueue after onServiceConnected.
     */
    private synchronized void executeRequest(int cmd, Runnable runnable, String data, CitySearchListener listener) {
        Logger.debug("excuteRequest: " + this.state);
        switch (this.state) {
            case 3001:
                this.enqueueTask(runnable);
                break;
            case 3002:
                this.enqueueTask(runnable);
                break;
            case 3003:
                // When connected but the binder is dead or not yet attached, the request is
                // queued and runs once the binder is attached.
                if (this.aidlService == null || !this.aidlService.asBinder().isBinderAlive()) {
                    this.enqueueTask(runnable);
                    return;
                }

                try {
                    if (cmd == 8) {
                        this.aidlService.start();
                    } else if (cmd == 10) {
                        this.aidlService.searchCity(data, new LocationManager.SearchCityCallbackWrapper(listener));
                    }
                } catch (Exception e) {
                    Logger.record("excuteRequest: Exception: " + e.getMessage());
                    // After a failed remote call, the old connection is released and falling back
                    // to 3001 makes enqueueTask rebind at once, and the task runs again after
                    // reconnect.
                    try {
                        this.aidlService.asBinder().unlinkToDeath(this.deathRecipient, 0);
                        this.context.unbindService(this.serviceConnection);
                    } catch (Exception ignored) {
                    }
                    this.aidlService = null;
                    this.state = 3001;
                    this.enqueueTask(runnable);
                    e.printStackTrace();
                }
        }

    }

    /**
     * Increments retryCount and may rebind before queueing: always in 3001, and outside 3003 once
     * retryCount has reached 10. For example, the tenth request made while still in 3002 calls
     * bindService again. The rebind happens even when the task turns out to be a duplicate and is
     * skipped.
     */
    private synchronized void enqueueTask(Runnable runnable) {
        ++this.retryCount;
        if (this.state == 3001) {
            this.bindService();
        } else if (this.state != 3003 && this.retryCount >= 10) {
            this.bindService();
        }

        // Skip tasks that are already queued.
        if (runnable instanceof LocationManager.CurrentLocationTask) {
            // One pending start request is enough, since a single result is delivered to all
            // registered listeners.
            for (Runnable queued : this.taskQueue) {
                if (queued instanceof LocationManager.CurrentLocationTask) {
                    return;
                }
            }
        } else if (runnable instanceof LocationManager.SearchCityTask) {
            for (Runnable queued : this.taskQueue) {
                if (queued instanceof LocationManager.SearchCityTask) {
                    LocationManager.SearchCityTask newTask = (LocationManager.SearchCityTask)runnable;
                    LocationManager.SearchCityTask queuedTask = (LocationManager.SearchCityTask)queued;
                    // Searches count as duplicates only for an equal city name and the very same
                    // listener object; the same name with a different listener is queued again.
                    if (newTask.cityName != null && newTask.cityName.equals(queuedTask.cityName) && newTask.listener == queuedTask.listener) {
                        return;
                    }
                }
            }
        }

        this.taskQueue.add(runnable);
    }

    /**
     * Adapts the remote search callback to the app's listener; with a null listener the results go
     * nowhere.
     */
    private class SearchCityCallbackWrapper extends ICitySearchListener.CitySearchListenerStub {
        private CitySearchListener listener;

        public SearchCityCallbackWrapper(CitySearchListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSearchResult(int errorCode, String key, List<CityDetail> city) throws RemoteException {
            if (this.listener != null) {
                this.listener.onSearchResult(errorCode, key, city);
            }

        }
    }

    /**
     * Carries the status code from LocationFetchThread back to getCurrentLocation.
     */
    private interface LocationCodeCallback {
        void onLocationCode(int code);
    }

    /**
     * Runs the location status check off the caller's thread. setCallback must be called before
     * start; without a callback the resulting exception is caught and only printed.
     */
    private class LocationFetchThread extends Thread {
        private LocationManager.LocationCodeCallback callback;

        private LocationFetchThread() {
        }

        public void setCallback(LocationManager.LocationCodeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                int code = NetworkUtils.getLocationStatus(LocationManager.this.context);
                this.callback.onLocationCode(code);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Queued start request. It reads aidlService once into a local, so the null check and the call
     * use the same reference even if binder death clears the field meanwhile. With no interface it
     * goes back through executeRequest, which queues it again; a RemoteException is printed and
     * the request is not retried.
     */
    private class CurrentLocationTask implements Runnable {
        private CurrentLocationTask() {
        }

        @Override
        public void run() {
            try {
                ILocationData service = LocationManager.this.aidlService;
                if (service == null) {
                    LocationManager.this.executeRequest(8, this, (String) null, (CitySearchListener) null);
                    return;
                }
                service.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Queued search request whose cityName and listener are also read by enqueueTask to spot
     * duplicates. It runs like CurrentLocationTask: a null interface sends it back through
     * executeRequest with command 10, and a RemoteException is only printed.
     */
    private class SearchCityTask implements Runnable {
        private String cityName;
        private CitySearchListener listener;

        public SearchCityTask(String cityName, CitySearchListener listener) {
            this.cityName = cityName;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                ILocationData service = LocationManager.this.aidlService;
                if (service == null) {
                    LocationManager.this.executeRequest(10, this, this.cityName, this.listener);
                    return;
                }
                service.searchCity(this.cityName, new LocationManager.SearchCityCallbackWrapper(this.listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }
}
