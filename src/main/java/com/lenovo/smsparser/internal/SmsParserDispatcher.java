/*
 * Turns finished parser requests back into calls on remote callbacks. Each public entry point
 * takes a reply Message from this handler, with the request type as its what, and hands it to the
 * sender. The sender runs the work and sends the Message back with an AsyncResult in obj.
 * handleMessage routes the Message by what to a dispatch method, which logs and drops errors or
 * passes the result to a broadcast method. The broadcast method calls each registered callback of
 * the matching AIDL type and unregisters it, and the AsyncResult's callback list is then killed.
 */
package com.lenovo.smsparser.internal;

import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.lenovo.smsparser.model.Airline;
import com.lenovo.smsparser.model.LeSmsEntity;
import app.util2.Logger;

public final class SmsParserDispatcher extends Handler {

	private SmsParserAsync sender;
	private static String tag = "SmsParserDispatcher";

	/**
	 * Carries a result or an error between threads, together with a RemoteCallbackList that holds
	 * the remote callback to notify. The list is created per result and is killed through release
	 * once it has been dispatched.
	 */
	static class AsyncResult {

		private final RemoteCallbackList<IInterface> callbacks;
		public Object result;
		public Throwable error;

		public AsyncResult(IInterface callback, Object result, Throwable error) {
			callbacks = new RemoteCallbackList<IInterface>();
			if (callback != null) {
				callbacks.register(callback);
			}

			this.result = result;
			this.error = error;
		}

		/**
		 * Wraps ret and err with an empty callback list and stores them in msg.obj, so a broadcast
		 * of this result would reach no callback.
		 */
		public static AsyncResult attach(Message msg, Object ret, Throwable err) {
			AsyncResult ar = new AsyncResult(null, ret, err);
			msg.obj = ar;
			return ar;
		}

		public void release() {
			callbacks.kill();
		}
	}

	/**
	 * The no-argument Handler constructor binds this dispatcher to the calling thread's Looper, so
	 * that thread must have one, and all dispatch runs on it.
	 */
	public SmsParserDispatcher(Context context) {
		sender = new SmsParserSender(context);
	}

	private void dispatchParseResult(Message msg) {
		// Anything other than an AsyncResult in obj is only logged. When ar.error is set, the
		// callback list is killed without any callback being invoked.
		if (msg.obj != null
				&& msg.obj instanceof AsyncResult) {
			AsyncResult ar = (AsyncResult) msg.obj;

			if (ar.error != null) {
				Logger.debug(tag, "result " + ar.error.toString());
				ar.release();
				return;
			}

			broadcastParseResult(ar.result, ar.callbacks);
			ar.release();

		} else {
			Logger.debug(tag,
					"processParserCallback with wrong AsyncResult");
		}
	}

	private void broadcastParseResult(Object result,
			RemoteCallbackList callbacks) {
		// beginBroadcast returns the number of live callbacks, and every path out of the loop
		// still reaches finishBroadcast, which must pair with beginBroadcast before the next
		// broadcast.
		int N = callbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				Logger.debug(tag, "processParserCallback");
				if (callbacks.getBroadcastItem(i) instanceof ISmsParserCallback) {
					ISmsParserCallback mParserCallback = (ISmsParserCallback) callbacks
							.getBroadcastItem(i);
					// A result of any other type, including null, is delivered as a null entity.
					if (result instanceof LeSmsEntity) {
						LeSmsEntity entity = (LeSmsEntity) result;
						// callback process
						mParserCallback.onParseResult(entity);
					} else {
						mParserCallback.onParseResult(null);
					}
					// Each callback is unregistered after its single delivery.
					callbacks.unregister(mParserCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// A RemoteException stops the loop, so any callbacks after the failing one are
				// skipped.
				break;
			}
		}
		callbacks.finishBroadcast();
	}

	private void dispatchReportResult(Message msg) {

		if (msg.obj != null
				&& msg.obj instanceof AsyncResult) {
			final AsyncResult ar = (AsyncResult) msg.obj;
			if (ar.error != null) {
				Logger.debug(tag,"processReportCallback " + ar.error.toString());
				ar.release();
				return;
			}
			broadcastReportResult(ar.result, ar.callbacks);
			ar.release();

		} else {
			Logger.debug(tag,"processReportCallback with wrong AsyncResult");
		}
	}

	private void broadcastReportResult(Object result,
			RemoteCallbackList callbacks) {
		int N = callbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				if (callbacks.getBroadcastItem(i) instanceof IReportSmsCallback) {
					IReportSmsCallback mReportCallback = (IReportSmsCallback) callbacks
							.getBroadcastItem(i);
					// A Boolean result is passed on as it is, with an empty message. Any other
					// result is reported as false, with an explanatory message.
					if (result instanceof Boolean) {
						mReportCallback.onReportResult((Boolean) result, "");
					} else {
						mReportCallback.onReportResult(false, "result not casted to boolean");
					}
					callbacks.unregister(mReportCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				break;
			}
		}
		callbacks.finishBroadcast();

	}

	private void dispatchQueryResult(Message msg) {

		if (msg.obj != null
				&& msg.obj instanceof AsyncResult) {
			final AsyncResult ar = (AsyncResult) msg.obj;
			if (ar.error != null) {
				Logger.debug(tag, "processQueryCallback " + ar.error.toString());
				ar.release();
				return;
			}
			broadcastQueryResult(ar.result, ar.callbacks);
			ar.release();

		} else {
			Logger.debug(tag, "processQueryCallback with wrong AsyncResult");
		}
	}

	private void broadcastQueryResult(Object result,
			RemoteCallbackList callbacks) {
		int N = callbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				if (callbacks.getBroadcastItem(i) instanceof IQueryAirlineCallback) {
					IQueryAirlineCallback mQueryCallback = (IQueryAirlineCallback) callbacks
							.getBroadcastItem(i);
					// Anything other than an Airline, such as a null lookup result, reaches the
					// callback as null.
					if (result instanceof Airline) {
						mQueryCallback.onQueryAirlineResult((Airline) result);
					} else {
						mQueryCallback.onQueryAirlineResult(null);
					}
					callbacks.unregister(mQueryCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				break;
			}
		}
		callbacks.finishBroadcast();

	}

	public void reportSms(long id, String address, String content,
			long date, IReportSmsCallback callback) {
		// The reply's what is the request type, which is how handleMessage later picks the
		// dispatch method.
		Message reply = obtainMessage(ParserRequest.SMSPARSER_REQUEST_REPORT_SMS);
		sender.reportSmsAsync(id, address, content, date, callback,
				reply);
	}

	public void parseSms(long id, String address, String content,
			long date, ISmsParserCallback callback) {
		Message reply = obtainMessage(ParserRequest.SMSPARSER_REQUEST_PARSE_SMS);
		sender.parseMessageAsync(id, address, content, date,
				callback, reply);

	}

	public void queryAirline(String airNum, IQueryAirlineCallback callback) {
		Message reply = obtainMessage(ParserRequest.SMSPARSER_REQUEST_QUERY_AIRLINE);
		sender.queryAirlineAsync(airNum, callback, reply);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ParserRequest.SMSPARSER_REQUEST_PARSE_SMS:
			dispatchParseResult(msg);
			break;
		case ParserRequest.SMSPARSER_REQUEST_REPORT_SMS:
			dispatchReportResult(msg);
			break;
		case ParserRequest.SMSPARSER_REQUEST_QUERY_AIRLINE:
			dispatchQueryResult(msg);
			break;
		default:
			// Messages with any other what fall through to the default Handler handling.
			super.handleMessage(msg);
		}
	}

}
