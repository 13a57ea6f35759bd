/*
 * Keeps one shared client for a remote travel data service, reached over a binder, and turns its
 * route results into callbacks on the main thread. A request is sent to the remote `planTravel` at
 * once when the connection is up. Otherwise it is queued in `pendingRequests`, and a bind is
 * started. Once the bind completes, the main-looper handler builds the proxy, watches for the
 * remote process dying, and drains the queue onto a five-thread pool. Each remote callback is
 * wrapped in a `RouteCallback` and packed into a handler message by `postResult`. `deliverResult`
 * then calls the listener that came with that request. The `state` field is shared by all these
 * paths: binder death, disconnection and failed calls set it to DEAD, and the next enqueue then
 * rebinds.
 */
package com.lenovo.weathercenterSDK;

import app.weather.ITravelData;
import app.weather.ITravelListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lenovo.weathercenter.entity.Travel;
import com.lenovo.weathercenterSDK.listener.TravelListener;

import util.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TravelManager {
	private static TravelManager instance;

	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] LOCK = new byte[0];

	private Context context;
	/**
	 * Counts every enqueue for the lifetime of the instance; once it reaches 10, `enqueueRequest`
	 * rebinds even while a bind is still pending.
	 */
	private int requestCount = 0;

	private ExecutorService executor = null;
	private List<TravelListener> listeners = new CopyOnWriteArrayList<TravelListener>();
	private ITravelData service = null;
	/**
	 * FIFO of requests waiting for a connection; touched only inside synchronized methods.
	 */
	private List<RouteRequest> pendingRequests = new ArrayList<RouteRequest>();

	/**
	 * Runs on a binder thread when the remote process dies. It unlinks itself, drops the proxy so
	 * queued requests see null, and posts a retry so the rebind happens on the main looper.
	 */
	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			state = ConnectionState.DEAD;

			if (service != null) {
				try {
					service.asBinder().unlinkToDeath(this, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				service = null;
			}
			handler.sendEmptyMessage(EVENT_RETRY_BIND);
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			state = ConnectionState.CONNECTED;

			// The raw binder is handed to the handler so that building the proxy and flushing the
			// queue happen on the main thread.
			Message msg = handler.obtainMessage();
			msg.obj = service;
			msg.what = EVENT_ON_BIND;
			handler.sendMessage(msg);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only marks the link dead; no rebind happens here, but the next `enqueueRequest` sees
			// DEAD and binds again.
			state = ConnectionState.DEAD;
		}
	};

	/**
	 * Bound to the main looper, so listener callbacks run on the main thread whichever binder
	 * thread delivered the result.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_RETRY_BIND:
				bindTravelService();
				break;
			case EVENT_ON_BIND:
				if (msg.obj == null) {
					return;
				}
				IBinder rawService   = (IBinder) msg.obj;
				TravelManager.this.service = ITravelData.TravelDataStub.asInterface(rawService);
				try {
					// `linkToDeath` throws if the binder has already died; the catch then skips
					// the flush, and the queued requests wait for the next bind.
					rawService.linkToDeath(deathRecipient, 0);
					if (service != null) {
						flushPendingRequests();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case EVENT_PLAN_BUS:
				deliverResult(msg, EVENT_PLAN_BUS);
				break;
			case EVENT_PLAN_DRIVE:
				deliverResult(msg, EVENT_PLAN_DRIVE);
				break;
			case EVENT_PLAN_WALK:
				deliverResult(msg, EVENT_PLAN_WALK);
				break;
			case EVENT_PLAN_RIDE:
				deliverResult(msg, EVENT_PLAN_RIDE);
				break;
			case EVENT_ON_ERROR:
				deliverResult(msg, EVENT_ON_ERROR);
				break;
			}
		}
	};

	/**
	 * Holds one of the `ConnectionState` values and starts as DEAD.
	 */
	private int state = ConnectionState.DEAD;

	private TravelManager(Context context) {
		// A null context leaves `context` unset and nothing bound; `loadTraffic` on such an
		// instance throws.
		if (context == null) {
			return;
		}
		this.context = context.getApplicationContext();
		bindTravelService();
	}

	public static TravelManager getInstance(Context context) {
		// Double-checked creation; with a null context this returns whatever instance exists,
		// possibly null.
		if (instance == null && context != null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new TravelManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Clears the queue and listeners before unbinding, and sets CLOSED so later `updateListener`
	 * calls do nothing. Nulling `instance` makes the next `getInstance` build a new, freshly bound
	 * manager.
	 */
	public void destroy() {
		pendingRequests.clear();
		listeners.clear();
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		try {
			if (service != null) {
				service = null;
			}
			if (context != null) {
				context.unbindService(connection);
				state = ConnectionState.CLOSED;
				context = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}

	public void loadTraffic(int type, String start, String end, int count, int page,
			TravelListener listener) {
		// Requires a context, a non-empty end point and a listener; `start` may be empty or null.
		if (context == null || TextUtils.isEmpty(end) || listener == null) {
			throw new NullPointerException();
		}

		int result = NetworkUtils.getNetworkStatus(context);
		// Any status other than HTTP_OK is passed to the listener as the error code through the
		// handler, so even this failure arrives on the main thread.
		if (result == HttpURLConnection.HTTP_OK) {
			dispatchRequest(type, start, end, count, page, listener);
		} else {
			postResult(listener, EVENT_ON_ERROR, result, null);
		}
	}

	public void registTravelListener(TravelListener listener) {
		updateListener(EVENT_REGISTER_LISTENER, listener);
	}

	public void unregistTravelListener(TravelListener listener) {
		updateListener(EVENT_UNREGISTER_LISTENER, listener);
	}

	/**
	 * The caller must hold the lock and know the list is non-empty; `get(0)` throws on an empty
	 * list.
	 */
	private synchronized Runnable takePendingRequest() {
		Runnable request = pendingRequests.get(0);
		pendingRequests.remove(0);
		return request;
	}

	private synchronized void flushPendingRequests() {
		// The pool is created even when the state check below returns early, so it exists before
		// the first flush that actually runs.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
		if (pendingRequests == null || state != ConnectionState.CONNECTED) {
			return;
		}
		while (pendingRequests.size() > 0) {
			Runnable pendingTask = takePendingRequest();
			executor.execute(pendingTask);
		}

	}

	private Intent buildServiceIntent() {
		Intent intent = new Intent();
		intent.setAction("com.syteza.weather.datacenter.action.TRAVEL_DATA_SERVICE");
		intent.setComponent(
				new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.TravelDataService"));
		return intent;
	}

	/**
	 * Only DEAD, CONNECTING and CONNECTED have cases; in CLOSED the request matches nothing and is
	 * dropped.
	 */
	private synchronized void dispatchRequest(int type, String start, String end, int count,
			int page, TravelListener listener) {
		RouteRequest request = new RouteRequest(type, start, end, count, page, listener);
		switch (state) {
		case ConnectionState.DEAD:
			enqueueRequest(request);
			break;
		case ConnectionState.CONNECTING:
			enqueueRequest(request);
			break;
		case ConnectionState.CONNECTED:
			if (service != null && service.asBinder().isBinderAlive()) {
				try {
					// Called on the caller's thread while holding the manager lock. A failure
					// marks the link DEAD, so the enqueue that follows also starts a rebind.
					service.planTravel(type, start, end, count, page, new RouteCallback(listener));
				} catch (Exception e) {
					state = ConnectionState.DEAD;
					enqueueRequest(request);
					e.printStackTrace();
				}
			} else {
				enqueueRequest(request);
			}
			break;
		}
	}

	/**
	 * Packs the result code, plus the route when present, into a Bundle and sends the listener
	 * along as `msg.obj`; error paths pass a null travel and omit `KEY_TRAVEL`.
	 */
	private synchronized void postResult(TravelListener listener, int msgType, int result,
			Travel travel) {
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.obj = listener;
		Bundle data = new Bundle();
		data.putInt(KEY_RESULT, result);
		if (travel != null) {
			data.putParcelable(KEY_TRAVEL, travel);
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private synchronized void deliverResult(Message msg, int msgType) {
		Bundle data = msg.getData();
		if (data == null || msg.obj == null) {
			return;
		}
		int result = data.getInt(KEY_RESULT);
		// Error messages carry no `KEY_TRAVEL`, so `travel` is null there.
		Travel travel = data.getParcelable(KEY_TRAVEL);
		TravelListener listener = (TravelListener) msg.obj;

		if (listener instanceof TravelListener) {
			switch (msgType) {
			case EVENT_ON_ERROR:
				listener.onTravelError(result);
				break;
			case EVENT_PLAN_BUS:
				listener.onBusRouteSearched(result, travel);
				break;
			case EVENT_PLAN_DRIVE:
				listener.onDriveRouteSearched(result, travel);
				break;
			case EVENT_PLAN_WALK:
				listener.onWalkRouteSearched(result, travel);
				break;
			case EVENT_PLAN_RIDE:
				listener.onRideRouteSearched(result, travel);
				break;
			}
		}
	}

	private synchronized void updateListener(int event, TravelListener listener) {
		// Duplicate registrations and removals of absent listeners are ignored, as is every call
		// after `destroy` has set CLOSED.
		if (listener == null || state == ConnectionState.CLOSED) {
			return;
		}
		if (event == EVENT_REGISTER_LISTENER && !listeners.contains(listener)) {
			listeners.add(listener);
		} else if (event == EVENT_UNREGISTER_LISTENER && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private synchronized void enqueueRequest(RouteRequest request) {
		requestCount++;
		// Rebind when disconnected, or when many requests pile up without a connection
		if (state == ConnectionState.DEAD) {
			bindTravelService();
		} else if (state != ConnectionState.CONNECTED && requestCount >= 10) {
			bindTravelService();
		}

		// Skip requests already queued with the same parameters
		String key = request.routeType + request.origin + request.destination + request.pageIndex
			+ request.pageSize;

		for (RouteRequest prev : pendingRequests) {
			String prevKey = prev.routeType + prev.origin + prev.destination + prev.pageIndex
				+ prev.pageSize;
			if (key.equals(prevKey) && prev.listener == request.listener) {
				return;
			}
		}
		pendingRequests.add(request);
	}

	private void bindTravelService() {
		try {
			Intent i = buildServiceIntent();
			// The state becomes CONNECTING only when `bindService` accepts the request. A null
			// context, as after `destroy`, throws and is caught here, leaving the state unchanged.
			if (context.bindService(i, connection, Context.BIND_AUTO_CREATE)) {
				state = ConnectionState.CONNECTING;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One instance per remote call, keeping that call's listener. Its methods run on binder
	 * threads and only post to the handler.
	 */
	private class RouteCallback extends ITravelListener.TravelListenerStub {
		private TravelListener listener;

		public RouteCallback(TravelListener listener) {
			this.listener = listener;
		}

		@Override
		public void onBusRouteSearched(int result, Travel travel) throws RemoteException {
			postResult(listener, EVENT_PLAN_BUS, result, travel);
		}

		@Override
		public void onDriveRouteSearched(int result, Travel travel) throws RemoteException {
			postResult(listener, EVENT_PLAN_DRIVE, result, travel);
		}

		@Override
		public void onRideRouteSearched(int result, Travel travel) throws RemoteException {
			postResult(listener, EVENT_PLAN_RIDE, result, travel);
		}

		@Override
		public void onTravelError(int error) throws RemoteException {
			postResult(listener, EVENT_ON_ERROR, error, null);
		}

		@Override
		public void onWalkRouteSearched(int result, Travel travel) throws RemoteException {
			postResult(listener, EVENT_PLAN_WALK, result, travel);
		}
	}

	/**
	 * The queued form of a route request, run on the pool after a bind.
	 */
	private class RouteRequest implements Runnable {
		private int routeType;
		private String origin;
		private String destination;
		private int pageIndex;
		private int pageSize;
		private TravelListener listener;

		public RouteRequest(int routeType, String origin, String destination, int pageIndex,
				int pageSize, TravelListener listener) {
			this.routeType = routeType;
			this.origin = origin;
			this.destination = destination;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.listener = listener;
		}

		@Override
		public void run() {
			// A local copy, so a concurrent `binderDied` that nulls `service` cannot change the
			// proxy mid-call. With no proxy, the request goes back to the queue, and that rebinds
			// if the state is DEAD.
			ITravelData current = service;
			if (current == null) {
				enqueueRequest(this);
				return;
			}
			try {
				current.planTravel(routeType, origin, destination, pageIndex, pageSize,
						new RouteCallback(listener));
			} catch (RemoteException e) {
				// A CLOSED manager is not flipped back to DEAD, so after `destroy` the requeue
				// does not trigger a rebind.
				if (state != ConnectionState.CLOSED) {
					state = ConnectionState.DEAD;
				}
				enqueueRequest(this);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Codes 2001–2005 select the listener callback in `deliverResult`. Codes 11–14 are internal
	 * events, with only 13 and 14 sent through the handler.
	 */
	private static final int EVENT_PLAN_BUS = 2002;

	private static final int EVENT_PLAN_DRIVE = 2003;

	private static final int EVENT_PLAN_RIDE = 2005;

	private static final int EVENT_PLAN_WALK = 2004;

	private static final String KEY_RESULT = "error_code";

	private static final String KEY_TRAVEL = "travel";

	private static final int EVENT_ON_ERROR = 2001;

	private static final int EVENT_RETRY_BIND = 13;

	private static final int EVENT_ON_BIND = 14;

	private static final int EVENT_REGISTER_LISTENER = 11;
	private static final int EVENT_UNREGISTER_LISTENER = 12;

	/**
	 * Plain int constants rather than an enum, so `state` can be compared and switched on
	 * directly.
	 */
	private interface ConnectionState {

		int DEAD = 3001;

		int CONNECTING = 3002;

		int CONNECTED = 3003;

		int CLOSED = 3004;
	}
}
