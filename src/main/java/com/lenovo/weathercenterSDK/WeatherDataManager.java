/*
 * Connects an app to a remote weather service over a bound Binder connection and passes its
 * callbacks on to app listeners. A process-wide singleton binds on creation. The connection
 * callback and the death recipient hand off to a main-looper Handler, which stores the IWeather
 * proxy, sends a subscription query with the shared inner listener, and flushes requests queued
 * while unbound. Public getters go through requestWeather, which checks network status first, and
 * then executeRequest, which calls the service directly when it is connected and alive or queues a
 * task otherwise. Pushed results reach registered listeners through dispatchResult; per-request
 * results reach the caller's listener through ListenerAdapter.
 */
package com.lenovo.weathercenterSDK;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.weather.IWeather;
import app.weather.WeatherListener;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.Alert;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.HotCity;
import com.lenovo.weathercenter.entity.Index;
import com.lenovo.weathercenter.entity.TwentyHoursCondition;
import com.lenovo.weathercenterSDK.listener.HotcityListener;
import com.lenovo.weathercenterSDK.listener.WeatherDataListener;

import app.util2.Logger;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The synchronized methods guard state, pendingTasks, listeners and executor with the instance
 * monitor. Binder callbacks and the Handler also write state and service outside that monitor.
 */
public class WeatherDataManager {
    // 3000 created, 3001 idle, 3002 binding, 3003 connected, 3004 destroyed
    private int state;
    /**
     * Registered listeners that receive pushed results from the inner callback. Membership uses
     * contains, so a listener is held at most once.
     */
    private List<WeatherDataListener> listeners;
    private IBinder.DeathRecipient deathRecipient;
    private ServiceConnection serviceConnection;
    /**
     * Requests waiting for a live connection, drained front to back by flushPendingTasks.
     */
    private List<Runnable> pendingTasks;
    /**
     * Created lazily with five threads on the first flush. destroy shuts it down and sets it to
     * null.
     */
    private ExecutorService executor;
    /**
     * The single inner listener handed to the service for subscription queries. destroy sets it to
     * null.
     */
    private WeatherListener callback;
    private IWeather service;
    private Context context;
    /**
     * Counts every addTask call and is never reset. Once it reaches 10 while binding is still
     * pending, every later addTask calls bindService again.
     */
    private int addTaskCount;
    private final int successCode = 200;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile WeatherDataManager instance = null;
    // message 13 rebinds the service, message 14 carries the connected binder
    private Handler handler;
    /**
     * A zero-length array used only as the monitor for creating and clearing the singleton.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Forwards each service callback unchanged to one caller's listener. doRealExecute builds a
     * fresh adapter per request, so those results reach only that caller and not the registered
     * listeners.
     */
    private class ListenerAdapter extends WeatherListener.Stub {

        WeatherDataListener listener;

        public ListenerAdapter(WeatherDataListener l) {
            listener = l;
        }

        @Override
        public void onTwentyHoursChanged(int errorCode, String city, List<TwentyHoursCondition> twentyHours) throws RemoteException {
            listener.on24HourChanged(errorCode, city, twentyHours);
        }

        @Override
        public void onAirChanged(int errorCode, String city, Air air) throws RemoteException {
            listener.onAirChanged(errorCode, city, air);
        }

        @Override
        public void onAlertChanged(int errorCode, String city, List<Alert> alerts) throws RemoteException {
            listener.onAlertChanged(errorCode, city, alerts);
        }

        @Override
        public void onConditionChanged(int errorCode, String city, Condition condition) throws RemoteException {
            listener.onConditionChanged(errorCode, city, condition);
        }

        @Override
        public void onForecastChanged(int errorCode, String city, List<Forecast> forecasts) throws RemoteException {
            listener.onForecastChanged(errorCode, city, forecasts);
        }

        @Override
        public void onIndexChanged(int errorCode, String city, Index index) throws RemoteException {
            listener.onIndexChanged(errorCode, city, index);
        }
    }

    /**
     * Carrier with only one field set per callback, so notifyListener can pick the field by type
     * code. The other fields stay null.
     */
    private class WeatherResult {
        public List<TwentyHoursCondition> twentyHours = null;
        public List<Forecast> forecasts = null;
        public List<Alert> alerts = null;
        public Air air = null;
        public Condition condition = null;
        public Index index = null;
    }

    // Request types: 0 air, 1 alert, 2 condition, 3 forecast, 4 index, 5 twenty hours, 6 all, 7 hot cities
    private WeatherListener.Stub createInnerListener() {
        // Each callback wraps its payload and fans it out to all registered listeners, using the
        // type code that notifyListener's switch expects.
        return new WeatherListener.Stub() {

            @Override
            public void onTwentyHoursChanged(int errorCode, String city, List<TwentyHoursCondition> twentyHours) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.twentyHours = twentyHours;
                dispatchResult(errorCode, city, result, 5);
            }

            @Override
            public void onAirChanged(int errorCode, String city, Air air) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.air = air;
                dispatchResult(errorCode, city, result, 0);
            }

            @Override
            public void onAlertChanged(int errorCode, String city, List<Alert> alerts) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.alerts = alerts;
                dispatchResult(errorCode, city, result, 1);
            }

            @Override
            public void onConditionChanged(int errorCode, String city, Condition condition) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.condition = condition;
                dispatchResult(errorCode, city, result, 2);
            }

            @Override
            public void onForecastChanged(int errorCode, String city, List<Forecast> forecasts) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.forecasts = forecasts;
                dispatchResult(errorCode, city, result, 3);
            }

            @Override
            public void onIndexChanged(int errorCode, String city, Index index) throws RemoteException {
                WeatherResult result = new WeatherResult();
                result.index = index;
                dispatchResult(errorCode, city, result, 4);
            }
        };
    }

    /**
     * Order matters here: callback, death recipient, connection and handler are all built before
     * bindService runs at the end, because the connection callback posts to handler. With a null
     * context nothing is bound and context stays null, so requestWeather then does nothing.
     */
    private WeatherDataManager(Context context) {
        state = 3000;
        addTaskCount = 0;
        executor = null;
        service = null;
        pendingTasks = new ArrayList<>();
        listeners = new ArrayList<>();
        callback = createInnerListener();
        deathRecipient = new IBinder.DeathRecipient() {

            // Runs on a binder thread. It marks the manager idle, unlinks, calls queryCityList on
            // the dead proxy (any RemoteException is caught) and drops the proxy.
            @Override
            public void binderDied() {
                Logger.d("binderDied");
                state = 3001;
                if (service != null) {
                    try {
                        service.asBinder().unlinkToDeath(deathRecipient, 0);
                        service.queryCityList(WeatherDataManager.this.context.getPackageName(), callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    service = null;
                }
                // Rebinding is posted to the main looper rather than done on the binder thread.
                handler.sendEmptyMessage(13);
            }
        };

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Logger.d("onServiceConnected");
                // The state becomes connected before the Handler stores the proxy. executeRequest
                // in this window sees 3003 with a null service and queues the task, which the
                // flush after message 14 then drains.
                state = 3003;
                Message msg = handler.obtainMessage();
                msg.obj = binder;
                msg.what = 14;
                handler.sendMessage(msg);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.d("onServiceDisconnected");
                state = 3001;
            }
        };
        // Bound to the main looper, so connection setup and rebinds run one at a time on one
        // thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 14: {
                        Object obj = msg.obj;
                        if (obj != null) {
                            IBinder binder = (IBinder) obj;
                            service = IWeather.WeatherStub.asInterface(binder);
                            try {
                                // Links to death so a crash of the service leads to binderDied and
                                // a rebind. If linking throws because the binder is already dead,
                                // the catch skips the query and the flush.
                                binder.linkToDeath(deathRecipient, 0);
                                if (service != null) {
                                    // A null city with the shared callback. Results arrive at the
                                    // inner listener and fan out to registered listeners.
                                    service.queryWeatherByTypes(WeatherDataManager.this.context.getPackageName(), null, WeatherDataManager.this.callback);
                                    // Flushes only once service is non-null, so queued tasks find
                                    // a usable proxy.
                                    flushPendingTasks();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case 13:
                        bindService();
                        break;

                    default:
                        break;
                }
            }
        };
        Logger.d("WeatherDataManager");
        state = 3001;
        if (context != null) {
            this.context = context.getApplicationContext();
            bindService();
        }
    }

    /**
     * Double-checked locking. A null context returns the existing instance or null, and later
     * calls ignore their context.
     */
    public static WeatherDataManager getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeatherDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears the queue and listeners first so nothing is flushed or dispatched during teardown. If
     * unbindService throws, the catch skips setting state to 3004, but context is still set to
     * null, so later requests stop at requestWeather. Clearing the instance makes the next
     * getInstance build a fresh manager.
     */
    public void destroy() {
        pendingTasks.clear();
        listeners.clear();
        if (context != null) {
            try {
                if (service != null) {
                    service.queryCityList(context.getPackageName(), callback);
                    service = null;
                    callback = null;
                }
                context.unbindService(serviceConnection);
                state = 3004;

            } catch (Exception e) {
                e.printStackTrace();
            }
            context = null;
        }
        synchronized (this) {
            if (executor != null) {
                // shutdown lets tasks already submitted finish but accepts no new ones.
                executor.shutdown();
                executor = null;
            }
        }
        synchronized (lock) {
            instance = null;
        }
    }

    /**
     * Hot cities skip the network check and go straight to executeRequest as type 7.
     */
    public void getHotCitys(HotcityListener listener) {
        if (listener != null) {
            executeRequest(7, null, null, listener);
        }
    }

    /**
     * Type 6 asks the service for every category in one query.
     */
    public void getWeather(String cityCode, WeatherDataListener listener) {
        requestWeather(6, cityCode, listener);
    }

    public void getCondition(String cityCode, WeatherDataListener listener) {
        requestWeather(2, cityCode, listener);
    }

    public void getForecast(String cityCode, WeatherDataListener listener) {
        requestWeather(3, cityCode, listener);
    }

    public void getAir(String cityCode, WeatherDataListener listener) {
        requestWeather(0, cityCode, listener);
    }

    public void get24Hour(String cityCode, WeatherDataListener listener) {
        requestWeather(5, cityCode, listener);
    }

    public void getAlert(String cityCode, WeatherDataListener listener) {
        requestWeather(1, cityCode, listener);
    }

    public void getIndex(String cityCode, WeatherDataListener listener) {
        requestWeather(4, cityCode, listener);
    }

    /**
     * Registration is for pushed updates through the inner callback; one-off requests answer their
     * own listener.
     */
    public void registWeatherListener(WeatherDataListener listener) {
        updateListener(11, listener);

    }

    public void unRegistWeatherListener(WeatherDataListener listener) {
        updateListener(12, listener);
    }

    /**
     * The caller must make sure the list is not empty, because get(0) throws on an empty list. The
     * only caller checks size first.
     */
    private synchronized Runnable takeTask() {
        Runnable task = pendingTasks.get(0);
        pendingTasks.remove(0);
        return task;
    }

    /**
     * The executor is created even when not connected. Tasks run only in state 3003, otherwise
     * they stay queued. Up to five queued tasks run at the same time.
     */
    private synchronized void flushPendingTasks() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        if (pendingTasks != null && state == 3003) {
            while (pendingTasks.size() > 0) {
                Runnable task = takeTask();
                executor.execute(task);
            }
        }
    }

    /**
     * The intent sets both an action and an explicit component. Binding with an implicit service
     * intent is rejected by Android from API 21.
     */
    private Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setAction("com.syteza.weather.datacenter.action.WEATHER_DATA_SERVICE");
        intent.setComponent(new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.WeatherDataService"));
        return intent;
    }

    private void requestWeather(final int type, final String cityCode, final WeatherDataListener listener) {
        // A null context, an empty city or a null listener makes the call return with no callback
        // at all.
        if (context != null && !TextUtils.isEmpty(cityCode) && listener != null) {
            int result = NetworkUtils.getNetworkStatus(context);
            Logger.d("syncGetEachWeather: " + result);
            // Any status other than 200 is reported to the listener at once as the error code with
            // null data, and the service is not contacted.
            if (result == 200) {
                executeRequest(type, cityCode, listener, null);
            } else {
                // For example, with status X and type 6, the listener gets six callbacks, each
                // carrying X and a null payload.
                if (type == 6) {
                    listener.onForecastChanged(result, cityCode, null);
                    listener.onConditionChanged(result, cityCode, null);
                    listener.onAirChanged(result, cityCode, null);
                    listener.on24HourChanged(result, cityCode, null);
                    listener.onAlertChanged(result, cityCode, null);
                    listener.onIndexChanged(result, cityCode, null);
                } else {
                    WeatherResult weatherResult = new WeatherResult();
                    // The blank WeatherResult makes notifyListener pass null. Type 5 lands in its
                    // default branch, on24HourChanged.
                    notifyListener(type, listener, result, cityCode, weatherResult);
                }
            }
        }
    }

    // mode 11 adds the listener, mode 12 removes it
    private synchronized void updateListener(int mode, WeatherDataListener listener) {
        // Ignored once the manager is destroyed (3004). Adding a listener twice or removing an
        // absent one does nothing.
        if (listener != null && state != 3004) {
            if (mode == 11 && !listeners.contains(listener)) {
                listeners.add(listener);
            } else if (mode == 12 && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private void dispatchResult(int result, String cityCode, WeatherResult weather, int action) {
        List<WeatherDataListener> snapshot;
        synchronized (this) {
            // The copy is taken under the lock so listener callbacks run outside the monitor, and
            // a listener may unregister during dispatch without a ConcurrentModificationException.
            snapshot = new ArrayList<>(listeners);
        }
        if (snapshot.size() > 0) {
            for (WeatherDataListener listener : snapshot) {
                notifyListener(action, listener, result, cityCode, weather);
            }
        }

    }

    private void notifyListener(int type, WeatherDataListener listener, int result, String cityCode, WeatherResult weather) {
        // Exceptions from a listener are caught here, so one failing listener does not stop the
        // rest of the dispatch loop.
        try {
            switch (type) {
                case 0:
                    listener.onAirChanged(result, cityCode, weather.air);
                    break;
                case 1:
                    listener.onAlertChanged(result, cityCode, weather.alerts);
                    break;
                case 2:
                    listener.onConditionChanged(result, cityCode, weather.condition);
                    break;
                case 3:
                    listener.onForecastChanged(result, cityCode, weather.forecasts);
                    break;
                case 4:
                    listener.onIndexChanged(result, cityCode, weather.index);
                    break;
                // Type 5 and any code outside 0 to 4 go to on24HourChanged.
                default:
                    listener.on24HourChanged(result, cityCode, weather.twentyHours);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindService() {
        try {
            Intent intent = createServiceIntent();
            // On failure the state is left as it was. A null context, such as a rebind message
            // after destroy, ends in the NullPointerException branch.
            boolean success = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.d("bindService" + success);
            if (success) {
                state = 3002;
            }
        } catch (NullPointerException e) {
            Logger.d("bindService: NullPointerException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.d("bindService: Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The task is built before the state is checked so any branch can queue it. In states 3000 and
     * 3004 the default branch drops the request without any callback.
     */
    private synchronized void executeRequest(int type, String cityCode, WeatherDataListener listener, HotcityListener hotcityListener) {
        Logger.d("enter excuteRequest: type = " + type + ", state:" + state);
        Runnable task;
        if (type == 7) {
            task = new HotcityTask(hotcityListener);
        } else {
            task = new WeatherTask(type, cityCode, listener);
        }

        switch (state) {
            case 3001:
                addTask(task);
                break;
            case 3002:
                addTask(task);
                break;
            case 3003:
                // If the state is 3003 but the binder is null or not alive, the request is queued
                // for the next flush.
                if (service != null && service.asBinder().isBinderAlive()) {
                    try {
                        if (type == 7) {
                            // In the connected state hot cities are fetched synchronously on the
                            // caller's thread while this monitor is held.
                            hotcityListener.onHotcityResult(service.getHotCities());
                        } else {
                            doRealExecute(type, cityCode, listener);
                        }
                    } catch (Exception e) {
                        Logger.d("excuteRequest: ");
                        // Resetting to idle makes addTask call bindService, so a failed direct
                        // call both requeues the request and starts a reconnect.
                        state = 3001;
                        addTask(task);
                        e.printStackTrace();
                    }
                } else {
                    addTask(task);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Maps each type code to one service query with a fresh ListenerAdapter. Type 6 and any
     * unlisted code use queryWeather. It throws on remote failure, so executeRequest can requeue
     * the request; when WeatherTask runs it, the exception is only printed.
     */
    private void doRealExecute(int type, String cityCode, WeatherDataListener listener) throws Exception {
        Logger.d("WeatherDataManager -> doRealExcute(), type:" + type + ",cityId:" + cityCode);
        switch (type) {
            case 0:
                service.queryAlerts(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 1:
                service.queryHistory(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 2:
                service.queryAirQuality(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 3:
                service.queryForecast(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 4:
                service.queryIndices(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 5:
                Logger.d("GET_TWENTYHOURS");
                service.queryCityDetail(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            case 6:
                service.queryWeather(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
            default:
                service.queryWeather(context.getPackageName(), cityCode, new ListenerAdapter(listener));
                break;
        }
    }

    private synchronized void addTask(Runnable task) {
        Logger.log("enter addTask mAddTaskCount = " + addTaskCount);
        addTaskCount++;
        // The bind side effect runs before the duplicate check, so even a request that is dropped
        // as a duplicate can start a bind.
        if (state == 3001) {
            bindService();
        } else if (state != 3003) {
            // For example, if binding stays pending at 3002, the tenth call and every call after
            // it call bindService again, because the counter only grows.
            if (addTaskCount >= 10) {
                bindService();
            }

        }

        // A hot city request is a duplicate when the same listener object is already queued.
        if (task instanceof HotcityTask) {
            for (Runnable runnable : pendingTasks) {
                if (runnable instanceof HotcityTask && ((HotcityTask) task).hotcityListener == ((HotcityTask) runnable).hotcityListener) {
                    return;
                }
            }
        } else if (task instanceof WeatherTask) {
            // A weather request is a duplicate when an equal city, the same type and the same
            // listener object are already queued. A null city never matches.
            for (Runnable runnable : pendingTasks) {
                if (runnable instanceof WeatherTask && ((WeatherTask) task).city != null && ((WeatherTask) task).city.equals(((WeatherTask) runnable).city) && ((WeatherTask) task).type == ((WeatherTask) runnable).type && ((WeatherTask) task).listener == ((WeatherTask) runnable).listener) {
                    return;
                }
            }
        }

        pendingTasks.add(task);
    }

    /**
     * The deferred form of a direct call, run on an executor thread. Failures are only printed and
     * give the listener no error callback.
     */
    private class WeatherTask implements Runnable {

        private String city;
        private WeatherDataListener listener;
        private int type;

        public WeatherTask(int type, String cityCode, WeatherDataListener l) {
            city = cityCode;
            listener = l;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                doRealExecute(type, city, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads service when it runs, not when it is queued. Only RemoteException is caught here.
     */
    private class HotcityTask implements Runnable {

        private HotcityListener hotcityListener;

        public HotcityTask(HotcityListener l) {
            hotcityListener = l;
        }

        @Override
        public void run() {
            try {
                List<HotCity> hotCities = service.getHotCities();
                hotcityListener.onHotcityResult(hotCities);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a service in a fixed external component as a foreground service.
     * startForegroundService needs API 26 or later, and the started service must call
     * startForeground within the system's time limit.
     */
    public static void callWeatherApp(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.syteza.weather", "com.syteza.weather.service.JobHandleService"));
        context.startForegroundService(intent);
    }
}
