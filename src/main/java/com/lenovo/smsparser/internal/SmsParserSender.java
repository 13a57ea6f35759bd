/*
 * Runs parse, report and airline-query requests on a worker HandlerThread. Each async method
 * obtains a ParserRequest, appends its arguments to the request Parcel after the type and serial,
 * and posts the request as message 1 to SenderHandler. The worker adds the request to
 * pendingRequests. handleRequest then rewinds the Parcel, reads the fields back in the order they
 * were written, calls the manager, and sends an AsyncResult through the request's reply Message to
 * SmsParserDispatcher. Parse and query requests are cleaned up on the worker once the call
 * returns, while a report request is removed and recycled from the manager's listener.
 */
package com.lenovo.smsparser.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lenovo.smsparser.AirlineManager;
import com.lenovo.smsparser.SmsParserManager;
import com.lenovo.smsparser.model.Airline;
import com.lenovo.smsparser.model.LeSmsEntity;
import app.util2.Logger;

import java.util.ArrayList;

/**
 * Implements interface {@link SmsParserAsync}
 */
public final class SmsParserSender implements SmsParserAsync {

	protected Context context;
	HandlerThread workerThread;
	SenderHandler handler;
	/**
	 * Requests handed to the worker and not yet finished, found by serial. Every access locks the
	 * list itself.
	 */
	private final ArrayList<ParserRequest> pendingRequests = new ArrayList<>();

	/**
	 * queueSize follows the length of pendingRequests and is never decremented below zero.
	 */
	int queueSize;
	int pendingSends;

	public SmsParserSender(Context context) {
		this.context = context;
		pendingSends = 0;
		queueSize = 0;
		// The looper is fetched right after start. getLooper blocks until the thread has prepared
		// it, so handler is ready when the constructor returns.
		workerThread = new HandlerThread("SmsParserSender");
		workerThread.start();
		Looper looper = workerThread.getLooper();
		handler = new SenderHandler(looper);
	}

	static String describeRequest(int type) {
		switch (type) {
		case ParserRequest.SMSPARSER_REQUEST_PARSE_SMS:
			return "SMSPARSER_REQUEST_PARSE_SMS";
		case ParserRequest.SMSPARSER_REQUEST_REPORT_SMS:
			return "SMSPARSER_REQUEST_REPORT_SMS";
		case ParserRequest.SMSPARSER_REQUEST_QUERY_AIRLINE:
			return "SMSPARSER_REQUEST_QUERY_AIRLINE";
		default:
			return "<unknown request>";
		}
	}

	class SenderHandler extends Handler implements Runnable {
		public SenderHandler(Looper looper) {
			super(looper);
		}

		public void run() {
		}

		public void handleMessage(Message msg) {
			ParserRequest request = (ParserRequest) msg.obj;
			// Marks that pendingSends was already handled before handleRequest ran, so the check
			// after the try does not decrement it a second time.
			boolean alreadySubtracted = false;

			switch (msg.what) {
			case 1:
				try {
					synchronized (pendingRequests) {
						pendingRequests.add(request);
						queueSize++;
					}

					if (pendingSends > 0) {
						pendingSends--;
					}
					alreadySubtracted = true;
					handleRequest(request);
				} catch (RuntimeException exc) {
					Logger.error("SmsParser", exc.toString());
					// On a RuntimeException, the request is failed with code 2 and recycled only
					// if it is still pending or the exception came before alreadySubtracted was
					// set. A request that handleRequest already removed and recycled is left
					// alone.
					if (removeRequest(request.serial) != null || !alreadySubtracted) {
						request.fail(2, null);
						request.recycle();
					}
				}
				if (!alreadySubtracted && pendingSends > 0) {
					pendingSends--;
				}
				break;
			}
		}
	}

	private void postRequest(ParserRequest request) {
		// The request travels in msg.obj, and all processing then happens on workerThread in the
		// order the requests were posted.
		handler.obtainMessage(1, request).sendToTarget();
	}

	/**
	 * Linear search by serial. It removes the first match and returns it, or returns null when no
	 * pending request has that serial.
	 */
	private ParserRequest removeRequest(int sercial) {
		synchronized (pendingRequests) {
			for (int i = 0, s = pendingRequests.size(); i < s; i++) {
				ParserRequest request = pendingRequests.get(i);
				if (request.serial == sercial) {
					pendingRequests.remove(i);
					if (queueSize > 0) {
						queueSize--;
					}
					return request;
				}
			}
		}
		return null;
	}

	@Override
	public void parseMessageAsync(long id, String address,
			String content, long date, ISmsParserCallback callback,
			Message result) {
		ParserRequest request = ParserRequest.obtain(
				ParserRequest.SMSPARSER_REQUEST_PARSE_SMS, result);
		Logger.debug("SmsParser", request.serialTag() + "> "
				+ describeRequest(request.type));

		// handleRequest reads this int and discards it before the fields. The fields after it must
		// be read back in exactly this order.
		request.data.writeInt(4);
		request.data.writeLong(id);
		request.data.writeString(address);
		request.data.writeString(content);
		request.data.writeLong(date);
		// A null callback is written as a null binder. On the worker, asInterface then yields null
		// and the AsyncResult registers no callback.
		request.data.writeStrongBinder(callback == null ? null : callback.asBinder());
		postRequest(request);
	}

	@Override
	public void reportSmsAsync(long id, String sender,
			String content, long date,
			IReportSmsCallback callback, Message result) {
		ParserRequest request = ParserRequest.obtain(
				ParserRequest.SMSPARSER_REQUEST_REPORT_SMS, result);
		Logger.debug("SmsParser", request.serialTag() + "> "
				+ describeRequest(request.type));

		request.data.writeInt(4);
		request.data.writeLong(id);
		request.data.writeString(sender);
		request.data.writeString(content);
		request.data.writeLong(date);
		request.data.writeStrongBinder(callback == null ? null : callback.asBinder());
		postRequest(request);
	}

	@Override
	public void queryAirlineAsync(String flightNo, IQueryAirlineCallback callback,
			Message result) {
		ParserRequest request = ParserRequest.obtain(
				ParserRequest.SMSPARSER_REQUEST_QUERY_AIRLINE, result);

		Logger.debug("SmsParser", request.serialTag() + "> "
				+ describeRequest(request.type));

		// handleRequest skips this int as in the other methods, and the query carries only the
		// flight number and the callback binder.
		request.data.writeInt(1);
		request.data.writeString(flightNo);
		request.data.writeStrongBinder(callback == null ? null : callback.asBinder());
		postRequest(request);
	}

	private void handleRequest(ParserRequest request) {
		int requestType;
		int serial;

		// Rewinds to the start, because writing left the position at the end. The type and serial
		// written by obtain come first.
		request.data.setDataPosition(0);
		requestType = request.data.readInt();
		serial = request.data.readInt();
		switch (requestType) {
		case ParserRequest.SMSPARSER_REQUEST_PARSE_SMS:
			request.data.readInt();
			long id = request.data.readLong();
			String address = request.data.readString();
			String content = request.data.readString();
			long date = request.data.readLong();
			IBinder binderParseSms = request.data.readStrongBinder();
			SmsParserManager smsParser = SmsParserManager.getInstance(context);
			// Parsing runs synchronously on the worker thread, so later requests wait until it
			// returns.
			LeSmsEntity entity = smsParser.parseMessage(id, address,
					content, date);
			ISmsParserCallback smsParserCallback = ISmsParserCallback.Stub
					.asInterface(binderParseSms);
			SmsParserDispatcher.AsyncResult asyr = new SmsParserDispatcher.AsyncResult(
					smsParserCallback, entity, null);
			if (request.replyTo != null) {
				request.replyTo.obj = asyr;
				request.replyTo.sendToTarget();
			}

			break;

		case ParserRequest.SMSPARSER_REQUEST_REPORT_SMS:

			request.data.readInt();
			long id2 = request.data.readLong();
			String address2 = request.data.readString();
			String content2 = request.data.readString();
			long date2 = request.data.readLong();
			IBinder binderReportSms = request.data.readStrongBinder();
			SmsParserManager parser2 = SmsParserManager.getInstance(context);
			// Reporting completes through the listener, so this case returns at once and leaves
			// the request pending. Each listener method sends the reply and does the removal and
			// recycling itself.
			parser2.reportSms(id2, address2, content2, date2,
					new SmsParserManager.OnReportSmsListener() {

						@Override
						public void onReportResult(boolean result) {

							IReportSmsCallback reportSmsCallback = IReportSmsCallback.Stub
									.asInterface(binderReportSms);

							SmsParserDispatcher.AsyncResult asyr_report = new SmsParserDispatcher.AsyncResult(
									reportSmsCallback, result, null);
							
							if (request.replyTo != null) {
								request.replyTo.obj = asyr_report;
								request.replyTo.sendToTarget();
							}
							
							removeRequest(request.serial);
							request.data.recycle();
							request.data = null;
							request.recycle();
						}

						@Override
						public void onNetworkError(String errorMsg) {
							IReportSmsCallback reportSmsCallback = IReportSmsCallback.Stub
									.asInterface(binderReportSms);

							// A network error reaches the caller as a false result with no error
							// set, so the dispatcher still broadcasts it.
							SmsParserDispatcher.AsyncResult asyr_report = new SmsParserDispatcher.AsyncResult(
									reportSmsCallback, false, null);
							
							Logger.debug("SmsParser", "" + (request.replyTo == null));
							
							if (request.replyTo != null) {
								request.replyTo.obj = asyr_report;
								request.replyTo.sendToTarget();
							}
							
							removeRequest(request.serial);
							request.data.recycle();
							request.data = null;
							request.recycle();
						}
					});
			return;

		case ParserRequest.SMSPARSER_REQUEST_QUERY_AIRLINE:

			request.data.readInt();
			String airNum = request.data.readString();
			IBinder binderQueryAirline = request.data.readStrongBinder();
			AirlineManager mAirlineManager = AirlineManager.getInstance(context);
			Airline airline = mAirlineManager.queryAirlineSync(airNum);
			IQueryAirlineCallback queryCallback = IQueryAirlineCallback.Stub
					.asInterface(binderQueryAirline);
			SmsParserDispatcher.AsyncResult asyr3 = new SmsParserDispatcher.AsyncResult(
					queryCallback, airline, null);

			if (request.replyTo != null) {
				request.replyTo.obj = asyr3;
				request.replyTo.sendToTarget();
			}
			
		}

		// Shared cleanup for parse, query and unknown types: drop the request from pending, free
		// the Parcel and return the record to the pool.
		removeRequest(serial);
		request.data.recycle();
		request.data = null;
		request.recycle();
	}
}
