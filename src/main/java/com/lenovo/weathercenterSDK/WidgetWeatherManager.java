/*
 * Keeps one process-wide connection to a remote weather data service, sends it requests for the
 * default city's weather, and passes the results to registered widget listeners. Requests made
 * before the connection is up are queued and run on a thread pool once the service connects. The
 * service reports air, condition and forecast for a city in separate callbacks on binder threads.
 * These are posted to a main-thread Handler, merged per server id in a cache, and sent to every
 * listener as one WidgetWeatherInfo once condition and forecast have both arrived. A death
 * recipient and an unlock receiver trigger a rebind or a fresh request.
 */
package com.lenovo.weathercenterSDK;

import app.weather.WidgetWeather;
import app.weather.WidgetWeatherListener;

import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.WidgetWeatherInfo;
import com.lenovo.weathercenterSDK.listener.WidgetLocationWeatherInfoListener;
import com.lenovo.weathercenterSDK.utils.SDKUnitTranslation;

import app.util2.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton: instances come only from getInstance, and destroy clears the static reference so the
 * next getInstance builds a new one.
 */
public class WidgetWeatherManager {
	/**
	 * Zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private final static byte[] instanceLock = new byte[0];
	
	/**
	 * These three codes serve as Handler message types and as the selector that tells
	 * sendWeatherResult and handleWeatherResult which part of a WeatherEntry to fill.
	 */
	private static final int			CALLBACK_RESULT_AIR = 17;
	private static final int			CALLBACK_RESULT_CONDITION = 18;
	private static final int			CALLBACK_RESULT_FORECAST = 19;
	
	/**
	 * Also used as a WeatherTask request type, so dispatchRequest, WeatherTask.run and the queue
	 * de-duplication all switch on it.
	 */
	private final static int  REQUEST_DEFAULT_WEATHER = 9;
	private final static int  MSG_CONNECT = 13;
	private final static int  MSG_SERVICE_CALLBACK = 14;
	private final static int  MSG_SCREEN_BROADCAST = 15;
	private final static int  MSG_SET_DEFAULT_CITY = 16;
	private final static int  MSG_CALLBACK_CONTACT = 20;
	
	/**
	 * Remote listener handed to the service at registration; its methods run on binder threads, so
	 * three of them only post a message to the main-thread handler.
	 */
	private WidgetWeatherListener.Stub callback = new WidgetWeatherListener.Stub()
	{
         @Override
		 public void onCityAirChanged(int start, CityDetail city, Air air)
				throws RemoteException {
				sendWeatherResult(CALLBACK_RESULT_AIR, start, city, air, null, null);
		}

		@Override
		public void onRefreshed()
				throws RemoteException
		{
		      // Unlike the other callbacks this one is not posted to the handler: it notifies
		      // listeners directly on the binder thread with code -1 and no data.
		      Log.d("WeatherSDK123", "onDefaultCityRemoved...");
				if (listeners != null) 
    			{
					Logger.debug("注册Widget天气监听的的 size() =  "+listeners.size());
					dispatchWeatherChanged(-1, null, null, null);
    			}
		}

		@Override
		public void onCityConditionChanged(int start, CityDetail city,
				Condition condition) throws RemoteException {
			sendWeatherResult(CALLBACK_RESULT_CONDITION, start, city, null, condition, null);
		}

		@Override
		public void onCityForecastChanged(int start, CityDetail city,
				List<Forecast> forecast) throws RemoteException {
			sendWeatherResult(CALLBACK_RESULT_FORECAST, start, city, null, null, forecast);
			
		}
    };
    /**
     * Binding state: UNBINDED -> BINDING when bindService returns true, BINDED in
     * onServiceConnected, back to UNBINDED on disconnect, binder death or a failed call, and
     * DESTORYED after destroy, which makes dispatchRequest and the listener updates do nothing.
     */
    private static final int 	   SERVICE_STATE_UNBINDED = 3001;
	private static final int 	   SERVICE_STATE_BINDING = 3002;
	private static final int 	   SERVICE_STATE_BINDED = 3003;
	private static final int 	   SERVICE_STATE_DESTORYED = 3004;
	/**
	 * enqueueTask rebinds a connection stuck in BINDING once retryCount reaches this value.
	 */
	private static final int 	   NEED_RECONTACT_COUNT = 10;
	
	private static final int 	UPDATE_SUCCESS = 200;
	private int 	serviceState = SERVICE_STATE_UNBINDED;
	/**
	 * Incremented by every enqueueTask call and never reset in the code shown, so once it reaches
	 * 10 every later enqueue while BINDING also rebinds.
	 */
	private int                    retryCount = 0;
    private ServiceConnection       serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("WeatherSDK123", "weather sdk : onServiceConnected");
			// The state is set here, before the message is posted, so a flushPendingTasks run by
			// that message sees BINDED and drains the queue.
			serviceState = SERVICE_STATE_BINDED;
			// The binder is passed to the main thread, so asInterface, linkToDeath,
			// registerListener and the queue flush all happen on the handler's thread.
			Message message = handler.obtainMessage();
			message.obj = service;
			message.what = MSG_SERVICE_CALLBACK;
			handler.sendMessage(message);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("WeatherSDK123", "weather sdk : onServiceDisconnected");
			serviceState = SERVICE_STATE_UNBINDED;
		}
	};
	/**
	 * Created lazily by flushPendingTasks as a pool of five threads and shut down by destroy.
	 */
	private ExecutorService executor = null;
	private static WidgetWeatherManager instance;
	
	/**
	 * a flag indicated whether ScreenReceiver has been registered
	 */	
	private  boolean          receiverRegistered = false;
	/**
	 * a flag if there is a pending request
	 */
	private boolean requestPending = false;
	
	private WidgetWeather weatherService = null;

	private Context context;
	Handler handler;
	/**
	 * Runnables waiting for the connection; filled by enqueueTask and drained in FIFO order by
	 * flushPendingTasks.
	 */
	private List<Runnable> pendingTasks = new ArrayList<Runnable>();
	/**
	 * Partial results per city server id; an entry collects air, condition and forecast across
	 * callbacks and is removed once listeners have been notified.
	 */
	private Map<String,WeatherEntry> cityCache = new HashMap<String,WeatherEntry>();
	private List<WidgetLocationWeatherInfoListener> listeners = new ArrayList<WidgetLocationWeatherInfoListener>();
	/**
	 * Kept in step with listeners only by the context-based register path; the provider path keeps
	 * widgetProviders instead.
	 */
	private  List<Context> listenerContexts = new ArrayList<Context>();
	private  List<AppWidgetProvider> widgetProviders = new ArrayList<AppWidgetProvider>();
	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient(){

		@Override
		public void binderDied() {
			// On death the old interface is dropped and a reconnect is posted to the handler, so
			// the bind runs on the main thread.
			serviceState = SERVICE_STATE_UNBINDED;
			if(weatherService != null){
				try {
					weatherService.asBinder().unlinkToDeath(deathRecipient, 0);
					weatherService.unregisterListener(context.getPackageName(), callback);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				weatherService = null;
				}
			handler.sendEmptyMessage(MSG_CONNECT);
		}
		
	};
	
    /**
     * 
     *a receiver used to monitor the user unlocking the device
     */
	BroadcastReceiver          screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is handed to the handler, and onUserPresent then checks its action before
			// requesting weather.
			Message message = handler.obtainMessage();
			message.what = MSG_SCREEN_BROADCAST;
			message.obj = intent;
			handler.sendMessage(message);
		}
	};
	/**
	 * Returns the existing instance without looking at the argument; with no instance yet and a
	 * null context it returns null.
	 */
	public static WidgetWeatherManager getInstance(Context context) {
		if(instance!=null) {
			return instance;
		}
		
		if(context == null) {
			return instance;
		}
		
		synchronized(instanceLock) {
			if(instance == null) {
				instance = new WidgetWeatherManager(context);
			}
		}
		return instance;
	}
	
	
	/**
	 * The Handler is built on the main looper, so every case below runs on the main thread
	 * whatever thread sent the message.
	 */
	private WidgetWeatherManager(Context context) {
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case CALLBACK_RESULT_CONDITION:
					case CALLBACK_RESULT_AIR:
					case CALLBACK_RESULT_FORECAST: 
							handleWeatherResult(msg.what, msg);
						break;
					case MSG_CONNECT:
						Logger.error(">>>>>>> bindService() <<<<<<<<");
						bindWeatherService();
						break;
					case MSG_SERVICE_CALLBACK:
						// A message without a binder is ignored; the service stays BINDED but
						// weatherService is not set.
						if(msg.obj == null)
							return;
						IBinder iBinder = (IBinder)msg.obj;
						
						weatherService = WidgetWeather.Stub.asInterface(iBinder);
						try
						{
							// Death is watched before registering, so if the service dies
							// afterwards deathRecipient clears weatherService and rebinds.
							iBinder.linkToDeath(deathRecipient, 0);
							if(weatherService != null){
								weatherService.registerListener(WidgetWeatherManager.this.context.getPackageName(), callback);
								flushPendingTasks();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}						
						break;
					case MSG_SCREEN_BROADCAST:
						Logger.debug("onScreenBroadcast: "+ msg.what);
						Intent intent = (Intent)msg.obj;
						onUserPresent(intent);
						break;
						
					// Handles a retry for one city: it decrements that entry's retries, clears its
					// received flags so the next set of callbacks starts over, stores it again,
					// and then requests weather again.
					case MSG_CALLBACK_CONTACT:
						if(msg.obj == null)
							return;
						
						String serverId = (String)msg.obj;
							
						WeatherEntry weatherEntry = cityCache.get(serverId);
						
						if(weatherEntry != null)
						{
							weatherEntry.remainingRetries--;
							weatherEntry.hasAir = false;
							weatherEntry.hasCondition = false;
							weatherEntry.hasForecast = false;
							weatherEntry.forceUpdate = false;
							
							updateCache(1,serverId,weatherEntry);
							
						}
							
						// Cleared before getDefaultWeather runs again.
						requestPending = false;
						getDefaultWeather();
						
						break;
				}
			}
		};
		
		serviceState = SERVICE_STATE_UNBINDED;
		// With a null context nothing is registered or bound, and context stays null, so
		// getDefaultWeather and setDefaultCity return without doing anything.
		if(context == null)
			return;
		this.context = context;
		String packageName = this.context.getPackageName();
		// Packages whose name contains "com.syteza.weather" get no unlock receiver, so unlocking does
		// not trigger a refresh for them.
		if (packageName != null) {
			if (!packageName.contains("com.syteza.weather")) {
				registerScreenReceiver();
			}
		} else {
			registerScreenReceiver();
		}
		
		// Binding starts at once, so requests made soon after construction are queued while
		// BINDING and run when the connection arrives.
		bindWeatherService();
	}
	
	/**
	 * destory resources 
	 */
	public void destroy()
	{
		// Local state is cleared first; the remote steps are inside a try so a failing unbind or
		// unregister still lets instance be cleared at the end.
		pendingTasks.clear();
		
		cityCache.clear();
		
		listeners.clear();
		
		if (executor != null) {
			executor.shutdown();
		}
		
		try {
			if(context != null)
			{
				if(null != weatherService)
				{
					try {
						// The listener is unregistered before unbinding, while the binder can
						// still take the call.
						weatherService.unregisterListener(context.getPackageName(), callback);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					weatherService =null;
				}
				context.unbindService(this.serviceConnection);
				
				// After this, dispatchRequest and the listener update methods return without doing
				// anything, even if a caller still holds this instance.
				serviceState = SERVICE_STATE_DESTORYED;
				
				if(receiverRegistered)
				{
					context.unregisterReceiver(screenReceiver);
					receiverRegistered = false;
				}
				context = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}
	
	/**
	 * Returns the cached names as {CN, TW, EN} for a city still in cityCache, or null when it has
	 * no entry or no detail, which is also true once a complete entry has been sent and removed.
	 */
	public String[] getCityNames(String serverId)
	{
		WeatherEntry entry = cityCache.get(serverId);
		if(entry!=null&&entry.cityDetail!=null)
		{
			return new String[]{entry.cityDetail.getCityNameCN(),entry.cityDetail.getCityNameTW(),entry.cityDetail.getCityNameEN()};
		}
		
		return null;
		
	}
	
	
	/**
	 * The request calls deleteCity on the service with this package's name, either at once when
	 * bound or later from the queue; the results come back through the remote callback.
	 */
	public void getDefaultWeather() {
		ensureServiceBound();
		
		// Checked after ensureServiceBound, so a destroyed manager with a null context is left
		// without a request.
		if(context == null)		return;

		WeatherTask task = new WeatherTask(REQUEST_DEFAULT_WEATHER ,null);
			
	    dispatchRequest(REQUEST_DEFAULT_WEATHER, task, null);
		
	}
	
	
	/**
	 * The action code 11 adds and 12 removes in every updateListener variant; each ignores a null
	 * listener and a destroyed manager.
	 */
	public void registWeatherListener(WidgetLocationWeatherInfoListener listener) {
		updateListener(11, listener);
	}
	
	public void registWeatherListener2(WidgetLocationWeatherInfoListener listener, Context context) {
		Log.e("WeatherSDK123", "registWeatherListener2: " + context + " contains: " + listenerContexts.contains(context));
		// When the context is already recorded, this only logs the recorded contexts and adds
		// nothing; otherwise the listener and its context are added together.
		if (this.listenerContexts.contains(context))
			for (Iterator localIterator = this.listenerContexts.iterator(); localIterator.hasNext();) {
			Context context1 = (Context)localIterator.next();
			Log.e("WeatherSDK123", "registWeatherListener2: " + context1);
			} else
			updateListenerWithContext(11, listener, context);
	}

	/**
	 * Registration tied to a widget provider; see updateListenerWithProvider for the size cap.
	 */
	public void registWeatherListener3(WidgetLocationWeatherInfoListener listener, AppWidgetProvider provider) {
		Log.e("WeatherSDK123", "registWeatherListener3: " + provider + " contains: " + this.widgetProviders.contains(provider));
		updateListenerWithProvider(11, listener, provider);
	}

	/**
	 * A null city is replaced by an empty CityDetail, so the service always receives an object.
	 */
	public void setDefaultCity(CityDetail city) {
		if(city == null) {
			city = new CityDetail();
		}
		
		//only the weather app itself can set the default city
		if(context!=null&&context.getPackageName().equals("com.syteza.weather"))
		{
			WeatherTask task = new WeatherTask(MSG_SET_DEFAULT_CITY,city);
			dispatchRequest(MSG_SET_DEFAULT_CITY, task, city);
		}
		
		
	}
	
	public void unRegistWeatherListener(WidgetLocationWeatherInfoListener listener) {
		updateListener(12, listener);
	}
	
	
	
	/**
	 * A bind is started only from UNBINDED; while BINDING it only logs, and after DESTORYED it
	 * does nothing.
	 */
	private void ensureServiceBound()
	{
		if(this.serviceState != SERVICE_STATE_BINDED)
		{
			Log.i("WeatherSDK123", "Service未连接");
			
			if(this.serviceState == SERVICE_STATE_UNBINDED)
				this.bindWeatherService();
		}
	}
	
	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// receiverRegistered stops a second registration and tells destroy whether it has a
		// receiver to unregister.
		if(context != null && !receiverRegistered)
		{
			// to handle the event of the user unlocking the device
			context.registerReceiver(screenReceiver, intentFilter);
			receiverRegistered = true;
		}
	}
	/**
	 * do not call this method directly
	 * @return Runnable
	 */
	private synchronized Runnable popPendingTask() 
	{
		// Throws if the queue is empty, so callers check the size first, as flushPendingTasks
		// does.
		Runnable runnable = pendingTasks.get(0);
		pendingTasks.remove(0);
		return runnable;
	}
	
	
	/**
	 * Runs on the main thread from the service-connected message; tasks left queued while not
	 * BINDED wait for the next flush.
	 */
	private synchronized void flushPendingTasks() {
		
		if(executor == null){
			executor = Executors.newFixedThreadPool(5);
		}
		
		if (pendingTasks != null
				&& serviceState == SERVICE_STATE_BINDED) {
			while (pendingTasks.size() > 0) {
				Runnable task = popPendingTask();
				// Tasks run off the main thread, so the binder calls in WeatherTask.run do not
				// block it.
				executor.execute(task);
			}
		}
	}

	private Intent createServiceIntent() {

		// Explicit component and action, so binding targets exactly one service in one package.
		Intent intent = new Intent();
		intent.setAction("com.syteza.weather.datacenter.action.WEATHER_WIDGET_DATA_SERVICE");
		intent.setComponent(new ComponentName("com.lenovo.weathercenter","com.lenovo.weathercenter.WidgetDataService"));
		
		
		return intent;
	}
	
	
	/**
	 * Runs on a binder thread; it wraps only the part that arrived in a new entry and posts it,
	 * leaving all cache merging to handleWeatherResult on the main thread.
	 */
	private void sendWeatherResult(int what,int start,CityDetail city,Air air ,Condition condition,List<Forecast> forecast) {
		// A result without a city is dropped because the cache is keyed by the city's server id.
		if(city == null)
			return;
		
		String serverId = city.getServerId();
		WeatherEntry weatherEntry = new WeatherEntry();
		weatherEntry.cityDetail = city;
		weatherEntry.serverId = serverId;
		Message message = handler.obtainMessage();
		
			switch (what) {
			case CALLBACK_RESULT_AIR:
				weatherEntry.air = air;
				message.what = CALLBACK_RESULT_AIR;
				break;
			case CALLBACK_RESULT_CONDITION:
				message.what = CALLBACK_RESULT_CONDITION;
				weatherEntry.condition = condition;
				break;
			case CALLBACK_RESULT_FORECAST:

				weatherEntry.forecasts = forecast;
				message.what = CALLBACK_RESULT_FORECAST;
				break;
				

			default:
				break;
			}
			message.obj = weatherEntry;

			// The start value rides in arg1; handleWeatherResult treats -1 as a forced update.
			message.arg1 = start;
			handler.sendMessage(message);
	}
	
	/**
	 * The epoch is in seconds, hence the times 1000; for example 3600 with a UTC zone gives
	 * "01:00".
	 */
	public static String getTimeFromEpoch(long a_epoch, TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(a_epoch * 1000);
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(tz);
        String formatted = formatter.format(calendar.getTime());

        return formatted;
    }
	
	/**
	 * Only an intent whose action is ACTION_USER_PRESENT starts a new default-weather request.
	 */
	private void onUserPresent(Intent intent)
	{
		if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			if (listeners != null) 
			{
				getDefaultWeather();
			}
		}
	}
	
		/**
		 * Mutable per-city holder, used both as a single-part message payload and as the merged
		 * cache entry.
		 */
		private class WeatherEntry {
		public String serverId;
		public CityDetail cityDetail = null;
		public List<Forecast> forecasts = null;
		public Condition condition = null;
		public Air air = null;
		/**
		 * The has flags record which parts have arrived in the current round; notifyIfComplete
		 * needs hasCondition and hasForecast, and hasAir is not required.
		 */
		public boolean hasForecast = false;
		public boolean hasCondition = false;
		public boolean hasAir = false;
		public boolean hasData = false;
		public boolean forceUpdate = false;
		/**
		 * Decremented only by the retry message handling.
		 */
		public int remainingRetries = 3;
		
		@Override
		public String toString()
		{
			return "count = "+remainingRetries+"  enterAir = "+this.hasAir+"  enterCondition = "+this.hasCondition+"  enterForecast = "+this.hasForecast+"  hasData = "+this.hasData+"  serverId = "+this.serverId+"  cityDetail = "+this.cityDetail+"  condition = "+this.condition+"  air = "+this.air;
		}
	}
	/**
	 * Queued form of a request, replayed after connecting; it performs the same call that
	 * dispatchRequest makes directly when bound.
	 */
	private class WeatherTask implements Runnable
	{
		public WeatherTask(int requestType,CityDetail detail) {
			this.detail = detail;
			this.requestType = requestType;
		}
		public int requestType;
		public CityDetail detail;
		@Override
		public void run()
		{
				// If the service is gone by the time the task runs, the request is dropped without
				// being queued again.
				if(weatherService != null){
					try {
						switch (requestType) {
							case REQUEST_DEFAULT_WEATHER:
								weatherService.deleteCity(context.getPackageName());
								break;
							case MSG_SET_DEFAULT_CITY:
								weatherService.updateCity(context.getPackageName(),detail);
								break;
							default:
								break;
						}
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Merges one part into the city's cached entry, or a new entry if none, then checks whether
	 * the round is complete.
	 */
	private void handleWeatherResult(int what, Message msg)
	{
		if(msg.obj == null)
			return;
		WeatherEntry weatherEntry  = (WeatherEntry) msg.obj;
		
		WeatherEntry handleEntry = cityCache.get(weatherEntry.serverId);
		if(handleEntry == null)
			handleEntry = new WeatherEntry();
		
		handleEntry.serverId = weatherEntry.serverId;
		
		switch (what) {
		case CALLBACK_RESULT_AIR:
			handleEntry.air = weatherEntry.air;
			handleEntry.hasAir = true;
			break;
		case CALLBACK_RESULT_CONDITION:
			handleEntry.condition = weatherEntry.condition;
			handleEntry.hasCondition = true;
			break;
		case CALLBACK_RESULT_FORECAST:
			handleEntry.forecasts = weatherEntry.forecasts;
			handleEntry.hasForecast = true;
			break;

		default:
			break;
		}

		// A missing city detail does not wipe one stored by an earlier part.
		if (weatherEntry.cityDetail != null) {
			handleEntry.cityDetail = weatherEntry.cityDetail;
		}

		if (msg.arg1 == -1) {
			handleEntry.forceUpdate = true;
		}

		updateCache(CACHE_UPDATE, handleEntry.serverId, handleEntry);

		// For example, a forecast arriving first is cached with hasForecast set; the condition
		// arriving next completes the entry and notifies listeners.
		notifyIfComplete(handleEntry.serverId);
	}
	
	private static final int CACHE_UPDATE = 1;
	private synchronized void updateListener(int action,
			WidgetLocationWeatherInfoListener listener) {
		if (listener == null)
			return;

		// After destroy, registrations are ignored so a released instance gets no new listeners.
		if (serviceState == SERVICE_STATE_DESTORYED)
			return;

		switch (action) {
		case 11:
			if (!listeners.contains(listener)) {
				listeners.add(listener);
				Logger.debug("WidgetWeatherManager: add listener " + listener);
			}
			break;
		case 12:
			if (listeners.contains(listener)) {
				listeners.remove(listener);
				Logger.debug("WidgetWeatherManager: remove listener " + listener);
			}
			break;

		}

	}

	private synchronized void updateListenerWithContext(int action,
			WidgetLocationWeatherInfoListener listener, Context context) {
		if (listener == null)
			return;

		if (serviceState == SERVICE_STATE_DESTORYED)
			return;

		switch (action) {
		case 11:
			if (!listeners.contains(listener)) {
				listeners.add(listener);
				// The contexts list is appended only when the listener is new, so its length
				// follows listeners for this path.
				listenerContexts.add(context);
				Log.e("WeatherSDK123", "WidgetWeatherManager: add listener " + listeners.size() +" mContextsSize: "+listenerContexts.size() + "  listener: " + listener + "  context: " + context);
			}
			break;
		case 12:
			if (listeners.contains(listener)) {
				listeners.remove(listener);
				listenerContexts.remove(context);
				Logger.debug("WidgetWeatherManager: remove listener " + listener);
			}
			break;

		}

	}

	/**
	 * The provider is recorded next to its listener, and removal takes out the pair.
	 */
	private synchronized void updateListenerWithProvider(int action,
			WidgetLocationWeatherInfoListener listener, AppWidgetProvider provider) {

		if (listener == null)
			return;

		if (serviceState == SERVICE_STATE_DESTORYED)
			return;

		switch (action) {
		case 11:
			if (!listeners.contains(listener)){
				// Acts as a cap: with 11 or more listeners, adding a new one first clears them all
				// and the provider list, so the count drops back to 1.
				if(listeners.size()>10){
					listeners.clear();
					widgetProviders.clear();
				}
				listeners.add(listener);
				widgetProviders.add(provider);
				Log.e("WeatherSDK123", "WidgetWeatherManager: add listener "
						+ listeners.size() + " mContextsSize: "
						+ listenerContexts.size() + "  listener: " + listener
						+ "  context: " + provider);
			}
			break;
		case 12:
			if (listeners.contains(listener)) {
				listeners.remove(listener);
				widgetProviders.remove(provider);
				Logger.debug("WidgetWeatherManager: remove listener " + listener);
			}
			break;

		}

	}
	
	/**
	 * Always returns an object; an entry that is null or has no parts yields an empty
	 * WidgetWeatherInfo.
	 */
	private WidgetWeatherInfo buildWeatherInfo(WeatherEntry weatherEntry) {
		WidgetWeatherInfo weatherInfo = new WidgetWeatherInfo();

		if (weatherEntry != null) 
		{
			// Forecast data needs at least two entries and reads index 1; the city's time zone is
			// read here, so this branch relies on cityDetail being set.
			if (weatherEntry.forecasts != null && weatherEntry.forecasts.size() > 1)
			{
				Forecast forecast = weatherEntry.forecasts.get(1);

				weatherInfo.setMaxTemperature(forecast.getMaxTemperature());
				weatherInfo.setMinTemperature(forecast.getMinTemperature());
				weatherInfo.setWeatherIdDay(forecast.getWeatherIdDay());
				weatherInfo.setWeatherIdNight(forecast.getWeatherIdNight());
				weatherInfo.setServerId(forecast.getServerId());
				String tz = weatherEntry.cityDetail.getTimeZone();
				weatherInfo.setmTimeZone(tz);
				if (tz != null && weatherEntry.condition != null) {
					weatherInfo.setIsday(weatherEntry.condition.isDayTime());
				}

			}

			if (weatherEntry.condition != null) {
				weatherInfo.setHumidity(weatherEntry.condition.getHumidity());
				weatherInfo.setTemperature(weatherEntry.condition.getTemperature());
				weatherInfo.setWeatherID(weatherEntry.condition.getWeatherID());
				// The server id is set by each present part in turn, so air, then condition, then
				// forecast decides the final value.
				weatherInfo.setServerId(weatherEntry.condition.getServerId());
			}

			if (weatherEntry.air != null) {
				weatherInfo.setValuePM25(weatherEntry.air.getValuePM25());
				weatherInfo.setValuePM10(weatherEntry.air.getValuePM10());
				weatherInfo.setValueAQI(weatherEntry.air.getValueAQI());
				weatherInfo.setServerId(weatherEntry.air.getServerId());
			}
		}

		return weatherInfo;
	}

	
	/**
     * get city name
     * 
     * @param city
     *            city
     */
    private String getCityName(CityDetail city) {
        if (city == null)
            return null;

        String cityName = null;
        // The language tag picks the name: "zh-hant" gives the TW name, "zh-CN" gives the CN name,
        // and any other tag gives the EN name, all compared without case.
        String language = SDKUnitTranslation.getLanguage();
        if (language
                .equalsIgnoreCase("zh-hant"))
            cityName = city.getCityNameTW();
        else if (language
                .equalsIgnoreCase("zh-CN"))
            cityName = city.getCityNameCN();
        else
            cityName = city.getCityNameEN();
        return cityName;
    }
	
	/*************************************************************************************
    *
    * 查询Condition,Forecast,Air接口回调时，调用，notifies if complete or do nothing
    *
    *************************************************************************************/
	private void notifyIfComplete(String serverId) {
		// Runs on the main thread after each merged part.
		WeatherEntry weatherEntry = cityCache.get(serverId);

		if (weatherEntry != null) {
			if (weatherEntry.hasCondition && weatherEntry.hasForecast) {
				WidgetWeatherInfo weatherInfo = buildWeatherInfo(weatherEntry);
				dispatchWeatherChanged(UPDATE_SUCCESS, serverId, getCityName(weatherEntry.cityDetail), weatherInfo);
				// The entry is removed after notifying, so the next callbacks for this city start
				// a new round with all flags false.
				updateCache(CACHE_UNSET, serverId, weatherEntry);
			}
		} else {
			Logger.debug("--------WeatherAll item is null-------------");
		}
	}
	
	/*************************************************************************************
    *
    * notifies the listeners that a new widget weather data is ready
    *
    *************************************************************************************/
	private synchronized void dispatchWeatherChanged(int code, String serverId,
			String cityName, WidgetWeatherInfo info) {
		// Synchronized with the listener update methods, so the list cannot change while it is
		// being iterated.
		if (listeners != null && listeners.size() > 0)
		{
			
		    Log.d("WeatherSDK123", "通知Widget: onLocationWeatherchanged, getPackageName:"+context.getPackageName()+"   注册监听的size = "+listeners.size()+"   mAppWidgetProviders: " + widgetProviders);
		   
			for (WidgetLocationWeatherInfoListener listener : listeners) {
				try
				{
					listener.onLocationWeatherchanged(code,
							serverId, cityName, info);
				}
				catch(Exception e)
				{
					// A listener that throws is logged and skipped, so the rest are still
					// notified.
					e.printStackTrace();
				}
			}
		}
	}
	
	private static final int CACHE_UNSET = 0;
	/**
	 * CACHE_UNSET removes and CACHE_UPDATE puts; any other action does nothing.
	 */
	private void updateCache(int action, String serverId, WeatherEntry entry) {
		switch (action) {
		case CACHE_UNSET:
			cityCache.remove(serverId);
			break;
		case CACHE_UPDATE:
			cityCache.put(serverId, entry);
			break;
		}
	}
	
	private void bindWeatherService() {
		Logger.debug("WidgetWeatherManager bindService....");
		
		try
		{
			Intent intent = createServiceIntent();
			// The state moves to BINDING only when bindService returns true; on false or an
			// exception it stays as it was.
			if (context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				serviceState = SERVICE_STATE_BINDING;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When bound, the remote call runs at once on the caller's thread; while unbound or binding
	 * the runnable is queued; when destroyed the request is dropped.
	 */
	private synchronized void dispatchRequest(int type, Runnable runnable,
			CityDetail city) {
		switch (serviceState) {
		case SERVICE_STATE_UNBINDED:
			enqueueTask(runnable);
			break;
		case SERVICE_STATE_BINDING:
			enqueueTask(runnable);
			break;

		case SERVICE_STATE_BINDED:
			// A bound state with a missing or dead binder drops the request without queueing it;
			// the death recipient is relied on to rebind.
			if (weatherService == null
					|| !weatherService.asBinder().isBinderAlive())
				break;
			try {
				
				switch (type) {
					case MSG_SET_DEFAULT_CITY:
						weatherService.updateCity(context.getPackageName(), city);
						break;
					case REQUEST_DEFAULT_WEATHER:
						weatherService.deleteCity(context.getPackageName());
						break;
				}
			} catch (Exception e) {
				// A failed direct call marks the service unbound and queues the task, and
				// enqueueTask then starts a new bind.
				serviceState = SERVICE_STATE_UNBINDED;
				enqueueTask(runnable);
				e.printStackTrace();
			}

			break;

		case SERVICE_STATE_DESTORYED:
			break;
		}
		
	}


	/**
	 * Each call counts toward retryCount and may start a bind before the task is queued.
	 */
	private synchronized void enqueueTask(Runnable runnable) {

		++retryCount;
		if (serviceState == SERVICE_STATE_UNBINDED)
		{
			this.bindWeatherService();
		}
		else if(serviceState != SERVICE_STATE_BINDED && 
				retryCount >= NEED_RECONTACT_COUNT)
		{
			this.bindWeatherService();
		}
		
		// skip a task that duplicates one already in the queue
		if (runnable instanceof WeatherTask) {
			// A queued default-weather request absorbs any later one; a set-city request is
			// skipped only when it carries the very same CityDetail object, not just an equal one.
			WeatherTask newTask = (WeatherTask) runnable;

			for (Runnable task : pendingTasks) {
				if (task instanceof WeatherTask) {
					WeatherTask oldTask = (WeatherTask) task;
					if (newTask.requestType == oldTask.requestType) {
						switch (newTask.requestType) {
						case REQUEST_DEFAULT_WEATHER:
							return;
						case MSG_SET_DEFAULT_CITY:
							if (newTask.detail == oldTask.detail) {
								return;
							}
							break;
						}
					}
				}
			}
		}

		pendingTasks.add(runnable);
	}
}
